/*
 * One service-number menu entry stored in ServiceMenuTable. menuId is a primary key the code
 * supplies rather than one the database generates, and serviceId links the entry to its service
 * number.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A service number's menu entry kept on the device.
 */
@DatabaseTable(tableName = "ServiceMenuTable")
public class ServiceMenuLocalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * menuId must be set before storing: with id = true ORMLite uses it as the key, so two entries
	 * with one menuId are the same row.
	 */
	@DatabaseField(id = true, columnName = "menu_id")
	private String menuId;

	@DatabaseField(columnName = "serviceId")
	private String serviceId;

	@DatabaseField(columnName = "keyword")
	private String keyword;

	@DatabaseField(columnName = "type")
	private String type;

	@DatabaseField(columnName = "tile")
	private String tile;

	@DatabaseField(columnName = "url")
	private String url;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getServiceId() {
		return serviceId;
	}

	/**
	 * Ties the entry to its service number by id, not by a foreign object.
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
}
