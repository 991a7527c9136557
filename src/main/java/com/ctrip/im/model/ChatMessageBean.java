/*
 * Builds one group-chat row from a Cursor and carries it between components as a Parcelable. The
 * three constructor flags say which column groups the query contains. A requested column that is
 * absent from the cursor becomes null or 0 through the string and integer helpers, which
 * FlightHotelMessageBean also uses. The Parcel constructor reads exactly the 18 fields that
 * writeToParcel writes, in the same order.
 */
package com.ctrip.im.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.ctrip.im.watch.orm.GroupColumns;
import com.ctrip.im.watch.orm.GroupMessageColumns;

/**
 * 群聊消息: 一行查询结果. withMessage 读消息列, withGroup 读群信息列, withUnread 读未读数 (列名 unread_count).
 */
public class ChatMessageBean implements Parcelable {
    /**
     * The query must alias its count column with this name, or unreadCount stays 0.
     */
    public static final String UNREAD_COUNT = "unread_count";

    public long id;
    public String mid;
    public int type;
    public String body;
    public String gid;
    public String from;
    public String to;
    public String name;
    public int read;
    public int status;
    public String timestamp;
    public String bizType;
    public String url;
    public String thumbUrl;
    public String extend;
    public String groupName;
    public String groupAvatar;
    public int unreadCount;

    public ChatMessageBean(Cursor cursor, boolean withMessage, boolean withGroup, boolean withUnread) {
        // gid is read from the message columns whatever the flags are, so a message row supplies
        // it even when withMessage is false.
        gid = string(cursor, GroupMessageColumns.GID);
        if (withMessage) {
            // Math.max turns a missing _id index of -1 into 0, so the first column is read
            // instead.
            id = cursor.getLong(Math.max(0, cursor.getColumnIndex(GroupMessageColumns._ID)));
            mid = string(cursor, GroupMessageColumns.MID);
            type = integer(cursor, GroupMessageColumns.TYPE);
            body = string(cursor, GroupMessageColumns.BODY);
            from = string(cursor, GroupMessageColumns.FROM);
            to = string(cursor, GroupMessageColumns.TO);
            name = string(cursor, GroupMessageColumns.NAME);
            read = integer(cursor, GroupMessageColumns.READ);
            status = integer(cursor, GroupMessageColumns.STATUS);
            timestamp = string(cursor, GroupMessageColumns.TIMESTAMP);
            bizType = string(cursor, GroupMessageColumns.BIZTYPE);
            url = string(cursor, GroupMessageColumns.URL);
            thumbUrl = string(cursor, GroupMessageColumns.THUMBURL);
            extend = string(cursor, GroupMessageColumns.EXTEND);
        }
        if (withGroup) {
            // The group table's gid is used only when the message columns gave none.
            if (gid == null) {
                gid = string(cursor, GroupColumns.GID);
            }
            groupName = string(cursor, GroupColumns.NAME);
            groupAvatar = string(cursor, GroupColumns.AVATAR);
        }
        if (withUnread) {
            unreadCount = integer(cursor, UNREAD_COUNT);
        }
    }

    /**
     * Returns null when the column is absent (getColumnIndex gives -1) instead of throwing.
     */
    static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * An absent column yields 0, which for read, status and unreadCount cannot be told apart from
     * a stored 0.
     */
    static int integer(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /**
     * The read order must match writeToParcel exactly; a new field has to go in at the same
     * position in both methods.
     */
    protected ChatMessageBean(Parcel in) {
        id = in.readLong();
        mid = in.readString();
        type = in.readInt();
        body = in.readString();
        gid = in.readString();
        from = in.readString();
        to = in.readString();
        name = in.readString();
        read = in.readInt();
        status = in.readInt();
        timestamp = in.readString();
        bizType = in.readString();
        url = in.readString();
        thumbUrl = in.readString();
        extend = in.readString();
        groupName = in.readString();
        groupAvatar = in.readString();
        unreadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mid);
        dest.writeInt(type);
        dest.writeString(body);
        dest.writeString(gid);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(name);
        dest.writeInt(read);
        dest.writeInt(status);
        dest.writeString(timestamp);
        dest.writeString(bizType);
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeString(extend);
        dest.writeString(groupName);
        dest.writeString(groupAvatar);
        dest.writeInt(unreadCount);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android uses this creator to rebuild single instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<ChatMessageBean> CREATOR = new Parcelable.Creator<ChatMessageBean>() {
        public ChatMessageBean createFromParcel(Parcel source) {
            return new ChatMessageBean(source);
        }

        public ChatMessageBean[] newArray(int size) {
            return new ChatMessageBean[size];
        }
    };
}
