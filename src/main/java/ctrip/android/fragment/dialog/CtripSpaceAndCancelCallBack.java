package ctrip.android.fragment.dialog;

/**用于空白区域和按钮时候回调使用
 *
 */
public interface CtripSpaceAndCancelCallBack {

	/**
	 * 是点击了空白部分关闭fragment 回调此 方法
	 */
	public void onSpaceClick(String dialogTag);

	/**
	 * 点击返回键关闭 dialog 回调
	 */
	public void onCanceled(String dialogTag);

}
