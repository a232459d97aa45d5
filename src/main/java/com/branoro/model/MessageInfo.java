/*
 * An ORMLite row of MessageTable that is also Serializable so it can travel in an Intent extra. It
 * extends BaseDaoEnabled, so an instance whose DAO is set can create, update or refresh its own
 * row. Fields are read and written through plain accessors.
 */
package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One pushed message of a user. type holds a MessageDao.MessageType name; identifier names the
 * module or service number the message belongs to.
 */
@DatabaseTable(tableName = "MessageTable")
public class MessageInfo extends BaseDaoEnabled<MessageInfo, Integer> implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this id on insert; it stays 0 on an object not yet stored.
	 */
	@DatabaseField(generatedId = true, columnName = "message_id")
	private int message_id;

	/**
	 * Only the user's id is stored in user_id; without foreignAutoRefresh, a loaded message's user
	 * holds just that id until it is refreshed.
	 */
	@DatabaseField(foreign = true, columnName = "user_id")
	private UserInfo user;

	@DatabaseField(columnName = "type")
	private String type;

	/**
	 * A newly built message starts unread, since a boolean field defaults to false.
	 */
	@DatabaseField(columnName = "isRead")
	private boolean isRead;

	/**
	 * Defaults to the moment the object is built, so a received message is stamped on arrival.
	 */
	@DatabaseField(columnName = "updateTime")
	private Date updateTime = new Date();

	@DatabaseField(columnName = "identifier")
	private String identifier;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "content")
	private String content;

	// 附加信息的JSON
	@DatabaseField(columnName = "extras")
	private String extras;

	/**
	 * Reads the database id, 0 until the row has been created.
	 */
	public int getMessage_id() {
		return message_id;
	}

	/**
	 * Returns the possibly id-only user object loaded with the row.
	 */
	public UserInfo getUser() {
		return user;
	}

	/**
	 * The user must be set before the row is created, or user_id is stored empty.
	 */
	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExtrasString(String extras) {
		this.extras = extras;
	}
}
