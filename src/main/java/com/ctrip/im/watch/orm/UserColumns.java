/*
 * Names the user table and its owner, uid, nick and avatar columns, and builds its CREATE TABLE
 * statement. _id is the integer primary key, and uid uses COLLATE NOCASE, so lookups by user ID
 * ignore letter case.
 */
package com.ctrip.im.watch.orm;

import android.provider.BaseColumns;

public class UserColumns implements BaseColumns {
    public static final String TABLE_NAME = "USER_TABLE";

    public static final String OWNER = "owner";
    public static final String UID = "uid";
    public static final String NICK = "nick";
    public static final String AVATAR = "avatar";

    public static String getBuildSchema() {
        return "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY," + OWNER + " TEXT," + UID
                + " TEXT COLLATE NOCASE," + NICK + " TEXT," + AVATAR + " TEXT);";
    }
}
