/*
 * Checked error that WearableFuture.getResult may throw, caught in WearBaseRequestTask's data
 * callback.
 */
package ctrip.android.view.wear;

public class WearableException extends Exception {
	public WearableException() {
	}
	public WearableException(String detailMessage) {
		super(detailMessage);
	}
	public WearableException(Throwable throwable) {
		super(throwable);
	}
}
