/*
 * Lets a host supply a custom dialog view for a given dialog tag.
 */
package ctrip.android.fragment.dialog;

import android.view.View;

public interface CtripCustomerFragmentCallBack {

	/**
	 * 回调用自定义布局
	 */
	public View getCustomerView(String dialogTag);
}
