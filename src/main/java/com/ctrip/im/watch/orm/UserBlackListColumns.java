/*
 * Names the blacklist table and its owner and uid columns, and builds its CREATE TABLE statement
 * with _id as the integer primary key and uid compared without regard to case.
 */
package com.ctrip.im.watch.orm;

import android.provider.BaseColumns;

public class UserBlackListColumns implements BaseColumns {
    public static final String TABLE_NAME = "USER_BLACKLIST_TABLE";

    public static final String OWNER = "owner";
    public static final String UID = "uid";

    public static String getBuildSchema() {
        return "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY," + OWNER + " TEXT," + UID
                + " TEXT COLLATE NOCASE);";
    }
}
