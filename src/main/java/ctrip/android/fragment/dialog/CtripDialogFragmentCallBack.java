/*
 * Base callback class whose button, space-click and back-key methods are all empty, so subclasses
 * override only what they need. getCustomerView returns null unless it is overridden.
 */
package ctrip.android.fragment.dialog;

import android.view.View;

/**fragment回调类
 *
 */
public class CtripDialogFragmentCallBack {

	/** 是点击了单选按钮回调
	 */
	public void onSingleBtnClick(String dialogTag) {

	}

	/** 是点击了两个按钮中的积极按钮回调
	 */
	public void onPositiveBtnClick(String dialogTag) {

	}

	/** 是点击了两个按钮中的消极按钮回调
	 */
	public void onNegtiveBtnClick(String dialogTag) {

	}

	/** 点击空白部分关闭fragment  回调此 方法
	 */
	public void onSpaceClick(String dialogTag) {

	}

	/** 点击返回键关闭 dialog 回调
	 */
	public void onCanceled(String dialogTag) {

	}

	/** 回调用自定义布局
	 */
	public View getCustomerView(String dialogTag) {

		return null;
	}
}
