/*
 * Receives a single-button dialog's click by dialog tag.
 */
package ctrip.android.fragment.dialog;

public interface CtripSingleDialogFragmentCallBack {

	public void onSingleBtnClick(String dialogTag);

}
