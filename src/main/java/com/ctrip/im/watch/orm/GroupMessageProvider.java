/*
 * Serves the group message table to other components through a ContentProvider. The standard
 * query, insert, update and delete methods accept the table URI "groupmessage" or a single-row URI
 * "groupmessage/<id>" and run against the database from DatabaseHelper. The write methods then
 * notify observers of the URI. call() is a separate path: it runs the SQL string the caller gives,
 * chooses the handling by method name, and packs the rows into a Bundle under that same name.
 * dbHelper is created in onCreate, while the matcher and projection map are static and shared.
 */
package com.ctrip.im.watch.orm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.im.model.ChatMessageBean;
import com.ctrip.im.model.FlightHotelMessageBean;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupMessageProvider extends ContentProvider {
    /**
     * Method names accepted by call(); each one is also the Bundle key under which its result is
     * stored.
     */
    public static final String QUERY_LAST_GROUP_CHAT_MESSAGE_LIST = "queryLastGroupChatMessageList";    public static final String QUERY_LAST_GROUP_CHAT_N_MESSAGES_LIST = "queryLastGroupChatNMessagesList";
    public static final String QUERY_GROUP_MESSAGE_INFO_LIST = "queryGroupMessageInfoList";
    public static final String QUERY_GROUP_CHAT_MESSAGE_EXIST = "queryGroupChatMessageListExist";
    public static final String SET_GROUP_CHAT_MESSAGE_READ_FLAG = "setGroupChatMessageReadFlag";
    public static final String QUERY_GROUP_CHAT_MESSAGE_PAGE = "queryGroupChatMessageListByPage";
    public static final String QUERY_GROUP_TID = "queryGroupMessageMaxid";
    public static final String QUERY_GROUP_UNREAD_COUNT = "queryGroupUnreadCount";
    
	/**
	 * Static, but rebuilt by each provider instance on its first request, because the
	 * matcherInitialized flag is per instance.
	 */
	private static UriMatcher uriMatcher;
    /**
     * Maps each column to itself; a null projection selects all of them, and a plain column name
     * outside getColumns is rejected by SQLiteQueryBuilder.
     */
    private final static HashMap<String, String> projectionMap = new HashMap<String, String>();
    private boolean matcherInitialized = false;
    private DatabaseHelper dbHelper;

    static {
        String[] cols = GroupMessageColumns.getColumns();
        for (int i = 0; i < cols.length; i++) {
            projectionMap.put(cols[i], cols[i]);
        }
    }

    /**
     * Code 1 matches the whole table and code 2 a single row whose last path segment is numeric.
     * Every URI method calls this before matching, while call() needs no matcher.
     */
    private void initUriMatcher() {
        if (!matcherInitialized) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(GroupMessageColumns.getAuthority(), "groupmessage", 1);
            uriMatcher.addURI(GroupMessageColumns.getAuthority(), "groupmessage/#", 2);
            matcherInitialized = true;
        }
    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens or upgrades the file lazily, on the first getReadableDatabase or
        // getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

	@Override
	public Bundle call(String method, String sql, Bundle arg) {
		if (method.equals(QUERY_LAST_GROUP_CHAT_MESSAGE_LIST)) {
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			final Cursor cursor = db.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				Bundle bundle = new Bundle();
				ArrayList<ChatMessageBean> listData = new ArrayList<ChatMessageBean>();
				// Walks every row by position and wraps it in a ChatMessageBean. The list keeps
				// cursor order, and the caller reads it with getParcelableArrayList(method).
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					ChatMessageBean bean = new ChatMessageBean(cursor, true, true, true);
					if (bean != null)
						listData.add(bean);
				}

				bundle.putParcelableArrayList(method, listData);
				cursor.close();
				return bundle;
			} else {
				cursor.close();
			}
        } else if (method.equals(QUERY_LAST_GROUP_CHAT_N_MESSAGES_LIST)) {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final Cursor cursor = db.rawQuery(sql, null);
            
			if (cursor != null && cursor.getCount() > 0) {
				Bundle bundle = new Bundle();
				ArrayList<FlightHotelMessageBean> listData = new ArrayList<FlightHotelMessageBean>();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// Same walk as above, but each row becomes a FlightHotelMessageBean.
					FlightHotelMessageBean bean =  new FlightHotelMessageBean(cursor);
					if (bean != null)
						listData.add(bean);
				}

				bundle.putParcelableArrayList(method, listData);
				cursor.close();
				return bundle;
			} else {
				cursor.close();
			}
		}
		
        // A second if-chain starts here; because the method names differ, at most one branch
        // across both chains does work.
        if (method.equals(QUERY_GROUP_MESSAGE_INFO_LIST)) {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.getCount() > 0) {
                Bundle bundle = new Bundle();
                ArrayList<ChatMessageBean> listData = new ArrayList<ChatMessageBean>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // The three boolean flags passed to ChatMessageBean differ per method: (true,
                    // true, true) for the last-message list, (false, true, false) here, and (true,
                    // false, false) for the page query.
                    ChatMessageBean bean = new ChatMessageBean(cursor, false, true, false);
                    if (bean != null)
                        listData.add(bean);
                }
                
                bundle.putParcelableArrayList(method, listData);
                cursor.close();
                return bundle;
            } else {
                cursor.close();
            }
        } else if (method.equals(SET_GROUP_CHAT_MESSAGE_READ_FLAG)) {
			// Writes through execSQL and returns null; no notifyChange is sent here, unlike
			// update().
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(sql);
        } else if (method.equals(QUERY_GROUP_CHAT_MESSAGE_PAGE)) {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.getCount() > 0) {
                Bundle bundle = new Bundle();
                ArrayList<ChatMessageBean> listData = new ArrayList<ChatMessageBean>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    ChatMessageBean bean = new ChatMessageBean(cursor, true, false, false);
                    if (bean != null)
                        listData.add(bean);
                }

                bundle.putParcelableArrayList(method, listData);
                cursor.close();
                return bundle;
            } else {
                cursor.close();
            }
        }  else if (method.equals(QUERY_GROUP_CHAT_MESSAGE_EXIST)) {
		
		} else if (method.equals(QUERY_GROUP_TID)) {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.getCount() > 0) {
                Bundle bundle = new Bundle();
                cursor.moveToPosition(0);
                // Only column 0 of the first row is read, as a string stored under the method key;
                // any further rows are ignored.
                bundle.putString(method, cursor.getString(0));
                cursor.close();
                return bundle;
            } else {
                cursor.close();
            }
        } else if (method.equals(QUERY_GROUP_UNREAD_COUNT)) {
		    final SQLiteDatabase db = dbHelper.getReadableDatabase();
	        final Cursor cursor = db.rawQuery(sql, null);

	        if (cursor != null && cursor.getCount() > 0) {
	            Bundle bundle = new Bundle();
	            cursor.moveToPosition(0);
	            // Same as above but read with getInt, so a count query returning 7 yields
	            // bundle.getInt(method) == 7.
	            bundle.putInt(method, cursor.getInt(0));
	            cursor.close();
	            return bundle;
	        } else {
	            cursor.close();
	        }
		}
		return null;
	}

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        initUriMatcher();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(GroupMessageColumns.TABLE_NAME);

        switch (uriMatcher.match(uri)) {
        case 1:
            qb.setProjectionMap(projectionMap);
            break;
        case 2:
            qb.setProjectionMap(projectionMap);
            // The # pattern guarantees a numeric id, so .../groupmessage/42 adds "_id=42", which
            // the builder ANDs with any caller selection.
            qb.appendWhere(GroupMessageColumns._ID + "=" + uri.getPathSegments().get(1));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Use the default sort order when none is specified
        String orderBy = TextUtils.isEmpty(sortOrder) ? GroupMessageColumns.DEFAULT_SORT_ORDER : sortOrder;

        // Get the database and run the query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Without a sortOrder the default "_id desc" applies, returning the highest _id first.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Row URIs report the item MIME type and the table URI the directory type; anything else
        // throws.
        initUriMatcher();

        switch (uriMatcher.match(uri)) {
        case 1:
            return GroupMessageColumns.CONTENT_TYPE;
        case 2:
            return GroupMessageColumns.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        initUriMatcher();

        // Rows can only be inserted through the table URI; a row URI such as .../groupmessage/5
        // throws.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            // The caller's ContentValues is copied, so the defaults below never change the
            // caller's object.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Make sure that the fields are all set
        if (!values.containsKey(GroupMessageColumns.BODY)) {
            // BODY, FROM, TO and TIMESTAMP default to empty strings when the key is absent; a key
            // present with a null value is left as null.
            values.put(GroupMessageColumns.BODY, "");
        }

        if (!values.containsKey(GroupMessageColumns.FROM)) {
            values.put(GroupMessageColumns.FROM, "");
        }
        
        if (!values.containsKey(GroupMessageColumns.TO)) {
            values.put(GroupMessageColumns.TO, "");
        }
        
        if (!values.containsKey(GroupMessageColumns.TIMESTAMP)) {
            values.put(GroupMessageColumns.TIMESTAMP, "");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // SQLiteDatabase.insert returns -1 on failure, which falls through to the SQLException
        // below.
        long rowId = db.insert(GroupMessageColumns.TABLE_NAME, null, values);

        if (rowId > 0) {
            Uri messageUri = ContentUris.withAppendedId(GroupMessageColumns.getContentUri(), rowId);

            getContext().getContentResolver().notifyChange(messageUri, null);
            return messageUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        initUriMatcher();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;
        switch (uriMatcher.match(uri)) {
        case 1:
            // With a null where clause, SQLiteDatabase deletes every row in the table.
            count = db.delete(GroupMessageColumns.TABLE_NAME, where, whereArgs);
            break;
        case 2:
            String groupMessageId = uri.getPathSegments().get(1);
            // Combines the id with the caller's clause: for .../groupmessage/42 and where
            // "_read=0" the clause is "_id=42 AND (_read=0)".
            count = db.delete(GroupMessageColumns.TABLE_NAME, GroupMessageColumns._ID + "=" + groupMessageId
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies the URI that was passed in, even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        initUriMatcher();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;
        switch (uriMatcher.match(uri)) {
        case 1:
            count = db.update(GroupMessageColumns.TABLE_NAME, values, where, whereArgs);
            break;
        case 2:
            String groupMessageId = uri.getPathSegments().get(1);
            // Same id-and-clause combination as delete; values are applied only to the matching
            // row.
            count = db.update(GroupMessageColumns.TABLE_NAME, values,
                    GroupMessageColumns._ID + "=" + groupMessageId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As with delete, observers are notified regardless of the count.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
