/*
 * Plain holder of eighteen public String fields with a toString. Coordinates and times are kept as
 * strings too, so every field maps through DataMapConvert's String branch.
 */
package ctrip.android.view.wear;

public class FlightInfo {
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
	public String FromAddressLongitude;
	public String FromAddressLatitude;
	public String ToAddressLongitude;
	public String ToAddressLatitude;
	public String BoardingGate;
	/**
	 * Lists every field in declaration order inside brackets, with unset fields printed as null.
	 */
	@Override
	public String toString() {
		return "FlightInfo [OrderID=" + OrderID + ", Type=" + Type
				+ ", VendorName=" + VendorName + ", ProductName="
				+ ProductName + ", FromAddress=" + FromAddress
				+ ", FromAddressID=" + FromAddressID + ", ToAddress="
				+ ToAddress + ", ToAddressID=" + ToAddressID + ", DepartTime="
				+ DepartTime + ", ArriveTime=" + ArriveTime + ", ImageURLList="
				+ ImageURLList + ", DepartFlightBuilding="
				+ DepartFlightBuilding + ", ArriveFlightBuilding="
				+ ArriveFlightBuilding + ", FromAddressLongitude="
				+ FromAddressLongitude + ", FromAddressLatitude="
				+ FromAddressLatitude + ", ToAddressLongitude="
				+ ToAddressLongitude + ", ToAddressLatitude="
				+ ToAddressLatitude + ", BoardingGate=" + BoardingGate + "]";
	}
}
