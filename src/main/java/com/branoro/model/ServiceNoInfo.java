package com.branoro.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A service number from the server; jid is the uid of the user it was stored for.
 */
@DatabaseTable(tableName = "ServiceNoTable")
public class ServiceNoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true, columnName = "id")
	private int id;

	@DatabaseField(columnName = "jid")
	private String jid;

	@Expose
	@DatabaseField(columnName = "serviceNo")
	private String serviceNo;

	@Expose
	@DatabaseField(columnName = "groupId")
	private String groupId;

	public void setJid(String jid) {
		this.jid = jid;
	}
}
