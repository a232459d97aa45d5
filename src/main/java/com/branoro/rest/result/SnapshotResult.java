package com.branoro.rest.result;

/**
 * 米景片下载
 */
public class SnapshotResult extends BaseResult {
}
