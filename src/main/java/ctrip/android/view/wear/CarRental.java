/*
 * Plain data holder with four public String fields and no behavior.
 */
package ctrip.android.view.wear;

public class CarRental {

	public String LicensePlate;
	public String Driver;
	public String Distance;
	public String TimeRequired;
}
