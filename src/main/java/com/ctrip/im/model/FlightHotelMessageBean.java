/*
 * Copies seven message columns from the cursor's current row through ChatMessageBean's static
 * helpers, so missing columns become null instead of throwing. It parcels the same seven strings.
 * The Parcel constructor and writeToParcel must keep one order: mid, gid, from, body, bizType,
 * timestamp, extend.
 */
package com.ctrip.im.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.ctrip.im.watch.orm.GroupMessageColumns;

/**
 * 机票/酒店群的一条消息 (最近N条消息查询的一行).
 */
public class FlightHotelMessageBean implements Parcelable {
    public String mid;
    public String gid;
    public String from;
    public String body;
    public String bizType;
    public String timestamp;
    public String extend;

    /**
     * Reads only the row the cursor is on now; moving the cursor is left to the caller.
     */
    public FlightHotelMessageBean(Cursor cursor) {
        mid = ChatMessageBean.string(cursor, GroupMessageColumns.MID);
        gid = ChatMessageBean.string(cursor, GroupMessageColumns.GID);
        from = ChatMessageBean.string(cursor, GroupMessageColumns.FROM);
        body = ChatMessageBean.string(cursor, GroupMessageColumns.BODY);
        bizType = ChatMessageBean.string(cursor, GroupMessageColumns.BIZTYPE);
        timestamp = ChatMessageBean.string(cursor, GroupMessageColumns.TIMESTAMP);
        extend = ChatMessageBean.string(cursor, GroupMessageColumns.EXTEND);
    }

    /**
     * Reads in the order writeToParcel writes; reordering either side silently swaps values, for
     * example putting gid into mid.
     */
    protected FlightHotelMessageBean(Parcel in) {
        mid = in.readString();
        gid = in.readString();
        from = in.readString();
        body = in.readString();
        bizType = in.readString();
        timestamp = in.readString();
        extend = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(gid);
        dest.writeString(from);
        dest.writeString(body);
        dest.writeString(bizType);
        dest.writeString(timestamp);
        dest.writeString(extend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds single instances and arrays through this creator when unparcelling.
     */
    public static final Parcelable.Creator<FlightHotelMessageBean> CREATOR = new Parcelable.Creator<FlightHotelMessageBean>() {
        public FlightHotelMessageBean createFromParcel(Parcel source) {
            return new FlightHotelMessageBean(source);
        }

        public FlightHotelMessageBean[] newArray(int size) {
            return new FlightHotelMessageBean[size];
        }
    };
}
