/*
 * Token-refresh response whose content holds a cookie string and an SSO token string. Only a
 * getter is offered for content, so it is filled by deserialization.
 */
package com.branoro.rest.result;

import com.google.gson.annotations.Expose;

/**
 * app刷新token的返回数据
 */
public class UpdateTokenResult extends BaseResult {

    @Expose
	private Content content;

	public Content getContent() {
		return content;
	}

	public class Content {
		private String cookie;
		private String ssoToken;

		public String getCookie() {
			return cookie;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}

		public String getSsoToken() {
			return ssoToken;
		}

		public void setSsoToken(String ssoToken) {
			this.ssoToken = ssoToken;
		}
	}

}
