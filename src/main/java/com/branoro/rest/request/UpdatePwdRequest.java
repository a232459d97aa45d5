package com.branoro.rest.request;

/**
 * 修改密码请求
 */
public class UpdatePwdRequest extends BaseRequest {
}
