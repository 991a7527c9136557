/*
 * A NotificationPreset that turns one NotificationInfo message into a flight notification.
 * buildNotification takes the flight number from the message with getFlightNo and puts it as the
 * "notify_intent" extra of an intent to MainActivity. It offers that intent as a tap action, and
 * shows the message as big text under the info's own title. getFlightNo is static and is also
 * called by DisplayNotifications.
 */
package com.valtanix.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import com.valtanix.google.AssetManager;
import com.valtanix.response.MainActivity;
import com.valtanix.response.NotificationInfo;

import ctrip.android.watch.R;

public class FlightFocusNotification extends NotificationPreset {
    public static Bitmap barcode = null;
    /**
     * The constructor replaces this value with its argument. A null argument therefore leaves it
     * null, and buildNotification then throws when it reads notify.message.
     */
    private NotificationInfo notify = new NotificationInfo();
    private AssetManager assetManager;

    public FlightFocusNotification(NotificationInfo noti, AssetManager manager)
    {
        this.notify = noti;
        this.assetManager = manager;
    }

    @Override
    public Notification buildNotification(Context context) {
        String flightNo = getFlightNo(notify.message);
        Log.d("buge_noti", flightNo);
        Intent viewIntent = new Intent(context, MainActivity.class);
        // The request code is derived from the flight number, so each flight keeps its own
        // PendingIntent and extra.
        viewIntent.putExtra("notify_intent", flightNo);
        PendingIntent viewPendingIntent =
                PendingIntent.getActivity(context, flightNo.hashCode(), viewIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        SpannableStringBuilder open = new SpannableStringBuilder();
        appendStyled(open, "查看详情", new RelativeSizeSpan(1.1f));
        long[] pattern = {100, 500, 100, 500, 100, 500};

        Log.d("zhiji_focus", "1");

        NotificationCompat.BigTextStyle bigStyle1
                = new NotificationCompat.BigTextStyle();
        bigStyle1.bigText(notify.message);

        // Unlike DisplayNotifications, the title comes from the NotificationInfo rather than a
        // fixed string.
        NotificationCompat.Builder builder = buildBasicNotification(context)
                .setSmallIcon(R.drawable.common_ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_flight))
                .setContentTitle(notify.title)
                .setStyle(bigStyle1)
                .addAction(new NotificationCompat.Action(R.drawable.icon_openonphone, open, viewPendingIntent));

        return builder.build();
    }

    private void appendStyled(SpannableStringBuilder builder, String str, Object... spans) {
        builder.append(str);
        for (Object span : spans) {
            builder.setSpan(span, builder.length() - str.length(), builder.length(), 0);
        }
    }

    private NotificationCompat.Builder buildBasicNotification(Context context) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.common_ic_launcher);
    }

    private Notification createPageForSizePreset(
            Context context, int sizePreset, PendingIntent pendingIntent) {
        return buildBasicNotification(context)
                .extend(new NotificationCompat.WearableExtender()
                        .setDisplayIntent(pendingIntent)
                        .setCustomContentHeight(sizePreset))
                .build();
    }

    /**
     * Takes the text between a fixed four-character leading phrase and the first of two marker
     * phrases, checking the boarding marker before the gate-change marker. For "您的航班AB1234正在登机，"
     * the prefix length is 4 and the marker starts at 10, giving "AB1234". The leading phrase is
     * counted, not matched, so any message loses its first four characters. A marker found before
     * index 4 makes substring throw, and with no marker the result is empty.
     */
    public static String getFlightNo(String message)
    {
        Log.d("buge_noti",message);
        String flight = "";
        if(message.contains("正在登机，"))
        {
            int lastIndex = message.indexOf("正在登机，");
            int prefixLength = "您的航班".length();
            flight = message.substring(prefixLength, lastIndex);
        }
        else if (message.contains("，登机口变更"))
        {
            int lastIndex = message.indexOf("，登机口变更");
            int prefixLength = "您的航班".length();
            flight = message.substring(prefixLength, lastIndex);
        }

        return flight;
    }

}
