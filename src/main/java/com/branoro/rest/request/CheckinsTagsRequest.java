/*
 * Setter-only holder of one device's push registration: device, app and OS details, alias and an
 * array of tags. Without getters its values can only be read by tools that read fields directly,
 * such as Gson. Each field stays null until its setter is called.
 */
package com.branoro.rest.request;

import com.branoro.common.util.TagEntryVo;

/**
 * 推送设备登记及标签
 */
public class CheckinsTagsRequest extends BaseRequest {

	private String deviceId;

	private String appId;

	private String pushToken;

	private String channelId;

	private String deviceName;

	private String appVersion;

	private String osName;

	private String osVersion;

	private String gis;

	private String alias;

	/**
	 * Stored as given, not copied, so a later change to the caller's array also changes this
	 * request.
	 */
	private TagEntryVo[] tags;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setGis(String gis) {
		this.gis = gis;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setTags(TagEntryVo[] tags) {
		this.tags = tags;
	}
}
