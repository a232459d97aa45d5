package com.branoro.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the module list. Its modules come with it from the server and are stored in the
 * module table, not here.
 */
@DatabaseTable(tableName = "CategoryTable")
public class CategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id comes from the server and is the primary key, not generated, so one category id
	 * always maps to one row.
	 */
	@Expose
	@DatabaseField(id = true, columnName = "category_id")
	private String id;

	@Expose
	@DatabaseField(columnName = "name")
	private String name;

	@Expose
	@DatabaseField(columnName = "summary")
	private String summary;

	@Expose
	@DatabaseField(columnName = "icon")
	private String icon;

	/**
	 * This list has no DatabaseField. A category read from the database has it null, and its
	 * modules must be loaded from the module table.
	 */
	@Expose
	private List<ModuleInfo> modules;

	public String getId() {
		return id;
	}

	public List<ModuleInfo> getModules() {
		return modules;
	}
}
