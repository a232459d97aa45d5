package com.branoro.rest.request;

/**
 * 忘记密码请求
 */
public class ForgetPasswordRequest extends BaseRequest {
}
