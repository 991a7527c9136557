/*
 * Lazily created singleton that builds seven broadcast PendingIntents once and schedules them as
 * one-shot RTC_WAKEUP alarms through the system AlarmManager. Three wake-up schedulers set an
 * alarm at a fixed or random time of the current day, and only when the new push mode is off. The
 * zero-flow alarm goes off at a random time in the early hours of the next night. A local
 * notification time is given as an offset from 19:00, turned into an absolute time, saved to
 * SharedPreferences and then scheduled. The constructor needs the application instance, so
 * getInstance must not run before it exists.
 */
package ctrip.base.logical.component.controler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ctrip.android.view.notify.CtripLocalNotifyManager;
import ctrip.android.view.receiver.WakeUpReceiver;
import ctrip.android.view.zeroflow.ZeroFlowReceiver;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CtripConfig;
import ctrip.business.database.OtherDBUtil;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

public class CtripAlarmController {
	private static CtripAlarmController instance;
	/**
	 * These objects are reused for every set and cancel, so a cancel matches the alarm that was
	 * set with the same field.
	 */
	private PendingIntent wakeUp4Intent;
	private PendingIntent wakeUp5Intent;
	private PendingIntent wakeUp10Intent;
	private PendingIntent wakeUp11Intent;
	private PendingIntent localNotifyIntent;
	private PendingIntent zeroFlowIntent;
	private PendingIntent saleNotifyIntent;
	private AlarmManager alarmManager;

	/**
	 * Intents that differ only in extras count as equal, so the separate request codes keep the
	 * PendingIntents apart. Without FLAG_UPDATE_CURRENT an existing PendingIntent is reused as it
	 * stands and its extras are not updated (FLAG_IMMUTABLE is required from Android 12).
	 */
	private CtripAlarmController() {
		// The four wake-up intents target WakeUpReceiver directly and differ only in the
		// WAKE_UP_TIME extra.
		Intent intent = new Intent(CtripBaseApplication.getInstance(),
				WakeUpReceiver.class);
		intent.putExtra("WAKE_UP_TIME", 4);
		wakeUp4Intent = PendingIntent.getBroadcast(
				CtripBaseApplication.getInstance(), 1796, intent, PendingIntent.FLAG_IMMUTABLE);
		intent = new Intent(CtripBaseApplication.getInstance(),
				WakeUpReceiver.class);
		intent.putExtra("WAKE_UP_TIME", 5);
		wakeUp5Intent = PendingIntent.getBroadcast(
				CtripBaseApplication.getInstance(), 1797, intent, PendingIntent.FLAG_IMMUTABLE);
		intent = new Intent(CtripBaseApplication.getInstance(),
				WakeUpReceiver.class);
		intent.putExtra("WAKE_UP_TIME", 10);
		wakeUp10Intent = PendingIntent.getBroadcast(
				CtripBaseApplication.getInstance(), 1798, intent, PendingIntent.FLAG_IMMUTABLE);
		intent = new Intent(CtripBaseApplication.getInstance(),
				WakeUpReceiver.class);
		intent.putExtra("WAKE_UP_TIME", 11);
		wakeUp11Intent = PendingIntent.getBroadcast(
				CtripBaseApplication.getInstance(), 1799, intent, PendingIntent.FLAG_IMMUTABLE);
		// Local and sale notifications use action strings rather than a receiver class.
		intent = new Intent("ctrip.android.view.LOCAL_NOTIFY");
		intent.putExtra("WAKE_UP_TIME", 30);
		localNotifyIntent = PendingIntent.getBroadcast(
				CtripBaseApplication.getInstance(), 1800, intent, PendingIntent.FLAG_IMMUTABLE);
		intent = new Intent(CtripBaseApplication.getInstance(),
				ZeroFlowReceiver.class);
		zeroFlowIntent = PendingIntent.getBroadcast(
				CtripBaseApplication.getInstance(), 1801, intent, PendingIntent.FLAG_IMMUTABLE);
		intent = new Intent("ctrip.android.view.SALE_NOTIFY");
		saleNotifyIntent = PendingIntent.getBroadcast(
				CtripBaseApplication.getInstance(), 1808, intent, PendingIntent.FLAG_IMMUTABLE);

		alarmManager = (AlarmManager) CtripBaseApplication.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
	}

	public static CtripAlarmController getInstance() {
		if (instance == null) {
			instance = new CtripAlarmController();
		}
		return instance;
	}

	public void startZeroFlowDownload() {
		// Cancelled before the checks, so switching the setting off also drops an alarm already
		// pending.
		alarmManager.cancel(zeroFlowIntent);
		if ("F".equals(OtherDBUtil
				.getUserSetting("USER_SETTIN_ZERO_DELIVERY_IS_OPEN"))
				|| ApplicationCache.getInstance().getBootServiceDataModel().closeWifiUpdate) {
			return;
		}
		// Example: called on day D, the calendar becomes midnight of D+1; Math.random() of 0.5
		// adds 4 h, or 14,400,000 ms, so the alarm is at 04:00 on D+1.
		Calendar cale = DateUtil.getLocalCalendar();
		cale.add(Calendar.DAY_OF_YEAR, 1);
		cale.set(Calendar.HOUR_OF_DAY, 0);
		cale.set(Calendar.MINUTE, 0);
		cale.set(Calendar.SECOND, 0);
		// random offset between 2 and 6 hours after midnight
		long times = Math.round((2 + Math.random() * (6 - 2)) * 60 * 60
				* 1000);
		times = cale.getTimeInMillis() + times;
		alarmManager.set(AlarmManager.RTC_WAKEUP, times, zeroFlowIntent);
	}

