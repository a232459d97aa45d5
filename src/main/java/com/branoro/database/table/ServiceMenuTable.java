/*
 * String constants naming the service menu columns: menu id, keyword, type, tile and url. The
 * class holds only these names.
 */
package com.branoro.database.table;

public class ServiceMenuTable {

     // 菜单Id
     public final static String FILED_MENU_ID = "menu_id";
     // 公众号Id
     public final static String FILED_KEYWORD = "keyword";
     //类型
     public final static String FILED_TYPE = "type";
     // 菜单名称
     public final static String FILED_TILE = "tile";
     // Url地址
     public final static String FILED_URL = "url";


}
