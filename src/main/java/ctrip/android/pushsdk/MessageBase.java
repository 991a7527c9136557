/*
 * Base for messages: a fixed type code from each subclass plus version 1.
 */
package ctrip.android.pushsdk;

abstract class MessageBase {
	protected MessageBase(int type) {
		this.type = type;
	}
	final int type;
	final int version = 1;
}
