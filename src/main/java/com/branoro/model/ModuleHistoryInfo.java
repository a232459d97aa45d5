/*
 * Maps one row of ModuleHistoryTable through ORMLite: an int count and a timestamp tied to a
 * single ModuleInfo by the module_id foreign column.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "ModuleHistoryTable")
public class ModuleHistoryInfo extends BaseDaoEnabled<ModuleHistoryInfo, Integer> implements Serializable {
	/**
	 * This field has no setter; ORMLite assigns the id when the row is created, so it stays 0 on
	 * an unsaved instance.
	 */
	@DatabaseField(generatedId = true, columnName = "history_id")
	private int id;

	/**
	 * foreignAutoRefresh makes ORMLite query the module row whenever this row is read, so
	 * getModule returns a filled object rather than one holding only its id.
	 */
	@DatabaseField(columnName = "module_id", foreign = true, foreignAutoRefresh = true)
	private ModuleInfo module;

	@DatabaseField(columnName = "count")
	private int count;

	/**
	 * Defaults to the moment the object is constructed, so a new row gets the current time unless
	 * setLastTime replaces it.
	 */
	@DatabaseField(columnName = "lastTime")
	private Date lastTime = new Date();

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @return the module
	 */
	public ModuleInfo getModule() {
		return module;
	}

	/**
	 * @param module
	 *            the module to set
	 */
	public void setModule(ModuleInfo module) {
		this.module = module;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}

}
