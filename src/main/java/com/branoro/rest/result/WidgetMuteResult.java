package com.branoro.rest.result;

/**
 * widget静音设置列表
 */
public class WidgetMuteResult extends BaseResult {
}
