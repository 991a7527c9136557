/*
 * SQLite helper for a plugin download database at version 1. The table is created if absent on
 * first open, and the upgrade hook leaves the schema unchanged.
 */
package ctrip.android.view.pluginload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 插件下载记录库: download_info(id, name, url, download_size, status)
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "plugin_download.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes the statement harmless if the table is already there.
        db.execSQL("create table if not exists download_info(id integer primary key autoincrement, name text, url text, download_size integer, status integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
