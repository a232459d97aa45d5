package com.branoro.rest.request;

/**
 * widget静音设置请求
 */
public class WidgetPostSettingRequest extends BaseRequest {
}
