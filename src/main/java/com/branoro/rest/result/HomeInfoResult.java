package com.branoro.rest.result;

/**
 * 首页广告
 */
public class HomeInfoResult extends BaseResult {
}
