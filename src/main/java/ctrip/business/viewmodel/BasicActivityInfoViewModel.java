/*
 * Describes an ad activity for a business, page and sub-business. It holds the kind of activity
 * (default NoActivity), title, link, remark, H5 title and how its price is calculated (default
 * NoCalc).
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

public class BasicActivityInfoViewModel extends ViewModel implements Cloneable {
	public Advertise_Business_Type businessType;
	
	public Advertise_Page_Type pageType;
	
	public Advertise_Business_SubType subBusinessType;
	
	public ActivityType activityType=ActivityType.NoActivity;
	public String activityTitle="";
	public String activityURL="";
	public String activityRemark = "";
	   
	public String h5Title="";
	
	public CalculateType calcType=CalculateType.NoCalc;
	
	public PriceType activityPrice = new PriceType();

	/**
	 * Copies via super.clone. Any exception is logged and null is returned, so callers must check
	 * the result.
	 */
	@Override
	public BasicActivityInfoViewModel clone() {
		BasicActivityInfoViewModel cloneModel = null;
		try {
			cloneModel = (BasicActivityInfoViewModel) super.clone();
		} catch (Exception e) {
			LogUtil.d("Exception", e);
		}
		
		return cloneModel;
	}
	
	public enum ActivityType{NoActivity,H5Page,DescriptionText,Special}
	
	public enum CalculateType{NoCalc,OrderCalc,UnitPriceCalc}
	
}
