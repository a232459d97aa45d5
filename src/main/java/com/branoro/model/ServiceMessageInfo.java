package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One message of a service number conversation. type 0 is text, 1 one rich text, 2 several rich
 * texts; the rich texts are stored in their own table and point back here.
 */
@DatabaseTable(tableName = "ServiceMessageTable")
public class ServiceMessageInfo extends BaseDaoEnabled<ServiceMessageInfo, Integer> implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true, columnName = "message_id")
	private int id;

	/**
	 * foreignAutoRefresh loads the subscription with every message read, which costs one extra
	 * query per message.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "subscribe_id")
	private ServiceSubscribeInfo subscribe;

	@DatabaseField(columnName = "type")
	private int type;

	@DatabaseField(columnName = "index")
	private int index;

	@DatabaseField(columnName = "isRead")
	private boolean isRead;

	// 1:公众号发出 0:本人
	@DatabaseField(columnName = "isSend")
	private boolean isSend;

	/**
	 * Stamped when the object is built, as in MessageInfo.
	 */
	@DatabaseField(columnName = "updateTime")
	private Date updateTime = new Date();

	@DatabaseField(columnName = "content")
	private String content;

	/**
	 * There is no DatabaseField. The rich texts stay in their own table and are not loaded with
	 * the message, so this list is null until set.
	 */
	private List<ServiceRichTextInfo> richTexts;

	public void setSubscribe(ServiceSubscribeInfo subscribe) {
		this.subscribe = subscribe;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRichTexts(List<ServiceRichTextInfo> richTexts) {
		this.richTexts = richTexts;
	}
}
