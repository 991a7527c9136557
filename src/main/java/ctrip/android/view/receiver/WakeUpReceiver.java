/*
 * Alarm-driven receiver that acts on the "WAKE_UP_TIME" int extra. A refresh interval of -2 from
 * BusinessController cancels every alarm and ends the call. Code 5 starts the order notice alarm
 * when today's hotel order list is non-empty. Code 10 posts a notification for the first unread
 * urgent notice and broadcasts it, and code 4 starts the other alarms. The default branch does
 * nothing.
 */
package ctrip.android.view.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.home.CtripHomeActivity;
import ctrip.android.view.push.PushReceiver;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAlarmController;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.business.R;
import ctrip.business.controller.BusinessController;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.enumclass.NoticeTypeEnum;
import ctrip.business.hotel.model.HotelOrderCommentNoticeModel;
import ctrip.business.util.DataReadThreadCallBack;
import ctrip.business.viewmodel.PublicNoticeModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class WakeUpReceiver extends BroadcastReceiver {

	private Context receiveContext;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Checked before the extra is read, so -2 wins over any wake-up code.
		int refreshInterval = BusinessController.getRefreshInterval();
		if (refreshInterval == -2) {
			CtripAlarmController.getInstance().cancleAllAlarm();
			return;
		}
		receiveContext = context;
		LogUtil.e("WakeUpReceiver  enter");
		// A missing extra reads as 0 and hits the default branch.
		int wakeUpTime = intent.getIntExtra("WAKE_UP_TIME", 0);
		LogUtil.e("WakeUpReceiver  enter==" + String.valueOf(wakeUpTime));
		switch (wakeUpTime)
		{
		case 5:
			checkOrderNotice();
			break;
		case 10:
			showUrgentNotification(context);
			break;
		case 4:
			CtripAlarmController.getInstance().startOtherAlarm();
			break;
		case 11:
			(new Thread(idleRunnable)).start();
			break;
		default:
			break;
		}
	}

	private Runnable idleRunnable = new Runnable() {
		@Override
		public void run()
		{
		}
	};

	private DataReadThreadCallBack urgentNoticeCallback = new DataReadThreadCallBack() {

		@Override
		public void onBusinessFinish(ResponseModel res)
		{

			if (res.isSuccess() && OtherDBUtil.getPublicNoticeListNotERead(NoticeTypeEnum.UrgentMessage).size() > 0)
			{
				CtripAlarmController.getInstance().startUrgentNotictAlarm();
			}
		}

	};

	private DataReadThreadCallBack hotelCommentCallback = new DataReadThreadCallBack() {

		@Override
		public void onBusinessFinish(ResponseModel res)
		{
			final ArrayList<HotelOrderCommentNoticeModel> list = OtherDBUtil.getTodayReadyHotelOrderList();
			if (res.isSuccess() && list.size() > 0)
			{
				showHotelCommentNotification(receiveContext, list.size());
			}
		}

	};

	/**
	 * With no hotel orders for today, no alarm is started and existing alarms are left as they
	 * are.
	 */
	private void checkOrderNotice()
	{
		if (OtherDBUtil.getTodayHotelOrderList().size() > 0) {
			CtripAlarmController.getInstance().startOrderNotictAlarm();
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showHotelCommentNotification(Context mainActivity, int count) {
		String isSoundNotify = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_MSG_ENABLE_SOUND_NOTIFY);
		boolean needAlertSound = "T".equals(isSoundNotify);
		String isVibrateNotify = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_MSG_ENABLE_VIBRATE_NOTIFY);
		boolean needVibrate = "T".equals(isVibrateNotify);
		NotificationManager manager = (NotificationManager) CtripBaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(receiveContext, H5Container.class);
		intent.putExtra(PushReceiver.FROMPUSHINTENT, true);
		H5JumpModel.H5JumpModelBuilder builder = new H5JumpModel.H5JumpModelBuilder();
		builder.modelType = CtripH5Manager.H5MYCTRIPTYPE;
		builder.setMyCtripActionType(3);
		intent.putExtra("load url", CtripH5Manager.makeUrl(builder.creator()));
		PendingIntent activity = PendingIntent.getActivity(CtripBaseApplication.getInstance().getBaseContext(), 90473766, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification notification = new Notification.Builder(CtripBaseApplication.getInstance()).setContentTitle("酒店点评").setContentText("有"+ count +"个酒店订单可点评")
				.setContentIntent(activity).setSmallIcon(R.drawable.common_ic_launcher)
				.setTicker("酒店点评").setWhen(System.currentTimeMillis()).getNotification();
		notification.ledARGB = 0xFF00FF00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 300;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (needAlertSound)
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		manager.notify(90473766, notification);
		if (needVibrate) {
			Vibrator vibrator = (Vibrator) CtripBaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 100, 500, 100, 500, 100, 500 }, -1);
			LogUtil.d("通知====震动zzzz");
		}
		Intent receiveMessageIntent = new Intent("HOTEL_ORDER_TAG");
		receiveMessageIntent.putExtra("message_count", count);
		mainActivity.sendBroadcast(receiveMessageIntent);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showUrgentNotification(Context mainActivity) {
		// Only the first unread urgent notice is shown. An empty list or an empty body posts
		// nothing and sends no broadcast.
		final ArrayList<PublicNoticeModel> list = OtherDBUtil.getPublicNoticeListNotERead(NoticeTypeEnum.UrgentMessage);
		PublicNoticeModel messageModel = null;
		String message = "";
		String messageTitle = "";
		if (list.size() > 0) {
			messageModel = list.get(0);
			message = messageModel.noticeBody;
			messageTitle = messageModel.noticeTitle;
		}
		if (!StringUtil.emptyOrNull(message)) {
			String isSoundNotify = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_MSG_ENABLE_SOUND_NOTIFY);
			boolean needAlertSound = "T".equals(isSoundNotify);
			String isVibrateNotify = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_MSG_ENABLE_VIBRATE_NOTIFY);
			boolean needVibrate = "T".equals(isVibrateNotify);
			NotificationManager manager = (NotificationManager) CtripBaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			// Tapping opens the home activity with HOME_PAGE_INDEX 3.
			Intent intent = new Intent(mainActivity, CtripHomeActivity.class);
			intent.putExtra("HOME_PAGE_INDEX", 3);
			// The same fixed number is the request code here and the notify id below.
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent, and re-posting with that id
			// replaces the previous urgent notification, so at most one is shown.
			PendingIntent activity = PendingIntent.getActivity(mainActivity, 90473509, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(mainActivity).setContentTitle(messageTitle).setContentText(message)
					.setContentIntent(activity).setSmallIcon(R.drawable.common_ic_launcher)
					.setTicker(messageTitle).setWhen(System.currentTimeMillis()).getNotification();
			// The green LED blinks 300 ms on and 300 ms off; FLAG_SHOW_LIGHTS enables it, and
			// FLAG_AUTO_CANCEL removes the notification once tapped.
			notification.ledARGB = 0xFF00FF00;
			notification.ledOnMS = 300;
			notification.ledOffMS = 300;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Sound is added only when the user setting is exactly "T"; vibration below follows
			// its own setting the same way.
			if (needAlertSound)
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			manager.notify(90473509, notification);
			if (needVibrate) {
				Vibrator vibrator = (Vibrator) CtripBaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
				// The pattern waits 100 ms and vibrates 500 ms three times, 1800 ms in all; a
				// repeat index of -1 plays it once.
				vibrator.vibrate(new long[] { 100, 500, 100, 500, 100, 500 }, -1);
				LogUtil.d("通知====震动zzzz");
			}
			// Lets in-app listeners react with the notice's title, body and model.
			Intent receiveMessageIntent = new Intent("URGENT_NOTICE_TAG");
			receiveMessageIntent.putExtra("MESSAGE_TITLE", messageTitle);
			receiveMessageIntent.putExtra("message", message);
			receiveMessageIntent.putExtra("message_model", messageModel);
			mainActivity.sendBroadcast(receiveMessageIntent);
		}
	}
}
