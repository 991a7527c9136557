/*
 * Parcelable holder for one hotel's check-in date, link, name, address, phone and map bitmap, with
 * HOTEL_INFO as its key string. writeToParcel and the Parcel constructor must handle fields in the
 * same order, five strings then the bitmap, or values land in the wrong fields; Android rebuilds
 * instances through CREATOR.
 */
package com.valtanix.response;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class HotelInfo implements Parcelable {
    public static final String HOTEL_INFO = "hotelinfo";
    public String CheckInDate;
    public String HotelUrl;
    public String HotelName;
    public String HotelAddress;
    public String HotelPhone;
    public Bitmap Hotelmap;

    public String getCheckInDate(){return CheckInDate;}

    public String getHotelUrl(){return HotelUrl;}

    public String getHotelName(){return HotelName;}

    public String getHotelAddress(){return HotelAddress;}

    public String getHotelPhone(){return HotelPhone;}

    public Bitmap getHotelmap(){return Hotelmap;}

    public HotelInfo(){}

    public HotelInfo(Parcel parcel){
        CheckInDate = parcel.readString();
        HotelUrl = parcel.readString();
        HotelName = parcel.readString();
        HotelAddress = parcel.readString();
        HotelPhone = parcel.readString();
        // Bitmap is itself Parcelable; a null map written by writeParcelable reads back as null.
        Hotelmap = parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CheckInDate);
        dest.writeString(HotelUrl);
        dest.writeString(HotelName);
        dest.writeString(HotelAddress);
        dest.writeString(HotelPhone);
        dest.writeParcelable(Hotelmap, 0);
    }

    /**
     * Required static field for Parcelable; newArray only allocates, so every slot starts null.
     */
    public static final Creator<HotelInfo> CREATOR = new Creator<HotelInfo>() {
        @Override
        public HotelInfo createFromParcel(Parcel source) {
            return new HotelInfo(source);
        }

        @Override
        public HotelInfo[] newArray(int size) {
            return new HotelInfo[size];
        }
    };
}
