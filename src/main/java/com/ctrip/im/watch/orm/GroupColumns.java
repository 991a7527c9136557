/*
 * Describes the group table: the content URI authority, MIME types and column names, plus the
 * CREATE TABLE statement that DatabaseHelper runs for new databases. getColumns lists every column
 * in the same order as the schema. The constant names feed both the schema and the version 4 ALTER
 * statements.
 */
package com.ctrip.im.watch.orm;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class GroupColumns implements BaseColumns {

	    // URI, table, and column names    
	    public static final String AUTHORITY = "com.ctrip.im.watch.sdk.provider.group"; 
	    /**
	     * Also used by the ALTER TABLE statements in DatabaseHelper, so existing databases depend
	     * on this exact name.
	     */
	    public static final String TABLE_NAME = "GROUP_TABLE";

	    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.ctrip.im.watch";
	    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.ctrip.im.watch";

	    /*
	     * Column names
	     */
	    public static final String OWNER = "owner";
	    public static final String GID = "gid";
	    public static final String NAME = "gname";
	    public static final String TYPE = "gtype";
	    public static final String NICK = "nick";
	    public static final String PRIVACY = "privacy";
	    public static final String ROLE = "role";
	    public static final String MCOUNT = "member_count";
	    public static final String AVATAR = "gavatar";
	    public static final String DESC = "desc";
	    public static final String STRATEGY = "strategy";
	    public static final String RECOMM = "recomm";
	    public static final String OVERSEA = "oversea";
	    public static final String DIRECTOR = "director";
	    public static final String DESTINATION = "destination";
	    public static final String CURRENCY = "currency";
	    public static final String BULLETIN = "bulletin";
	    public static final String GROUPCONFIG = "groupconfig";

	    /*
	     * Sort order for this table
	     */
	    public static final String DEFAULT_SORT_ORDER = _ID + " desc";


	    /**
	     * Returns a new array on each call, so callers may change it without affecting others.
	     */
	    public static String[] getColumns() {
	        return new String[] { _ID, OWNER, GID, NAME, TYPE, NICK, PRIVACY, ROLE, MCOUNT, AVATAR, DESC, STRATEGY, RECOMM, OVERSEA, DIRECTOR, DESTINATION, CURRENCY,BULLETIN, GROUPCONFIG};
	    }

	    public static String getAuthority() {
	        return AUTHORITY;
	    }

	    public static Uri getContentUri() {
	        StringBuilder sb = new StringBuilder().append(ContentResolver.SCHEME_CONTENT)
	                .append("://").append(getAuthority()).append('/')
	                .append("group");

	        return Uri.parse(sb.toString());
	    }
	    
	    /**
	     * Existing databases never rerun this statement and get new columns only through
	     * DatabaseHelper.onUpgrade, so a column added here also needs a matching ALTER there.
	     */
	    public static String getBuildSchema() {
	        StringBuilder createStatement = new StringBuilder();
	        createStatement.append("CREATE TABLE ");
	        createStatement.append(TABLE_NAME);
	        createStatement.append(" (");

	        // An INTEGER PRIMARY KEY aliases SQLite's rowid, so _id is assigned automatically when
	        // omitted.
	        createStatement.append(_ID + " INTEGER PRIMARY KEY,");
	        createStatement.append(OWNER + " TEXT,");
	        // Unique with NOCASE collation: "G1" and "g1" count as the same group id, and
	        // inserting the second one fails the constraint.
	        createStatement.append(GID + " TEXT UNIQUE COLLATE NOCASE,");
	        createStatement.append(NAME + " TEXT,");
	        createStatement.append(TYPE + " INTEGER,");
	        createStatement.append(NICK + " TEXT,");
	        createStatement.append(PRIVACY + " INTEGER,");
	        createStatement.append(ROLE + " INTEGER,");
	        createStatement.append(MCOUNT + " INTEGER,");
	        createStatement.append(AVATAR + " TEXT,");
	        createStatement.append(DESC + " TEXT,");
	        createStatement.append(STRATEGY + " TEXT,");
	        createStatement.append(RECOMM + " TEXT,");
	        createStatement.append(OVERSEA + " INTEGER,");
	        createStatement.append(DIRECTOR + " TEXT,");
	        createStatement.append(DESTINATION + " TEXT,");
	        createStatement.append(CURRENCY + " TEXT,");
	        createStatement.append(BULLETIN + " TEXT,");
	        // The last column has no trailing comma; keep that when appending columns.
	        createStatement.append(GROUPCONFIG + " INTEGER");
	        createStatement.append(");");
	        
	        return createStatement.toString();
	    }

}
