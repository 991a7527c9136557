/*
 * Pairs a canton code with its name. toString returns only the name, so it is null until
 * setCantonName is called.
 */
package ctrip.business.viewmodel;

public class CityCantonModel{
	private String	canton;	
	private String	cantonName;
	
	
	public String getCanton() {
		return canton;
	}
	public void setCanton(String canton) {
		this.canton = canton;
	}
	public String getCantonName() {
		return cantonName;
	}
	public void setCantonName(String cantonName) {
		this.cantonName = cantonName;
	}
	
	@Override
	public String toString() {
		return this.cantonName;
	}
}
