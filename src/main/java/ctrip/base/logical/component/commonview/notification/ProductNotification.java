/*
 * Builds a product-style notification: a collapsed view with title, content, time and a large
 * icon, and on API 16 and above an expanded view with a product image and up to two tappable menu
 * items, each with its own image, short label and action URI. The constructor copies the product
 * fields out of ParamModel, and buildNotification fills both RemoteViews from them.
 * addPendingIntent then attaches click broadcasts to the menu items; it dereferences
 * bigContentView on API 16+, so it expects a notification that buildNotification has completed.
 * title, content, context, notifyId and param come from NotificationContext.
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
import android.view.View;
import android.widget.RemoteViews;

import ctrip.android.view.receiver.NotificationReceiver;
import ctrip.business.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

public class ProductNotification extends NotificationContext {
    /**
     * Image path for the collapsed view's large icon, as opposed to proImagePath, which feeds the
     * expanded view's main image.
     */
    protected String proLargeIcon = "";
    protected String proTitle = "";
    protected String proContent = "";
    protected String proImagePath = "";
    protected String imagePath0 = "";//第1个图片地址
    protected String imagePath1 = "";//第2个图片地址
    protected String proText0 = "";
    protected String proText1 = "";
    protected String proAction0 = "";
    protected String proAction1 = "";

    public ProductNotification(Context context, ParamModel paramModel) {
        super(context, paramModel);
        proLargeIcon = paramModel.proLargeIcon;
        // signedString receives the text, its color and an opening and closing font tag; its
        // result is parsed later with Html.fromHtml, so it is treated as HTML.
        proTitle = NotificationUtil.signedString(paramModel.bigTitle, paramModel.bigTitleColor,
                "<font color=\"#80d9ff\">", "</font>");
        proContent = NotificationUtil.signedString(paramModel.bigContent, paramModel.bigContentColor,
                "<font color=\"#ffffff\">", "</font>");
        proImagePath = paramModel.imagePath;
        imagePath0 = paramModel.imagePath0;
        imagePath1 = paramModel.imagePath1;
        proAction0 = paramModel.action0;
        proAction1 = paramModel.action1;
        proText0 = paramModel.text0;
        proText1 = paramModel.text1;
    }

    @Override
    protected Notification buildNotification() {
        // When the checks fail, callers get null instead of a half-filled notification.
        if (!valueCheck()) {
            return null;
        }
        Notification notification = super.buildNotification();
        // The time string is computed once so the collapsed and expanded views show the same
        // timestamp.
        String timeStr = DateUtil.getCalendarStrBySimpleDateFormat(Calendar.getInstance(), Calendar.SECOND);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.common_notification_basic);
        remoteViews.setTextViewText(R.id.notify_basic_title, Html.fromHtml(title));
        remoteViews.setTextViewText(R.id.notify_basic_content, Html.fromHtml(content));
        remoteViews.setTextViewText(R.id.notify_basic_time, timeStr);
        notification.contentView = remoteViews;
        // A failed icon load only leaves the collapsed view without its image; the notification is
        // still built.
        try {
            Bitmap bitmap = NotificationUtil.loadImage(this.proLargeIcon);
            notification.contentView.setImageViewBitmap(R.id.notify_basic_bigicon, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Expanded bigContentView layouts exist only from API 16, so older devices get just the
        // collapsed view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.common_notification_product);
                // An empty proTitle or proContent falls back to the plain title or content.
                bigRemoteViews.setTextViewText(R.id.notify_product_title, StringUtil.emptyOrNull(proTitle) ? Html.fromHtml(title) : Html
                        .fromHtml(proTitle));
                bigRemoteViews.setTextViewText(R.id.notify_product_content, StringUtil.emptyOrNull(proContent) ? Html.fromHtml(content) : Html
                        .fromHtml(proContent));
                bigRemoteViews.setTextViewText(R.id.notify_product_time, timeStr);
                loadImageInto(bigRemoteViews, R.id.notify_product_img, this.proImagePath);
                // Item 1 gates the whole menu: if its text or action is missing, the menu is
                // hidden and the method returns before loading any item image, even when item 0 is
                // complete.
                if (StringUtil.emptyOrNull(this.proText1) || StringUtil.emptyOrNull(this.proAction1)) {
                    // 第2个文字或action为空时，菜单设为不可见
                    bigRemoteViews.setViewVisibility(R.id.notify_product_menu, View.INVISIBLE);
                    notification.bigContentView = bigRemoteViews;
                    return notification;
                }
                // A missing item 0 hides only that item and the divider beside it; item 1 still
                // shows.
                if (StringUtil.emptyOrNull(this.proText0) || StringUtil.emptyOrNull(this.proAction0)) {
                    bigRemoteViews.setViewVisibility(R.id.notify_product_item0, View.INVISIBLE);
                    bigRemoteViews.setViewVisibility(R.id.notify_hualidefengexian, View.INVISIBLE);
                } else {
                    loadImageInto(bigRemoteViews, R.id.notify_product_img0, this.imagePath0);
                    // Labels are cut to at most 4 characters, e.g. "ABCDEFG" becomes "ABCD", while
                    // a 3-character label stays unchanged.
                    bigRemoteViews.setTextViewText(R.id.notify_product_text0,
                            this.proText0.length() > 4 ? this.proText0.substring(0, 4) : this.proText0);
                }
                loadImageInto(bigRemoteViews, R.id.notify_product_img1, this.imagePath1);
                bigRemoteViews
                        .setTextViewText(R.id.notify_product_text1, this.proText1.length() > 4 ? this.proText1.substring(0, 4) : this.proText1);
                notification.bigContentView = bigRemoteViews;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return notification;
    }

    @Override
    protected Notification addPendingIntent(Notification notify) {
        // Below API 16 there is no expanded view and so no menu to wire.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Only the action is checked here, so an intent is attached even when the item's text
            // is empty and its views were hidden.
            if (!StringUtil.emptyOrNull(proAction0)) {
                // Explicit broadcast to NotificationReceiver with the action URI as data; the
                // notifyId, pid and businessType extras identify the notification to the receiver.
                Intent intent0 = new Intent(context, NotificationReceiver.class);
                intent0.setAction("ctrip.android.view.receiver.NotificationReceiver");
                intent0.setData(Uri.parse(proAction0));
                intent0.putExtra("notifyId", notifyId); //notification  id
                intent0.putExtra("pid", param.pid);
                intent0.putExtra("businessType", param.businessType); //notification产品线id
                // The request code comes from the current time reduced modulo Integer.MAX_VALUE;
                // FLAG_CANCEL_CURRENT replaces any existing matching pending intent instead of
                // reusing its extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE),
                        intent0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // The same PendingIntent goes on the item container, its image and its text, so a
                // tap anywhere in the item fires it.
                notify.bigContentView.setOnClickPendingIntent(R.id.notify_product_item0, pendingIntent);
                notify.bigContentView.setOnClickPendingIntent(R.id.notify_product_img0, pendingIntent);
                notify.bigContentView.setOnClickPendingIntent(R.id.notify_product_text0, pendingIntent);
            }
            if (!StringUtil.emptyOrNull(proAction1)) {
                Intent intent1 = new Intent(context, NotificationReceiver.class);
                intent1.setAction("ctrip.android.view.receiver.NotificationReceiver");
                intent1.setData(Uri.parse(proAction1));
                intent1.putExtra("notifyId", notifyId);
                intent1.putExtra("pid", param.pid);
                intent1.putExtra("businessType", param.businessType);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE),
                        intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notify.bigContentView.setOnClickPendingIntent(R.id.notify_product_item1, pendingIntent);
                notify.bigContentView.setOnClickPendingIntent(R.id.notify_product_img1, pendingIntent);
                notify.bigContentView.setOnClickPendingIntent(R.id.notify_product_text1, pendingIntent);
            }
        }
        return notify;
    }

    private void loadImageInto(RemoteViews views, int viewId, String path) {
        try {
            views.setImageViewBitmap(viewId, NotificationUtil.loadImage(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean valueCheck() {
        // Product notifications additionally require non-empty content on top of the base checks.
        return super.valueCheck() && !StringUtil.emptyOrNull(content);
    }
}
