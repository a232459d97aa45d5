package com.branoro.database.table;

/**
 * 公众号消息数据库定义
 */
public class ServiceMessageTable {

    // 消息ID
    public final static String FILED_MESSAGE_ID = "message_id";
    // 类型 1:图文 2:客服消息
    public final static String FILED_TYPE = "type";
    // 序号,主要用于图文消息排序
    public final static String FILED_INDEX = "index";
    // 是否已读
    public final static String FILED_ISREAD = "isRead";
    // 是否是公众号发出的 1:公众号;0:本人
    public final static String FILED_ISSEND = "isSend";
    // 更新时间
    public final static String FILED_UPDATETIME = "updateTime";
    // 消息内容
    public final static String FILED_CONTENT = "content";

}
