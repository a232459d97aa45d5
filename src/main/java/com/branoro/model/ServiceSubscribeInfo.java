/*
 * Maps a user's subscribed service to a ServiceSubscribeTable row through ORMLite, while the
 * @Expose fields also carry it to and from JSON through Gson. Setting the service name also
 * derives the letter column as the name's toneless pinyin in upper case. Equality rests only on
 * the generated subscribe_id.
 */
package com.branoro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import opensource.jpinyin.PinyinFormat;
import opensource.jpinyin.PinyinHelper;

@DatabaseTable(tableName = "ServiceSubscribeTable")
public class ServiceSubscribeInfo extends BaseDaoEnabled<ServiceSubscribeInfo, Integer> implements Serializable {

	@DatabaseField(generatedId = true, columnName = "subscribe_id")
	private int subscribe_id;

	/**
	 * Foreign key to UserTable stored as user_id; auto-refresh loads the full UserInfo when this
	 * row is read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "user_id")
	private UserInfo user;
	/**
	 * Gson reads and writes this under the JSON key id, while the database column stays serviceId.
	 */
	@Expose
	@SerializedName("id")
	@DatabaseField(columnName = "serviceId")
	private String serviceId;// id

	@Expose
	@DatabaseField(columnName = "serviceName")
	private String serviceName;// 服务名称

	@Expose
	@DatabaseField(columnName = "type")
	private String type; 
	
	@Expose
	@DatabaseField(columnName = "summary")
	private String summary;// 描述
	@Expose
	@DatabaseField(columnName = "category")
	private String category;// 类型
	@Expose
	@DatabaseField(columnName = "icon")
	private String icon;

	/**
	 * Not exposed to Gson, and Gson fills fields without calling setters. An object parsed from
	 * JSON therefore has no letter until setServiceName runs again or setLetter is called.
	 */
	@DatabaseField(columnName = "letter")
	private String letter;

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
		// The name is converted to pinyin without tone marks, joined with an empty separator and
		// then uppercased, so ordering by letter follows pronunciation.
		this.letter = PinyinHelper
				.convertToPinyinString(serviceName, "", PinyinFormat.WITHOUT_TONE)
				.toUpperCase();
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getType() {
		return type;
	}

	public String getSummary() {
		return summary;
	}

	public String getCategory() {
		return category;
	}

	public int getSubscribe_id() {
		return subscribe_id;
	}

	public void setSubscribe_id(int subscribe_id) {
		this.subscribe_id = subscribe_id;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	@Override
	public boolean equals(Object obj) {
		// Two instances not yet saved both hold subscribe_id 0, so they compare equal whatever
		// their service ids.
		return obj != null && obj instanceof ServiceSubscribeInfo
				&& ((ServiceSubscribeInfo) obj).getSubscribe_id() == this.subscribe_id;
	}
}
