/*
 * Describes one global ad slot: its business and page enums (null by default), an ad number, an
 * image link and an action link. clone returns null after logging if cloning is unsupported.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.business.enumclass.BasicBusinessTypeEnum;
import ctrip.business.enumclass.BasicPageTypeEnum;
import ctrip.foundation.util.LogUtil;

public class Global_AD_Manage_Model extends ViewModel implements Cloneable{
	private static final long serialVersionUID = -4839370415569915873L;

	public BasicBusinessTypeEnum  businessType=null;
	public BasicPageTypeEnum  pageCode=null;
	
	public int  aDNumber=0;
	
	public String  imageUrl="";
	
	public String  actionUrl="";

	@Override
	public Global_AD_Manage_Model clone() {
		Global_AD_Manage_Model cloneModel = null;
		try {
			cloneModel = (Global_AD_Manage_Model) super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
