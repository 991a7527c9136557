/*
 * Persists messages that could not be sent in a SQLite table, so they survive restarts, and pages
 * them back in priority order. All methods synchronize on the singleton and share one
 * SQLiteOpenHelper. Until init runs, save returns false and load returns an empty list. Rows leave
 * the table only through delete, or when load purges expired ones.
 */
package com.ctrip.ubt.mobile.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 未发送成功的 UBT 数据持久化（数据库 ubt_queue.db）
 */
public class QueueStorageService {
    private static final String LogTag = "QueueStorageService";
    private static final String TABLE = "ubt_message";
    private static final QueueStorageService instance = new QueueStorageService();
    private SQLiteOpenHelper helper;
    private Context context;

    public static QueueStorageService getInstance() {
        return instance;
    }

    /** 以新的 Context 初始化时重新打开数据库 */
    public synchronized void init(Context context) {
        // The same Context keeps the open helper, while a different one closes the old helper
        // before replacing it.
        if (helper != null && this.context == context) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        this.context = context;
        helper = new SQLiteOpenHelper(context, "ubt_queue.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Column order matters, because load reads the cursor by index 0 to 6 in exactly
                // this order.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, "
                        + "priority INTEGER, ver TEXT, ttl INTEGER, create_time INTEGER, data BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized boolean save(List<Message> list) {
        if (helper == null || list == null || list.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // The whole batch runs in one transaction, so a thrown exception ends it without
        // setTransactionSuccessful and rolls back every insert of the call.
        db.beginTransaction();
        try {
            for (Message message : list) {
                ContentValues values = new ContentValues();
                values.put("type", message.type);
                values.put("priority", message.priority);
                values.put("ver", message.ver);
                values.put("ttl", message.ttl);
                values.put("create_time", message.createTime);
                values.put("data", message.data);
                // Writes the new row id back so that delete can later remove exactly this row. A
                // failed insert returns -1, which delete skips.
                message.id = db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogCatUtil.e(LogTag, e.getMessage(), e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** 取出至多 max 条（过期数据删除） */
    public synchronized List<Message> load(int max) {
        List<Message> list = new ArrayList<Message>();
        if (helper == null || max <= 0) {
            return list;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Expired rows are purged first, by the same rule as Message.isExpired. The bound argument
        // arrives as text, and CAST makes the comparison numeric.
        db.delete(TABLE, "ttl > 0 AND create_time + ttl < CAST(? AS INTEGER)", new String[]{String.valueOf(System.currentTimeMillis())});
        // Returns higher priority first, then insertion order, limited to max rows. Rows are not
        // removed here, so calling again without delete returns the same ones.
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "priority DESC, _id", String.valueOf(max));
        try {
            while (cursor.moveToNext()) {
                // The indices follow the CREATE TABLE column order, since the query selects all
                // columns.
                Message message = new Message(cursor.getString(1), cursor.getShort(2), cursor.getString(3),
                        cursor.getLong(4), cursor.getLong(5), cursor.getBlob(6));
                message.id = cursor.getLong(0);
                list.add(message);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void delete(List<Message> list) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Message message : list) {
            // Records never stored keep id -1 and are skipped. Each row is deleted on its own,
            // outside any transaction.
            if (message.id >= 0) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(message.id)});
            }
        }
    }

    public synchronized void closeDB() {
        if (helper != null) {
            helper.close();
        }
    }
}
