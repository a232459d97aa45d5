/*
 * String constants naming the subscription record's columns: id, type, letter, service name,
 * category, service id, summary and icon. The class holds only these names.
 */
package com.branoro.database.table;

public class ServiceSubscribeTable {

    // 订阅号id
    public final static String FILED_SUBSCRIBE_ID = "subscribe_id";
    // 类型
    public final static String FILED_TYPE = "type";
    // 字母
    public final static String FILED_LETTER = "letter";
    // 名称
    public final static String FILED_SERVICENAME = "serviceName";
    // 类别
    public final static String FILED_CATEGORY = "category";
    // 公众号ID
    public final static String FILED_SERVICEID = "serviceId";
    // 描述
    public final static String FILED_SUMMARY = "summary";
    // 图标
    public final static String FILED_ICON = "icon";
}
