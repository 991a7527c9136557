/*
 * Declares one callback method with no arguments and no result.
 */
package ctrip.android.fragment.dialog;

public interface ExcuteCallback {
	public void callBack();
}
