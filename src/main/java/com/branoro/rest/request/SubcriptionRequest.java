/*
 * Setter-only body sent by addSubcription and delSubcription in ServiceRestClient_; unset fields
 * stay null.
 */
package com.branoro.rest.request;

/**
 * 服务号订阅请求
 */
public class SubcriptionRequest extends BaseRequest {

	private String username;

	private String appKey;

	private String sid;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
