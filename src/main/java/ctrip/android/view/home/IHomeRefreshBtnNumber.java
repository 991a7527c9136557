package ctrip.android.view.home;

/**
 * Single no-argument refresh callback; what it updates is left to implementers.
 */
public interface IHomeRefreshBtnNumber {
	public void refresh();
}
