/*
 * String constants naming the module history columns: record id, open count and last timestamp.
 */
package com.branoro.database.table;

public class ModuleHistoryTable {

    // 记录id
    public final static String FILED_HISTORY_ID = "history_id";
    // 打开模块的次数
    public final static String FILED_COUNT = "count";
    // 时间戳
    public final static String FILED_LASTTIME = "lastTime";
}
