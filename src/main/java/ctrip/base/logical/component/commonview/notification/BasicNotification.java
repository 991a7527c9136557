/*
 * Builds a plain notification that shows the title, the content (or the subtitle in its place) and
 * the current time. On Jelly Bean and later it also adds an expanded layout. Icon, LED, sound and
 * auto-cancel come from the base class before this class fills its own RemoteViews. It adds no
 * click handler of its own, and it declines to build when the content is empty.
 */
package ctrip.base.logical.component.commonview.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import ctrip.business.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

/**
 * 基本型Notification
 * 
 */
public class BasicNotification extends NotificationContext
{

	public BasicNotification(Context context, ParamModel param)
	{
		super(context, param);
	}

	@Override
	protected Notification buildNotification()
	{
		// A null result makes getNotification try its fallback, which is this same basic build, so
		// with empty content that fallback is null too.
		if (!valueCheck())
		{
			return null;
		}

		Notification notify = super.buildNotification();

		Spanned st = Html.fromHtml(title);
		// The current time, formatted by DateUtil down to the second field; the same string goes
		// into both layouts.
		String t = DateUtil.getCalendarStrBySimpleDateFormat(Calendar.getInstance(), Calendar.SECOND);

		// normal view
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_basic);
		contentView.setTextViewText(R.id.notify_basic_title, st);
		// In the collapsed view a non-empty subtitle replaces the content, while the expanded view
		// can show both.
		contentView.setTextViewText(R.id.notify_basic_content,
				(StringUtil.emptyOrNull(param.subTitle) ? Html.fromHtml(content) : param.subTitle));
		contentView.setTextViewText(R.id.notify_basic_time, t);
		notify.contentView = contentView;

		// big view
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			RemoteViews bigContentView;
			// Without a subtitle the plain big layout is used; with one, a layout that has a
			// separate subtitle line.
			if (StringUtil.emptyOrNull(param.subTitle))
			{
				bigContentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_basic_big);
			}
			else
			{
				bigContentView = new RemoteViews(context.getPackageName(),
						R.layout.common_notification_basic_subt);
				bigContentView.setTextViewText(R.id.notify_basic_big_subt, param.subTitle);
			}

			bigContentView.setTextViewText(R.id.notify_basic_big_title, st);
			bigContentView.setTextViewText(R.id.notify_basic_big_time, t);
			bigContentView.setTextViewText(R.id.notify_basic_big_content, Html.fromHtml(content));

			notify.bigContentView = bigContentView;
		}

		return notify;
	}

	@Override
	protected Notification addPendingIntent(Notification notification)
	{
		// No button here, so no extra intent; the tap action is still set later by
		// getNotification.
		return notification;
	}

	@Override
	protected boolean valueCheck()
	{
		// The base check requires a non-empty title, and this one also requires content.
		return super.valueCheck() && !StringUtil.emptyOrNull(content);
	}
}
