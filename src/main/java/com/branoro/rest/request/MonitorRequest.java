/*
 * Setter-only holder of seven string fields about one use of a module, such as identifier, widget
 * version, platform and action; each unset field stays null.
 */
package com.branoro.rest.request;

/**
 * H5模块使用监控
 */
public class MonitorRequest extends BaseRequest {

	private String username;

	private String identifier;

	private String widgetVersion;

	private String appKey;

	private String appVersion;

	private String platform;

	/**
	 * Stored as given, with no check against a fixed set of values.
	 */
	private String action;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setWidgetVersion(String widgetVersion) {
		this.widgetVersion = widgetVersion;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
