package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One rich text (news item) of a service message; index keeps the server's order within the
 * message.
 */
@DatabaseTable(tableName = "ServiceRichTextTable")
public class ServiceRichTextInfo extends BaseDaoEnabled<ServiceRichTextInfo, Integer> implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true, columnName = "richtext_id")
	private int id;

	/**
	 * ORMLite keeps only the message's id in message_id, not the message's own fields.
	 */
	@DatabaseField(foreign = true, columnName = "message_id")
	private ServiceMessageInfo message;

	/**
	 * Position within the message; reading rich texts back in server order means sorting on this
	 * column.
	 */
	@DatabaseField(columnName = "index")
	private int index;

	public void setMessage(ServiceMessageInfo message) {
		this.message = message;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
