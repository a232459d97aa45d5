package com.branoro.rest.request;

/**
 * 用户反馈请求
 */
public class FeedbackRequest extends BaseRequest {
}
