/*
 * Setter-only holder of login credentials, app key and code; unset strings stay null.
 */
package com.branoro.rest.request;

/**
 * 登录请求
 */
public class LoginRequest extends BaseRequest {

	private String username;

	private String password;

	private String appKey;

	/**
	 * A primitive, so it stays false unless setEncrypt(true) is called.
	 */
	private boolean encrypt;

	private String code;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
