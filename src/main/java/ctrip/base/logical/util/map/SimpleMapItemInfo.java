/*
 * Parcelable record of a map point (coordinates, title, subtitle) that SimpleMapActivity receives
 * as an intent array. writeToParcel and readFromParcel use the same field order: latitude,
 * longitude, title, subTitle. Changing one side requires changing the other.
 */
package ctrip.base.logical.util.map;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleMapItemInfo implements Parcelable {

	public double latitude;
	public double longitude;
	public String title;
	public String subTitle;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(title);
		dest.writeString(subTitle);
	}

	/**
	 * Parcelable requires this field name. Each createFromParcel call builds a new instance by
	 * reading the fields in write order.
	 */
	public static final Creator<SimpleMapItemInfo> CREATOR = new Creator<SimpleMapItemInfo>() {
		@Override
		public SimpleMapItemInfo createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public SimpleMapItemInfo[] newArray(int size) {
			return createArray(size);
		}

		public SimpleMapItemInfo readFromParcel(Parcel source) {
			SimpleMapItemInfo info = new SimpleMapItemInfo();
			info.latitude = source.readDouble();
			info.longitude = source.readDouble();
			info.title = source.readString();
			info.subTitle = source.readString();

			return info;
		}

		public SimpleMapItemInfo[] createArray(int size) {
			return new SimpleMapItemInfo[size];
		}
	};
}
