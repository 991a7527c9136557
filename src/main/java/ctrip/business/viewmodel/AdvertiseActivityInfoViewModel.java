/*
 * Ad activity record whose fields default to an active, non-calculated activity with empty text
 * and a zero price. toString joins every field as name=value pairs and prints only priceValue for
 * price.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

public class AdvertiseActivityInfoViewModel extends ViewModel implements Cloneable {
	public boolean isHasActivity=true;
	public String startTime="";
	public String endTime="";
	public int aDType=0;
	public boolean isNeedCalc=false;
	public String aDTitle="";
	public String aDRemark="";
	public String actionURL="";
	public int calcType=0;
	public PriceType price=new PriceType(0);
	/**
	 * Delegates to super.clone; price gets no separate copy here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	@Override
	public String toString() {
		return "isHasActivity="+isHasActivity+"；startTime="+startTime+
		";endTime="+endTime+";aDType="+aDType+";isNeedCalc="
				+isNeedCalc+";aDTitle="+aDTitle+";aDRemark="
				+aDRemark+";actionURL="+actionURL+";calcType="+calcType+";price="
				+price.priceValue;
	}
}
