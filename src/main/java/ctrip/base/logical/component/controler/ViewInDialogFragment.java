package ctrip.base.logical.component.controler;

import ctrip.android.view.view.CtripBaseDialogFragment;

/**
 * 只有在Dialogfragment中的view才需要在其附属dialog关闭时关闭自身
 *
 */
public interface ViewInDialogFragment {
	/**
	 * 设置容纳view 的Dialogfragment
	 * @param dialog
	 */
	void setBaseDialogFragment(CtripBaseDialogFragment dialog);
	/**
	 * 清除dialogfragment
	 */
	void removeFragment();
}
