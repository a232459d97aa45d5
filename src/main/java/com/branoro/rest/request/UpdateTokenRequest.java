/*
 * Setter-only holder of user name, password and app key; each field stays null until its setter is
 * called.
 */
package com.branoro.rest.request;

/**
 * 刷新token请求
 */
public class UpdateTokenRequest extends BaseRequest {

	private String username;

	private String password;

	private String appKey;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
