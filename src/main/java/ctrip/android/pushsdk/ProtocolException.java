/*
 * Checked error from parseProtocol, carrying the JSONException as its cause.
 */
package ctrip.android.pushsdk;

/**
 * 协议异常
 */
public class ProtocolException extends Exception {
	ProtocolException() {

	}

	ProtocolException(Throwable e) {
		super(e);
	}
}
