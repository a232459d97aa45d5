/*
 * A single constant naming the rich text record's id column.
 */
package com.branoro.database.table;

public class ServiceRichTextTable {

     // 图文Id
     public final static String FILED_RICHTEXT_ID = "richtext_id";
}