	public void startUrgentNotictAlarm() {
		if (!CtripConfig.IS_USE_NEW_PUSH) {
			// A refresh interval of -2 cancels the wake-up alarms instead of setting one.
			if (BusinessController.getRefreshInterval() == -2) {
				cancleAllAlarm();
				return;
			}
			// Today at 10:00:00.000; when that time has passed, AlarmManager fires the alarm at
			// once.
			Calendar cale = DateUtil.getCurrentCalendar();
			cale.set(Calendar.HOUR_OF_DAY, 10);
			cale.set(Calendar.MINUTE, 0);
			cale.set(Calendar.SECOND, 0);
			cale.set(Calendar.MILLISECOND, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP, cale.getTimeInMillis(),
					wakeUp10Intent);
		}
	}

	public void startOrderNotictAlarm() {
		if (!CtripConfig.IS_USE_NEW_PUSH) {
			if (BusinessController.getRefreshInterval() == -2) {
				cancleAllAlarm();
				return;
			}
			// The int cast truncates and Math.random() is below 1, so the hour is 11 to 15 and
			// minute and second are 0 to 59; MILLISECOND is not set and keeps the current value.
			int times = (int) (11 + Math.random() * (16 - 11));
			int minute = (int) (0 + Math.random() * (60 - 0));
			Calendar cale = DateUtil.getCurrentCalendar();
			cale.set(Calendar.HOUR_OF_DAY, times);
			cale.set(Calendar.MINUTE, minute);
			cale.set(Calendar.SECOND, (int) (0 + Math.random() * (60 - 0)));
			alarmManager.set(AlarmManager.RTC_WAKEUP, cale.getTimeInMillis(),
					wakeUp11Intent);
		}
	}

	/**
	 * Only the 4, 10 and 11 wake-ups are cancelled; the 5, local, zero-flow and sale alarms stay.
	 * Exceptions are ignored.
	 */
	public void cancleAllAlarm() {
		try {
			alarmManager.cancel(wakeUp4Intent);
			alarmManager.cancel(wakeUp11Intent);
			alarmManager.cancel(wakeUp10Intent);
		} catch (Exception e) {
		}
	}

	public void startOtherAlarm() {
		if (!CtripConfig.IS_USE_NEW_PUSH) {
			Calendar cale = DateUtil.getCurrentCalendar();
			// The hour is 4 or 5; this scheduler does not check the refresh interval.
			int times = (int) (4 + Math.random() * (6 - 4));
			int minute = (int) (0 + Math.random() * (60 - 0));
			int second = (int) (0 + Math.random() * (60 - 0));
			cale.set(Calendar.HOUR_OF_DAY, times);
			cale.set(Calendar.MINUTE, minute);
			cale.set(Calendar.SECOND, second);
			alarmManager.set(AlarmManager.RTC_WAKEUP, cale.getTimeInMillis(),
					wakeUp5Intent);
		}
	}

	/**
	 * With flag true the argument is an offset from 19:00, not an absolute time; with flag false
	 * it is ignored and the pending alarm is cancelled.
	 */
	public void setLocalNotification(boolean flag, long remindTimeInMills) {
		if (flag) {
			remindTimeInMills = checkAndSetTime(remindTimeInMills);
			SharedPreferences remindPreferences = CtripBaseApplication
					.getInstance().getApplicationContext()
					.getSharedPreferences(
							CtripLocalNotifyManager.getInstance().REMINDFILE,
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = remindPreferences.edit();
			editor.putLong(
					CtripLocalNotifyManager.getInstance().REMINDTIME,
					remindTimeInMills);
			// commit writes synchronously, so the saved time is stored before the alarm is set.
			editor.commit();
			setLocalNotification(remindTimeInMills);
		} else {
			try {
				alarmManager.cancel(localNotifyIntent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Takes an absolute time and saves nothing; set replaces any pending alarm for the same
	 * PendingIntent.
	 */
	public void setLocalNotification(long remindTimeInMills) {
		alarmManager.set(AlarmManager.RTC_WAKEUP, remindTimeInMills,
				localNotifyIntent);
	}

	public void setSaleNotification(long remindTimeInMills) {
		alarmManager.set(AlarmManager.RTC_WAKEUP, remindTimeInMills,
				saleNotifyIntent);
	}

	/**
	 * Example: at 20:30 an offset of 3,600,000 gives tomorrow's 19:00 plus 1 h, so 20:00 tomorrow;
	 * at 10:00 an offset of 0 gives 19:00 today.
	 */
	public long checkAndSetTime(long remindTimeInMills) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		cal.set(year, month, day, 19, 0, 0);
		long todayInMills = cal.getTimeInMillis();
		// The check uses the hour only, so from 19:00 to 19:59 the base is already the next day.
		if (hour < 19) {
			remindTimeInMills = todayInMills + remindTimeInMills;
		} else {
			// 86,400,000 ms is one day, which moves the base to 19:00 tomorrow.
			remindTimeInMills = todayInMills + remindTimeInMills
					+ 86400000L;
		}
		return remindTimeInMills;
	}
}
