/*
 * Base for all notification builders. The constructor reads the sound setting and renders the
 * title and content through NotificationUtil.signedString colour markup. Subclasses override
 * buildNotification, calling super for icon, LED, auto-cancel and sound, and may also override
 * addPendingIntent and valueCheck. getNotification runs build and then addPendingIntent, falls
 * back to a basic build on null or exception, and finally sets contentIntent from the parameters
 * by a fixed priority.
 */
package ctrip.base.logical.component.commonview.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import ctrip.android.view.receiver.NotificationReceiver;
import ctrip.business.R;
import ctrip.business.database.OtherDBUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Notification基类
 * 
 */
public class NotificationContext {
	/**
	 * Wrap the highlighted characters of the title and the content; signEnd closes either one.
	 */
	public static final String signTitleStart = "<font color=\"#80d9ff\">";
	public static final String signContentStart = "<font color=\"#ffffff\">";
	public static final String signEnd = "</font>";
	/**
	 * Set by the service after construction and before getNotification, so the intents built there
	 * carry the posted id.
	 */
	protected int notifyId = 0;
	// 大图标路径
	protected String lagerIconPath = "";
	// 标题
	protected String title = "";
	protected String content = "";
	protected Context context = null;
	// 是否允许声音
	boolean soundEnabled = false;
	// action
	protected String action = "";
	// 参数对象
	protected ParamModel param = null;
	// notification
	protected Notification notify = null;
	protected String comAction = "";

	public NotificationContext(Context context, ParamModel param) {
		String allowSound = OtherDBUtil
				.getUserSetting(OtherDBUtil.OPTION_MSG_ENABLE_SOUND_NOTIFY);
		// Sound is on only when the stored setting is exactly "T".
		soundEnabled = "T".equals(allowSound);
		this.context = context;
		this.param = param;

		// 创建显示的文本
		title = NotificationUtil.signedString(param.title, param.titleColor,
				signTitleStart, signEnd);
		content = NotificationUtil.signedString(param.content,
				param.contentColor, signContentStart, signEnd);

		// action
		action = param.action;
		comAction = param.comAction;
	}

	@SuppressWarnings("deprecation")
	protected Notification buildNotification() {
		// setLocalOnly keeps the notification from being bridged to other devices such as
		// wearables.
		Notification notification = new NotificationCompat.Builder(context)
				.setLocalOnly(true).build();

		notification.icon = R.drawable.common_ic_notification;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 300;
		// Auto-cancel removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (soundEnabled) {
			// Without a custom path the system default sound is used; otherwise the path is parsed
			// as a sound URI.
			if (StringUtil.emptyOrNull(param.soundPath)) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else {
				notification.sound = Uri.parse(param.soundPath);
			}
		}

		return notification;
	}

	protected Notification addPendingIntent(Notification notification) {
		return notification;
	}

	public Notification getNotification() {
		Notification notification = null;

		try {
			// Exceptions from either step are printed and swallowed so the fallback below can
			// still run.
			notification = buildNotification();
			notification = addPendingIntent(notification);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (notification == null) {
			// The fallback uses the same parameters with the basic layout; if its own check fails,
			// the result stays null and the service shows nothing.
			notification = buildFallbackNotification(param);
		}

		if (notification != null) {
			// The priority order is: a ready PendingIntent; then param.intent wrapped as the
			// "target" extra of a broadcast to NotificationReceiver; otherwise a default
			// broadcast.
			if (param.pendingIntent != null) {
				notification.contentIntent = param.pendingIntent;
			} else if (param.intent != null) {
				// This changes the caller's intent in place, giving it FLAG_ACTIVITY_NEW_TASK
				// before it is embedded.
				param.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent intent = new Intent(context,
						NotificationReceiver.class);
				intent.setAction("ctrip.android.view.receiver.NotificationReceiver");
				intent.putExtra("notifyId", notifyId);
				intent.putExtra("pid", param.pid);
				intent.putExtra("businessType", param.businessType);
				intent.putExtra("target", param.intent);
				// The request code comes from the current time, and FLAG_CANCEL_CURRENT replaces
				// any earlier PendingIntent with the same code.
				notification.contentIntent = PendingIntent.getBroadcast(
						context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), intent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				// 没有参数的情况，需要一个默认的Intent，在Receiver当中处理
				Intent intent = new Intent(
						"ctrip.android.view.receiver.NotificationReceiver");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// This replaces the action given in the constructor, so the broadcast carries only
				// "HOME_PAGE_INDEX" and names no component.
				intent.setAction("HOME_PAGE_INDEX");
				intent.putExtra("pid", param.pid);
				intent.putExtra("businessType", param.businessType);
				notification.contentIntent = PendingIntent.getBroadcast(
						context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), intent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
		}

		return notification;
	}

	// 生成一个默认的通知内容
	private Notification buildFallbackNotification(ParamModel param) {
		BasicNotification notification = new BasicNotification(context, param);
		return notification.buildNotification();
	}

	protected boolean valueCheck() {
		// The base rule requires only a non-empty rendered title; subclasses add their own
		// requirements.
		return !StringUtil.emptyOrNull(title);
	}

}
