/*
 * Public string constants naming the category record's columns: id, name, summary and icon. There
 * is no logic.
 */
package com.branoro.database.table;

public class CategoryTable {

    // 类别id
    public final static String FILED_CATEGORY_ID = "category_id";
    // 名称
    public final static String FILED_NAME = "name";
    // 描述
    public final static String FILED_SUMMARY = "summary";
    // 图标
    public final static String FILED_ICON = "icon";
}
