/*
 * Holds one travel agenda entry as plain strings: order, type, vendor and product, departure and
 * arrival places with IDs and coordinates, times, images, buildings and gate. It travels between
 * Android components as a Parcelable. writeToParcel writes all eighteen fields in a fixed
 * sequence, and the Parcel constructor reads them back in that same sequence. CREATOR calls that
 * constructor when the system rebuilds an instance. The no-argument constructor gives an empty
 * object for TravelScheduleCache to fill from a DataMap. Fields are public, so the getters and
 * setters are only one way to reach them.
 */
package com.valtanix.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelInfo implements Parcelable {

	public static final String TRAVEL_INFO = "travelinfo";
	
	/**
	 * Every field defaults to null and may stay null. Parcel writes and reads a null string as
	 * null, so an unset field still survives a round trip.
	 */
	public String OrderID;
	public String Type;
	public String VendorName;
	public String ProductName;
	public String FromAddress;
	public String FromAddressID;
	public String ToAddress;
	public String ToAddressID;
	public String DepartTime;
	public String ArriveTime;
	public String ImageURLList;
	public String DepartFlightBuilding;
	public String ArriveFlightBuilding;
	/**
	 * The coordinates are kept as text and are never parsed here, so any numeric check or
	 * conversion is up to the caller.
	 */
	public String FromAddressLongitude;
	public String FromAddressLatitude;
	public String ToAddressLongitude;
	public String ToAddressLatitude;
	public String BoardingGate;

	public String getVendorName() {
		return VendorName;
	}
	public void setVendorName(String vendorName) {
		VendorName = vendorName;
	}
	
	public String getBoardingGate() {
		return BoardingGate;
	}
	public void setBoardingGate(String boardingGate) {
		BoardingGate = boardingGate;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		this.OrderID = orderID;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		this.Type = type;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		this.ProductName = productName;
	}

	public String getFromAddress() {
		return FromAddress;
	}

	public void setFromAddress(String fromAddress) {
		FromAddress = fromAddress;
	}

	public String getFromAddressID() {
		return FromAddressID;
	}

	public void setFromAddressID(String fromAddressID) {
		FromAddressID = fromAddressID;
	}

	public String getToAddress() {
		return ToAddress;
	}

	public void setToAddress(String toAddress) {
		ToAddress = toAddress;
	}

	public String getToAddressID() {
		return ToAddressID;
	}

	public void setToAddressID(String toAddressID) {
		ToAddressID = toAddressID;
	}

	public String getDepartTime() {
		return DepartTime;
	}

	public void setDepartTime(String departTime) {
		DepartTime = departTime;
	}

	public String getArriveTime() {
		return ArriveTime;
	}

	public void setArriveTime(String arriveTime) {
		ArriveTime = arriveTime;
	}

	public String getImageURLList() {
		return ImageURLList;
	}

	public void setImageURLList(String imageURLList) {
		ImageURLList = imageURLList;
	}

	public String getDepartFlightBuilding() {
		return DepartFlightBuilding;
	}

	public void setDepartFlightBuilding(String departFlightBuilding) {
		DepartFlightBuilding = departFlightBuilding;
	}

	public String getArriveFlightBuilding() {
		return ArriveFlightBuilding;
	}

	public void setArriveFlightBuilding(String arriveFlightBuilding) {
		ArriveFlightBuilding = arriveFlightBuilding;
	}

	public String getFromAddressLongitude() {
		return FromAddressLongitude;
	}

	public void setFromAddressLongitude(String fromAddressLongitude) {
		FromAddressLongitude = fromAddressLongitude;
	}

	public String getFromAddressLatitude() {
		return FromAddressLatitude;
	}

	public void setFromAddressLatitude(String fromAddressLatitude) {
		FromAddressLatitude = fromAddressLatitude;
	}

	public String getToAddressLongitude() {
		return ToAddressLongitude;
	}

	public void setToAddressLongitude(String toAddressLongitude) {
		ToAddressLongitude = toAddressLongitude;
	}

	public String getToAddressLatitude() {
		return ToAddressLatitude;
	}

	public void setToAddressLatitude(String toAddressLatitude) {
		ToAddressLatitude = toAddressLatitude;
	}

	@Override
	public String toString() {
		return "TravelInfo [OrderID=" + OrderID + ", Type=" + Type
				+ ", ProductName=" + ProductName + ", FromAddress="
				+ FromAddress + ", FromAddressID=" + FromAddressID
				+ ", ToAddress=" + ToAddress + ", ToAddressID=" + ToAddressID
				+ ", DepartTime=" + DepartTime + ", ArriveTime=" + ArriveTime
				+ ", ImageURLList=" + ImageURLList + ", DepartFlightBuilding="
				+ DepartFlightBuilding + ", ArriveFlightBuilding="
				+ ArriveFlightBuilding + ", FromAddressLongitude="
				+ FromAddressLongitude + ", FromAddressLatitude="
				+ FromAddressLatitude + ", ToAddressLongitude="
				+ ToAddressLongitude + ", ToAddressLatitude="
				+ ToAddressLatitude + "]";
	}
	
	/**
	 * Leaves every field null. TravelScheduleCache creates instances this way before handing them
	 * to DataMapConvert to fill.
	 */
	public TravelInfo(){

	}

	/**
	 * Reads the fields in exactly the sequence writeToParcel writes them. If a field is added,
	 * removed or moved on only one side, every later value shifts into the wrong field, for
	 * example ToAddress would receive ToAddressID.
	 */
	public TravelInfo(Parcel in){
		OrderID = in.readString();
		Type = in.readString();
		VendorName = in.readString();
		ProductName = in.readString();
		FromAddress = in.readString();
		FromAddressID = in.readString();
		ToAddress = in.readString();
		ToAddressID = in.readString();
		DepartTime = in.readString();
		ArriveTime = in.readString();
		ImageURLList = in.readString();
		DepartFlightBuilding = in.readString();
		ArriveFlightBuilding = in.readString();
		FromAddressLongitude = in.readString();
		FromAddressLatitude = in.readString();
		ToAddressLongitude = in.readString();
		ToAddressLatitude = in.readString();
		BoardingGate = in.readString();
	}

	/**
	 * Zero means the parceled content holds no special objects such as file descriptors. Only
	 * strings are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is ignored because strings need no special handling. The write sequence
	 * must stay in step with the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(OrderID);
		dest.writeString(Type);
		dest.writeString(VendorName);
		dest.writeString(ProductName);
		dest.writeString(FromAddress);
		dest.writeString(FromAddressID);
		dest.writeString(ToAddress);
		dest.writeString(ToAddressID);
		dest.writeString(DepartTime);
		dest.writeString(ArriveTime);
		dest.writeString(ImageURLList);
		dest.writeString(DepartFlightBuilding);
		dest.writeString(ArriveFlightBuilding);
		dest.writeString(FromAddressLongitude);
		dest.writeString(FromAddressLatitude);
		dest.writeString(ToAddressLongitude);
		dest.writeString(ToAddressLatitude);
		// BoardingGate is written last, so it is also the last value the Parcel constructor reads.
		dest.writeString(BoardingGate);
		
	}
	
	/**
	 * Android finds this static field by its exact name CREATOR when unparceling. createFromParcel
	 * delegates to the Parcel constructor, and newArray returns an array of nulls of the requested
	 * length.
	 */
	public static final Parcelable.Creator<TravelInfo> CREATOR = new Parcelable.Creator<TravelInfo>(){

		@Override
		public TravelInfo createFromParcel(Parcel source) {
			return new TravelInfo(source);
		}

		@Override
		public TravelInfo[] newArray(int size) {
			return new TravelInfo[size];
		}
		
	};
	
}
