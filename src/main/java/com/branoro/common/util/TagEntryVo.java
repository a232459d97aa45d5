/*
 * Holds one key and value pair, set once through the constructor.
 */
package com.branoro.common.util;

/**
 * 推送标签：一个键值对
 */
public class TagEntryVo {

    private String key;
    private String value;

    public TagEntryVo(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
