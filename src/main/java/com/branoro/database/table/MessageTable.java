/*
 * String constants naming the message record's columns: id, type, read flag, update time,
 * identifier, title, content and extras. The class holds only these names and no behavior.
 */
package com.branoro.database.table;

public class MessageTable {

    // 消息ID
    public final static String FILED_MESSAGE_ID = "message_id";
    // 类型
    public final static String FILED_TYPE = "type";
    // 是否已读
    public final static String FILED_ISREAD = "isRead";
    // 更新时间
    public final static String FILED_UPDATETIME = "updateTime";
    // 标识
    public final static String FILED_IDENTIFIER = "identifier";
    // 消息标题
    public final static String FILED_TITLE = "title";
    // 消息内容
    public final static String FILED_CONTENT = "content";
    // 消息附加在JSON
    public final static String FILED_EXTRAS = "extras";

}
