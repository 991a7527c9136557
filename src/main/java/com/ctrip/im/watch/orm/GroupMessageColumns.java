/*
 * Describes the group message table for GroupMessageProvider and DatabaseHelper: the provider
 * authority, MIME types, column names, default sort order and the CREATE TABLE statement. The
 * provider builds its projection map from getColumns. Its URI patterns sit under the same
 * authority that getContentUri uses.
 */
package com.ctrip.im.watch.orm;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class GroupMessageColumns implements BaseColumns {
	
	public static final int PAGE = 20;
    
    // URI, table, and column names
    public static final String AUTHORITY = "com.ctrip.im.watch.sdk.provider.groupmessage";   
    /**
     * Referenced by the provider's queries and writes and by DatabaseHelper's ALTER statements.
     */
    public static final String TABLE_NAME = "GROUP_MESSAGE_TABLE";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.ctrip.im.watch";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.ctrip.im.watch";

    /*
     * Column names
     */
    public static final String LOCALID = "_localid";
    public static final String MID = "_mid";
    public static final String TYPE = "_type";
    public static final String BTYPE = "_btype";
    public static final String BODY = "_body";
    public static final String GID = "_gid";
    public static final String FROM = "_from";
    public static final String NAME = "_name";
    public static final String BIZTYPE = "_bizType";
    public static final String TO = "_to";
    public static final String READ = "_read";
    public static final String VISIBLE = "_visible";
    public static final String STATUS = "_status";
    public static final String TIMESTAMP = "_timestamp";
    public static final String URL = "_url";
    public static final String THUMBURL= "_thumburl";
    public static final String WIDTH = "_width";
    public static final String HEIGHT = "_height";
    public static final String EXTEND = "_extend";
    

    /*
     * Sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = _ID + " desc";

    /**
     * GroupMessageProvider maps exactly these names, so a plain column name left out here cannot
     * be named in a projection passed to its query method. The order differs from the schema: NAME
     * follows TO here.
     */
    public static String[] getColumns() {
        return new String[] { _ID, LOCALID, MID, TYPE, BTYPE, BODY, GID, FROM, TO, NAME, READ, VISIBLE, STATUS, TIMESTAMP, BIZTYPE, URL, THUMBURL, WIDTH, HEIGHT, EXTEND};
    }

    public static String getAuthority() {
        return AUTHORITY;
    }

    public static Uri getContentUri() {
        StringBuilder sb = new StringBuilder().append(ContentResolver.SCHEME_CONTENT)
                .append("://").append(getAuthority()).append('/')
                .append("groupmessage");

        return Uri.parse(sb.toString());
    }
    
    /**
     * Includes the version 3 columns (bizType, url, thumburl, width, height), so a newly created
     * table needs none of DatabaseHelper's ALTERs.
     */
    public static String getBuildSchema() {
        StringBuilder createStatement = new StringBuilder();
        createStatement.append("CREATE TABLE ");
        createStatement.append(TABLE_NAME);
        createStatement.append(" (");

        createStatement.append(_ID + " INTEGER PRIMARY KEY,");
        createStatement.append(LOCALID + " TEXT,");
        createStatement.append(MID + " TEXT,");
        createStatement.append(TYPE + " INTEGER,");
        createStatement.append(BTYPE + " INTEGER,");
        createStatement.append(BODY + " TEXT,");
        createStatement.append(GID + " TEXT,");
        // FROM and TO compare case-insensitively, so "Alice" and "alice" match in WHERE clauses on
        // these columns.
        createStatement.append(FROM + " TEXT COLLATE NOCASE,");
        createStatement.append(NAME + " TEXT,");
        createStatement.append(BIZTYPE + " TEXT,");
        createStatement.append(TO + " TEXT COLLATE NOCASE,");
        createStatement.append(READ + " INTEGER,");
        createStatement.append(VISIBLE + " INTEGER,");
        createStatement.append(STATUS + " INTEGER,");
        // Stored as TEXT, so ORDER BY on it compares strings character by character rather than
        // numerically.
        createStatement.append(TIMESTAMP + " TEXT,");
        createStatement.append(URL + " TEXT,");
        createStatement.append(THUMBURL + " TEXT,");
        createStatement.append(WIDTH + " INTEGER,");
        createStatement.append(HEIGHT + " INTEGER,");
        createStatement.append(EXTEND + " TEXT");
        createStatement.append(");");
        
        return createStatement.toString();
    }
}
