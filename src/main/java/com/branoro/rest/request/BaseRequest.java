/*
 * Request objects print as JSON, and Gson uses the runtime class, so subclass fields appear in
 * toString.
 */
package com.branoro.rest.request;

import com.google.gson.Gson;

/**
 * 基本请求
 */
public class BaseRequest {
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
