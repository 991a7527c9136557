/*
 * Receives a two-button dialog's positive and negative clicks by dialog tag.
 */
package ctrip.android.fragment.dialog;

public interface CtripExcuteDialogFragmentCallBack {

	/** 是点击了两个按钮中的积极按钮回调
	 */
	public void onPositiveBtnClick(String dialogTag);

	/** 是点击了两个按钮中的消极按钮回调
	 */
	public void onNegtiveBtnClick(String dialogTag);

}
