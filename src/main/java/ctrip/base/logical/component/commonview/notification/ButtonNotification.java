/*
 * Builds a notification with a title, content and one short button. Clicking the button sends a
 * broadcast to NotificationReceiver that carries the action URI and the notification id.
 * buildNotification fills the collapsed layout and, on Jelly Bean and later, an expanded layout.
 * The base getNotification then calls addPendingIntent, which binds the button in both layouts.
 * The tap intent for the notification body is set after that by the base class.
 */
package ctrip.base.logical.component.commonview.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import ctrip.android.view.receiver.NotificationReceiver;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

/**
 * 带按钮Notification
 * 
 */
public class ButtonNotification extends NotificationContext
{

	// 按钮标题
	private String buttonTitle = "";

	public ButtonNotification(Context context, ParamModel param)
	{
		super(context, param);
		// Copied from the parameters because valueCheck and the button label both read this field.
		buttonTitle = param.buttonTitle;
	}

	@Override
	protected Notification buildNotification()
	{
		if (!valueCheck())
		{
			return null;
		}

		Notification notify = super.buildNotification();

		Spanned st = Html.fromHtml(title);
		Spanned sc = Html.fromHtml(content);
		// The label keeps at most two characters, e.g. "Open" becomes "Op", while a one-character
		// title stays as is.
		String bt = buttonTitle.length() > 2 ? buttonTitle.substring(0, 2) : buttonTitle;

		// normal view
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_button);
		contentView.setTextViewText(R.id.notify_button_title, st);
		contentView.setTextViewText(R.id.notify_button_content, StringUtil.emptyOrNull(param.subTitle) ? sc : param.subTitle);
		contentView.setTextViewText(R.id.notify_button, bt);
		notify.contentView = contentView;

		// big view
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			RemoteViews bigContentView;
			if (StringUtil.emptyOrNull(param.subTitle))
			{
				bigContentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_button_big);
			}
			else
			{
				bigContentView = new RemoteViews(context.getPackageName(),
						R.layout.common_notification_button_subt);
				bigContentView.setTextViewText(R.id.notify_button_big_subt, param.subTitle);
			}

			bigContentView.setTextViewText(R.id.notify_button_big_title, st);
			bigContentView.setTextViewText(R.id.notify_button_big_content, sc);
			bigContentView.setTextViewText(R.id.notify_button_big, bt);

			notify.bigContentView = bigContentView;
		}

		return notify;
	}

	@Override
	protected Notification addPendingIntent(Notification notification)
	{
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.setAction("ctrip.android.view.receiver.NotificationReceiver");
		// The action URI travels as the intent data, and the ids travel as extras for the
		// receiver.
		intent.setData(Uri.parse(action));
		intent.putExtra("notifyId", notifyId);
		intent.putExtra("pid", param.pid);
		intent.putExtra("businessType", param.businessType);
		// The request code comes from the current time, so separate notifications usually get
		// distinct PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras if the same code is
		// reused.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				(int) (System.currentTimeMillis() % Integer.MAX_VALUE), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// buildNotification may have returned null, so this only binds the button when the views
		// exist.
		if (notification != null)
		{
			if (notification.contentView != null)
			{
				notification.contentView.setOnClickPendingIntent(R.id.notify_button, pendingIntent);
			}
			// bigContentView is only filled on Jelly Bean and later, so the expanded button is
			// bound only there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && notification.bigContentView != null)
			{
				notification.bigContentView.setOnClickPendingIntent(R.id.notify_button_big, pendingIntent);
			}
		}
		return notification;
	}

	@Override
	protected boolean valueCheck()
	{
		// Besides a title, this requires both content and a button title; a failure here falls
		// back to the basic build.
		return super.valueCheck() && !StringUtil.emptyOrNull(content) && !StringUtil.emptyOrNull(buttonTitle);
	}
}
