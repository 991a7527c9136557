/*
 * Location item with ids, codes, names, country and string coordinates. districtID defaults to -1
 * and countryEnum to null, unlike the other zero or empty defaults.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class BasicLocationDataModel extends ViewModel implements Cloneable{
	private static final long serialVersionUID = 992022003606792657L;
	public int itemKey = 0;
	public int itemID = 0;
	public String itemCode = "";
	public String itemName = "";
	public String itemShortName = "";
	public int countryID = 0;
	public CityModel.CountryEnum countryEnum = null;
	public String countryName = "";
	public int districtID = -1;
	public String longitude = "";
	public String latitude = "";
	public String itemFirstLetterPY = "";
	public int categoryBitmap = 0;
	
	/**
	 * Returns null after logging if super.clone throws.
	 */
	@Override
	public BasicLocationDataModel clone() {
		BasicLocationDataModel cloneModel = null;
		try {
			cloneModel = (BasicLocationDataModel) super.clone();
		} catch (Exception e) {
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
