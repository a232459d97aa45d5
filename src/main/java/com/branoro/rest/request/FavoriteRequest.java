/*
 * Setter-only holder of a user name, app key and array of module values; the array is stored as
 * given, not copied.
 */
package com.branoro.rest.request;

/**
 * 收藏夹请求
 */
public class FavoriteRequest extends BaseRequest {

	private String username;

	private String appKey;

	private String[] modules;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setModules(String[] modules) {
		this.modules = modules;
	}
}
