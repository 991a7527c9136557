/*
 * Robolectric tests of the group-message ContentProvider, reached only through the application's
 * ContentResolver on the messages URI. They cover insert, query by collection and by item URI,
 * getType, and the counts returned by update and delete. They also cover the call() methods, which
 * take a full SQL statement as the arg string and return the result in a Bundle. Further tests
 * upgrade a version-1 chat.db and check the null or exception results for an empty result, an
 * unknown method and an unknown path.
 */
package com.ctrip.im.watch.orm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.ctrip.im.model.ChatMessageBean;
import com.valtanix.response.WearApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The IM message store, reached as another app would: through a ContentResolver on its authority.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class GroupMessageProviderTest {
    private ContentResolver resolver;
    private final Uri messages = GroupMessageColumns.getContentUri();

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() throws Exception {
        // Resets the static WearableHost.sInstance to null by reflection, so the next test's fresh
        // Application does not find a host left over from this one.
        Field instance = com.valtanix.google.WearableHost.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Fills every column these tests read, fixes bizType to "flight", and returns the item URI of
     * the new row, which the item queries and deletes below rely on.
     */
    private Uri insert(String gid, String mid, String body, int read) {
        ContentValues values = new ContentValues();
        values.put(GroupMessageColumns.GID, gid);
        values.put(GroupMessageColumns.MID, mid);
        values.put(GroupMessageColumns.BODY, body);
        values.put(GroupMessageColumns.READ, read);
        values.put(GroupMessageColumns.BIZTYPE, "flight");
        return resolver.insert(messages, values);
    }

    @Test
    public void messagesThroughTheUris() {
        // another app reaches only an exported provider
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider(GroupMessageColumns.AUTHORITY, 0).exported);
        // The URI of this first row is kept for the item query and getType checks.
        Uri first = insert("g1", "100", "航班已起飞", 0);
        insert("g1", "101", "到达上海", 0);
        ContentValues noBody = new ContentValues();
        noBody.put(GroupMessageColumns.GID, "g2");
        // Only GID is set here, so this row tests how the provider fills in the fields that are
        // absent.
        Uri third = resolver.insert(messages, noBody);

        Cursor all = resolver.query(messages, null, null, null, null);
        assertEquals(3, all.getCount());
        // With newest first, the first row is this body-less third insert.
        all.moveToFirst();
        // default order: newest first; missing fields were filled with ""
        assertEquals("", all.getString(all.getColumnIndex(GroupMessageColumns.BODY)));
        all.close();

        // Querying the item URI returned by insert yields just that one row.
        Cursor one = resolver.query(first, null, null, null, null);
        one.moveToFirst();
        assertEquals("航班已起飞", one.getString(one.getColumnIndex(GroupMessageColumns.BODY)));
        one.close();
        assertEquals(GroupMessageColumns.CONTENT_ITEM_TYPE, resolver.getType(first));

        ContentValues read = new ContentValues();
        read.put(GroupMessageColumns.READ, 1);
        // Both g1 rows match the selection, so update reports 2 and the g2 row is left alone.
        assertEquals(2, resolver.update(messages, read, GroupMessageColumns.GID + "=?", new String[]{"g1"}));
        // Deleting by item URI removes only the third row, which leaves 2 rows in the table.
        assertEquals(1, resolver.delete(third, null, null));
        assertEquals(2, resolver.query(messages, null, null, null, null).getCount());
        // An id with no row deletes nothing and returns 0 instead of throwing.
        assertEquals(0, resolver.delete(ContentUris.withAppendedId(messages, 999), null, null));
    }

    @Test
    public void callMethods() {
        insert("g1", "100", "航班已起飞", 0);
        insert("g1", "101", "到达上海", 0);
        insert("g2", "200", "酒店已确认", 1);

        // Each call passes a method constant as method and a complete SQL statement as arg; the
        // returned Bundle holds the answer under that same constant as its key.
        Bundle page = resolver.call(messages, GroupMessageProvider.QUERY_GROUP_CHAT_MESSAGE_PAGE,
                "select * from GROUP_MESSAGE_TABLE where _gid='g1' order by _id desc limit 20", null);
        // The Bundle gets the class loader that loaded ChatMessageBean so that the parcelable list
        // can be read back.
        page.setClassLoader(ChatMessageBean.class.getClassLoader());
        ArrayList<ChatMessageBean> list = page.getParcelableArrayList(GroupMessageProvider.QUERY_GROUP_CHAT_MESSAGE_PAGE);
        // Only the two g1 rows are returned; ordered by _id desc, the later insert (mid 101) comes
        // first.
        assertEquals(2, list.size());
        assertEquals("到达上海", list.get(0).body);
        assertEquals("101", list.get(0).mid);

        // The count is 2 because the g2 row was inserted with read set to 1.
        assertEquals(2, resolver.call(messages, GroupMessageProvider.QUERY_GROUP_UNREAD_COUNT,
                "select count(*) from GROUP_MESSAGE_TABLE where _read=0", null).getInt(GroupMessageProvider.QUERY_GROUP_UNREAD_COUNT));
        // max(_mid) over 100, 101 and 200 gives 200.
        assertEquals("200", resolver.call(messages, GroupMessageProvider.QUERY_GROUP_TID,
                "select max(_mid) from GROUP_MESSAGE_TABLE", null).getString(GroupMessageProvider.QUERY_GROUP_TID));

        resolver.call(messages, GroupMessageProvider.SET_GROUP_CHAT_MESSAGE_READ_FLAG,
                "update GROUP_MESSAGE_TABLE set _read=1 where _gid='g1'", null);
        // After the g1 rows are marked read, no row has _read=0 any more.
        assertEquals(0, resolver.call(messages, GroupMessageProvider.QUERY_GROUP_UNREAD_COUNT,
                "select count(*) from GROUP_MESSAGE_TABLE where _read=0", null).getInt(GroupMessageProvider.QUERY_GROUP_UNREAD_COUNT));

        // the last message of each group, with its unread count
        Bundle last = resolver.call(messages, GroupMessageProvider.QUERY_LAST_GROUP_CHAT_MESSAGE_LIST,
                "select m.*, (select count(*) from GROUP_MESSAGE_TABLE u where u._gid=m._gid and u._read=0) as unread_count"
                        + " from GROUP_MESSAGE_TABLE m where m._id in (select max(_id) from GROUP_MESSAGE_TABLE group by _gid) order by m._id desc", null);
        // The class loader is set again because this is a new Bundle.
        last.setClassLoader(ChatMessageBean.class.getClassLoader());
        ArrayList<ChatMessageBean> lastList = last.getParcelableArrayList(GroupMessageProvider.QUERY_LAST_GROUP_CHAT_MESSAGE_LIST);
        // There are two groups, so two rows come back; g2's message has the highest _id, so it is
        // listed first.
        assertEquals(2, lastList.size());
        assertEquals("g2", lastList.get(0).gid);
        // The g1 rows were marked read above, so g1's last message has an unread_count of 0.
        assertEquals(0, lastList.get(1).unreadCount);
    }

    @Test
    public void storeOfVersion1IsUpgraded() {
        // a store written by version 1: no group tables yet, user messages without the later columns
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("chat.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE USER_MESSAGE_TABLE (_id INTEGER PRIMARY KEY, " + GroupMessageColumns.BODY + " TEXT)");
        // Stamping version 1 and closing the database hands the provider an older chat.db; the
        // insert and count below pass when opening it brings in the group table.
        old.setVersion(1);
        old.close();

        insert("g1", "100", "航班已起飞", 0);
        assertEquals(1, resolver.query(messages, null, null, null, null).getCount());
    }

    @Test
    public void emptyResultsAndUnknownUri() {
        // A query with no matching rows gives null rather than an empty Bundle, and so does an
        // unknown method name.
        assertNull(resolver.call(messages, GroupMessageProvider.QUERY_GROUP_CHAT_MESSAGE_PAGE,
                "select * from GROUP_MESSAGE_TABLE where _gid='none'", null));
        assertNull(resolver.call(messages, "noSuchMethod", "select 1", null));
        try {
            // A path under the authority that the provider does not recognise must throw
            // IllegalArgumentException; fail() runs only if no exception is thrown.
            resolver.query(Uri.parse("content://" + GroupMessageColumns.AUTHORITY + "/nothing"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
