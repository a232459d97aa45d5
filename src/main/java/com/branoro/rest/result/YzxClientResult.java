package com.branoro.rest.result;

/**
 * 云之讯账号
 */
public class YzxClientResult extends BaseResult {
}
