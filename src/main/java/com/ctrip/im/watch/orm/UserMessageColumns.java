/*
 * Builds the CREATE TABLE statement for the one-to-one message table from GroupMessageColumns'
 * column-name constants, so the same constants and cursor readers work on rows from this table.
 */
package com.ctrip.im.watch.orm;

import android.provider.BaseColumns;

/**
 * 单聊消息表, 列与GroupMessageColumns相同 (无群号/群名).
 */
public class UserMessageColumns implements BaseColumns {
    public static final String TABLE_NAME = "USER_MESSAGE_TABLE";

    public static String getBuildSchema() {
        // Only from and to use COLLATE NOCASE, so equality lookups on sender or receiver IDs
        // ignore letter case; every other text column compares exactly.
        return "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY,"
                + GroupMessageColumns.LOCALID + " TEXT," + GroupMessageColumns.MID + " TEXT,"
                + GroupMessageColumns.TYPE + " INTEGER," + GroupMessageColumns.BTYPE + " INTEGER,"
                + GroupMessageColumns.BODY + " TEXT," + GroupMessageColumns.FROM + " TEXT COLLATE NOCASE,"
                + GroupMessageColumns.TO + " TEXT COLLATE NOCASE," + GroupMessageColumns.READ + " INTEGER,"
                + GroupMessageColumns.VISIBLE + " INTEGER," + GroupMessageColumns.STATUS + " INTEGER,"
                + GroupMessageColumns.TIMESTAMP + " TEXT," + GroupMessageColumns.BIZTYPE + " TEXT,"
                + GroupMessageColumns.URL + " TEXT," + GroupMessageColumns.THUMBURL + " TEXT,"
                + GroupMessageColumns.WIDTH + " INTEGER," + GroupMessageColumns.HEIGHT + " INTEGER,"
                + GroupMessageColumns.EXTEND + " TEXT);";
    }
}
