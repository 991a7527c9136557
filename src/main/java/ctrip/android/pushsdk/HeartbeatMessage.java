/*
 * Message of type 3 with no fields other than type and version.
 */
package ctrip.android.pushsdk;

class HeartbeatMessage extends MessageBase {

	HeartbeatMessage() {
		super(4);
	}

}
