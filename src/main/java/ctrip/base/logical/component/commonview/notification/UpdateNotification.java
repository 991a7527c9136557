/*
 * Builds an update-prompt notification: the collapsed view shows the title, either the subtitle or
 * the content, a button label cut to 4 characters and an image, and on API 16+ an expanded view
 * whose layout depends on whether a subtitle exists. A failure loading either image makes
 * buildNotification return null rather than a notification without an image. addPendingIntent
 * routes taps to NotificationReceiver with the action URI, and valueCheck additionally requires
 * content and a button title.
 */
package ctrip.base.logical.component.commonview.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import ctrip.android.view.receiver.NotificationReceiver;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

public class UpdateNotification extends NotificationContext {
    private String buttonTitle = "";
    private String imagePath = "";

    public UpdateNotification(Context context, ParamModel paramModel) {
        super(context, paramModel);
        buttonTitle = paramModel.buttonTitle;
        imagePath = paramModel.imagePath;
    }

    @Override
    protected Notification buildNotification() {
        if (!valueCheck()) {
            return null;
        }
        Notification notification = super.buildNotification();
        // Title and content are parsed from HTML once and reused in both views.
        Spanned titleSpanned = Html.fromHtml(title);
        Spanned contentSpanned = Html.fromHtml(content);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.common_notification_update);
        remoteViews.setTextViewText(R.id.notify_update_title, titleSpanned);
        // When a subtitle exists it is shown as raw text, not parsed as HTML, in place of the
        // content.
        remoteViews.setTextViewText(R.id.notify_update_content, StringUtil.emptyOrNull(param.subTitle) ? contentSpanned : param.subTitle);
        // Label cut to 4 characters, e.g. "Update now" becomes "Upda".
        remoteViews.setTextViewText(R.id.notify_update_text, buttonTitle.length() > 4 ? buttonTitle.substring(0, 4) : buttonTitle);
        try {
            Bitmap largeIcon = NotificationUtil.loadImage(this.imagePath);
            remoteViews.setImageViewBitmap(R.id.notify_update, largeIcon);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        notification.contentView = remoteViews;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigRemoteViews;
            // Without a subtitle the plain big layout is used and gets no subtitle or button text;
            // with one, the subtitle layout also receives the subtitle and the shortened label.
            if (StringUtil.emptyOrNull(param.subTitle)) {
                bigRemoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.common_notification_update_big);
            } else {
                bigRemoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.common_notification_update_subt);
                bigRemoteViews.setTextViewText(R.id.notify_update_big_subt, param.subTitle);
                bigRemoteViews.setTextViewText(R.id.notify_update_big_text, buttonTitle.length() > 4 ? buttonTitle.substring(0, 4) : buttonTitle);
            }
            bigRemoteViews.setTextViewText(R.id.notify_update_big_title, titleSpanned);
            bigRemoteViews.setTextViewText(R.id.notify_update_big_content, contentSpanned);
            try {
                Bitmap bigLargeIcon = NotificationUtil.loadImage(this.imagePath);
                bigRemoteViews.setImageViewBitmap(
                        R.id.notify_update_big, bigLargeIcon);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            notification.bigContentView = bigRemoteViews;
        }
        return notification;
    }

    @Override
    protected Notification addPendingIntent(Notification notify) {
        // Every tap sends a broadcast carrying the action URI plus notifyId, pid and businessType
        // as extras.
        Intent intent = new Intent(context,NotificationReceiver.class);
        intent.setAction("ctrip.android.view.receiver.NotificationReceiver");
        intent.setData(Uri.parse(action));
        intent.putExtra("notifyId", notifyId);
        intent.putExtra("pid", param.pid);
        intent.putExtra("businessType", param.businessType);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE),
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // In the collapsed view both the area and the image are clickable; in the expanded view
        // only the image is.
        notify.contentView.setOnClickPendingIntent(R.id.notify_update_area, pendingIntent);
        notify.contentView.setOnClickPendingIntent(R.id.notify_update, pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notify.bigContentView.setOnClickPendingIntent(R.id.notify_update_big, pendingIntent);
        }
        return notify;
    }

    @Override
    protected boolean valueCheck() {
        // The button label is required here because buildNotification calls length() on it.
        return super.valueCheck() && !StringUtil.emptyOrNull(content) && !StringUtil.emptyOrNull(buttonTitle);
    }
}
