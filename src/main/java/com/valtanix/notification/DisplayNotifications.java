/*
 * Builds two flight notifications from the Context given at construction.
 * buildFlightChangeNotification takes the flight number out of the message text with
 * FlightFocusNotification.getFlightNo. It then attaches an action that opens MainActivity with
 * that number. buildBoardNotification shows a route and gate summary with wearable-specific
 * extensions. Both start from buildBasicNotification, and appendStyled styles the action labels.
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
import com.valtanix.response.TravelInfo;

import ctrip.android.watch.R;

public class DisplayNotifications {
    public static Bitmap barcode = null;
    private Context context;
    private AssetManager assetManager;

    public  DisplayNotifications(AssetManager manager, Context context)
    {
        this.context = context;
        this.assetManager = manager;
    }


    public  Notification buildFlightChangeNotification(NotificationInfo noti)
    {
        // getFlightNo yields an empty string when the message holds neither marker phrase. The
        // request code is then "".hashCode(), which is 0, the same request code that
        // buildBoardNotification uses for an intent to the same activity.
        String flightNo = FlightFocusNotification.getFlightNo(noti.message);
        Log.d("buge_noti", flightNo);
        Intent viewIntent = new Intent(context, MainActivity.class);
        viewIntent.putExtra("notify_intent", flightNo);
        // The request code comes from the flight number, so each flight gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes the extra for a repeated flight.
        PendingIntent viewPendingIntent =
                PendingIntent.getActivity(context, flightNo.hashCode(), viewIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        SpannableStringBuilder open = new SpannableStringBuilder();
        // The action label is the fixed phrase enlarged to 1.1 times the surrounding text size.
        appendStyled(open, "查看详情", new RelativeSizeSpan(1.1f));

        NotificationCompat.BigTextStyle bigStyle1
                = new NotificationCompat.BigTextStyle();
        // The full message goes into the expanded big-text body; this builder sets no separate
        // collapsed content text.
        bigStyle1.bigText(noti.message);

        NotificationCompat.Builder builder = buildBasicNotification(context)
                .setSmallIcon(R.drawable.common_ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_flight))
                .setContentTitle("携程旅行")
                .setStyle(bigStyle1)
                .addAction(new NotificationCompat.Action(R.drawable.icon_openonphone, open, viewPendingIntent));

        return builder.build();
    }

    public  Notification buildBoardNotification(TravelInfo flightInfo)
    {
        Intent viewIntent = new Intent(context, MainActivity.class);
        // Uses request code 0 without the flag, so an existing PendingIntent keeps its
        // old extras.
        PendingIntent viewPendingIntent =
                PendingIntent.getActivity(context, 0, viewIntent, 0);
        SpannableStringBuilder open = new SpannableStringBuilder();

        // The content text joins the TravelInfo getters with only "--" between the two ends and a
        // gate label, so any getter that returns null prints as "null".
        NotificationCompat.Builder builder = buildBasicNotification(context)
                .setContentTitle("开始登机")
                .setContentText(
                        flightInfo.getFromAddress() + flightInfo.getDepartFlightBuilding()
                                + "--" + flightInfo.getToAddress() + flightInfo.getArriveTime()
                                + "    登机口" + flightInfo.getBoardingGate())
                .setPriority(Notification.PRIORITY_MAX)
                .extend(new NotificationCompat.WearableExtender()
                        .setCustomContentHeight(196)
                        .addAction(new NotificationCompat.Action(R.drawable.icon_openonphone, open, null))
                        .setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_flight)));
        return builder.build();
    }


    private NotificationCompat.Builder buildBasicNotification(Context context) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.common_ic_launcher);
    }

    /**
     * Each span covers just the string appended in this call, from the builder's length minus
     * str.length up to its new length, so earlier text keeps its own styling.
     */
    private void appendStyled(SpannableStringBuilder builder, String str, Object... spans) {
        builder.append(str);
        for (Object span : spans) {
            builder.setSpan(span, builder.length() - str.length(), builder.length(), 0);
        }
    }
}
