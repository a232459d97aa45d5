/*
 * String constants naming the user id and head icon columns.
 */
package com.branoro.database.table;

public class UserTable {

    public final static String FILED_USER_ID = "user_id";
    //头像路径
    public final static String FILED_HEADICON = "headicon";
}
