/*
 * Hooks for a parsed push message arriving and for resetting the heartbeat alarm.
 */
package ctrip.android.pushsdk;

public interface ConnectCallBack {
	public void onPushMsgArrived(PushMessage pushMessage);
	public void ResetHeartBeatAlarm();
}
