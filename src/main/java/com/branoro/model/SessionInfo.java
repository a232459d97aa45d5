/*
 * Maps a conversation session to SessionTable through ORMLite and exposes its column names as
 * public constants. The session kind is stored as an int ordinal of the nested Type enum and read
 * back through getType. The last field holds a timestamp string that getLastUpdateTime parses.
 * toString renders the whole object as JSON with Gson.
 */
package com.branoro.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.common.log.FxLog;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

@DatabaseTable(tableName = "SessionTable")
public class SessionInfo extends BaseDaoEnabled<SessionInfo, Integer> implements Serializable {
	
	public static final String COLUMN_SESSION_ID = "id";
	public static final String COLUMN_SESSION_UID = "uid";
	public static final String COLUMN_SESSION_JID = "jid";
	public static final String COLUMN_SESSION_TYPE = "typeOrdinal";
	public static final String COLUMN_SESSION_SERVICE_NO = "serviceNo";
	public static final String COLUMN_SESSION_GROUP_ID = "groupId";
	public static final String COLUMN_SESSION_LAST = "last";
	
	public static enum Type {
		CHAT, SUBSCRIBE, INVITE, NOTICE, SYS_NOTICE, SER_NO;
		/**
		 * An out-of-range ordinal maps to CHAT instead of throwing. For example, valueOf(-1) and
		 * valueOf(6) both yield CHAT, while valueOf(5) yields SER_NO.
		 */
		public static Type valueOf(int ordinal) {
			if (ordinal < 0 || ordinal >= values().length) {
				ordinal = 0;
			}
			return values()[ordinal];
		}
	}

	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true, columnName=COLUMN_SESSION_ID)
	private int id; 
	@DatabaseField(columnName=COLUMN_SESSION_UID)
	private String uid;
	@DatabaseField(columnName=COLUMN_SESSION_JID)
	private String jid;
	@DatabaseField(columnName=COLUMN_SESSION_LAST)
	private String last;// 最后一条消息
	@DatabaseField(columnName=COLUMN_SESSION_TYPE)
	private int typeOrdinal;// 会话类型
	@DatabaseField(columnName=COLUMN_SESSION_SERVICE_NO)
	private String serviceNo;
	@DatabaseField(columnName=COLUMN_SESSION_GROUP_ID)
	private String groupId;
	private int count;// 未读个数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}
	
	public int getTypeOrdinal() {
		return typeOrdinal;
	}

	public void setTypeOrdinal(int type) {
		this.typeOrdinal = type;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getServiceNo() {
		return serviceNo;
	}

	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	public Type getType() {
		Type type = null;
		// Indexes values() directly instead of calling Type.valueOf(int). An out-of-range ordinal
		// throws ArrayIndexOutOfBoundsException, which is logged and replaced by CHAT, giving the
		// same result.
		try {
			type = Type.values()[typeOrdinal];
		} catch (Exception e) {
			FxLog.e(e.getMessage());
			type = Type.values()[0];
		}
		return type;
	}
	
	public Date getLastUpdateTime() {
		java.sql.Timestamp lastUpdateTime = null;
		if (!TextUtils.isEmpty(this.last)) {
			// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.fraction] form and throws
			// IllegalArgumentException for any other text; an empty or null last returns null
			// instead.
			lastUpdateTime = java.sql.Timestamp.valueOf(this.last);
		}
		return lastUpdateTime;
	}
	
}
