/*
 * Owns the "chat.db" SQLite file at schema version 4. A fresh database gets all five tables from
 * the column classes' schema strings, which already include every later column. onUpgrade brings
 * an older file to version 4 by creating the tables that version lacked and adding missing columns
 * with ALTER TABLE helpers. Each helper adds one version's columns to one table.
 */
package com.ctrip.im.watch.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "chat.db";
	private static final int DATABASE_VERSION = 4;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(UserColumns.getBuildSchema());
		db.execSQL(UserMessageColumns.getBuildSchema());
		db.execSQL(GroupMessageColumns.getBuildSchema());
		db.execSQL(GroupColumns.getBuildSchema());
		db.execSQL(UserBlackListColumns.getBuildSchema());
	}

	/**
	 * Each branch carries one old version straight to 4. Version 1 had no group message or group
	 * tables, so creating them from the full schema already includes the version 3 and 4 columns
	 * and needs no ALTERs. Versions 2 and 3 only get the additions they lack. Any other old
	 * version changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			db.execSQL(GroupMessageColumns.getBuildSchema());
			db.execSQL(GroupColumns.getBuildSchema());
			UpgradeUserTableV3(db);
			db.execSQL(UserBlackListColumns.getBuildSchema());
		} else if (oldVersion == 2) {
			UpgradeUserTableV3(db);
			UpgradeGroupMessageTableV3(db);
			db.execSQL(UserBlackListColumns.getBuildSchema());
			UpgradeGroupTableV4(db);
		} else if (oldVersion == 3) {
			db.execSQL(UserBlackListColumns.getBuildSchema());
			UpgradeGroupTableV4(db);
		}
	}

	/**
	 * SQLite rejects adding a column that already exists, so each of these helpers must run only
	 * once, on a table created before that version.
	 */
	public void UpgradeGroupMessageTableV3(SQLiteDatabase db) {
		db.execSQL("alter table " + GroupMessageColumns.TABLE_NAME + " add "
				+ GroupMessageColumns.BIZTYPE + " TEXT ");
		db.execSQL("alter table " + GroupMessageColumns.TABLE_NAME + " add "
				+ GroupMessageColumns.URL + " TEXT ");
		db.execSQL("alter table " + GroupMessageColumns.TABLE_NAME + " add "
				+ GroupMessageColumns.THUMBURL + " TEXT ");
		db.execSQL("alter table " + GroupMessageColumns.TABLE_NAME + " add "
				+ GroupMessageColumns.WIDTH + " INTEGER ");
		db.execSQL("alter table " + GroupMessageColumns.TABLE_NAME + " add "
				+ GroupMessageColumns.HEIGHT + " INTEGER ");
	}

	/**
	 * The user message table is named by a literal here, and it gets the same column names as the
	 * group message table.
	 */
	public void UpgradeUserTableV3(SQLiteDatabase db) {
		db.execSQL("alter table USER_MESSAGE_TABLE add "
				+ GroupMessageColumns.BIZTYPE + " TEXT ");
		db.execSQL("alter table USER_MESSAGE_TABLE add "
				+ GroupMessageColumns.URL + " TEXT ");
		db.execSQL("alter table USER_MESSAGE_TABLE add "
				+ GroupMessageColumns.THUMBURL + " TEXT ");
		db.execSQL("alter table USER_MESSAGE_TABLE add "
				+ GroupMessageColumns.WIDTH + " INTEGER ");
		db.execSQL("alter table USER_MESSAGE_TABLE add "
				+ GroupMessageColumns.HEIGHT + " INTEGER ");
	}

	/**
	 * These are the same names that end GroupColumns' schema, so an upgraded group table matches a
	 * freshly created one.
	 */
	public void UpgradeGroupTableV4(SQLiteDatabase db) {
		db.execSQL("alter table " + GroupColumns.TABLE_NAME + " add "
				+ GroupColumns.STRATEGY + " TEXT ");
		db.execSQL("alter table " + GroupColumns.TABLE_NAME + " add "
				+ GroupColumns.RECOMM + " TEXT ");
		db.execSQL("alter table " + GroupColumns.TABLE_NAME + " add "
				+ GroupColumns.OVERSEA + " INTEGER ");
		db.execSQL("alter table " + GroupColumns.TABLE_NAME + " add "
				+ GroupColumns.DIRECTOR + " TEXT ");
		db.execSQL("alter table " + GroupColumns.TABLE_NAME + " add "
				+ GroupColumns.DESTINATION + " TEXT ");
		db.execSQL("alter table " + GroupColumns.TABLE_NAME + " add "
				+ GroupColumns.CURRENCY + " TEXT ");
		db.execSQL("alter table " + GroupColumns.TABLE_NAME + " add "
				+ GroupColumns.BULLETIN + " TEXT ");
		db.execSQL("alter table " + GroupColumns.TABLE_NAME + " add "
				+ GroupColumns.GROUPCONFIG + " INTEGER ");
	}
}
