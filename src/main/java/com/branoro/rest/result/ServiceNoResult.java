package com.branoro.rest.result;

/**
 * 服务号列表
 */
public class ServiceNoResult extends BaseResult {
}
