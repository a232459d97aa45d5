package com.branoro.rest.result;

/**
 * 快速反馈建议列表
 */
public class QuickFeedbackResult extends BaseResult {
}
