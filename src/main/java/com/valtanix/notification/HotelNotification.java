/*
 * A NotificationPreset that announces a same-day hotel stay from a HotelInfo. buildNotification
 * wraps the HotelInfo in an intent to DisplayActionService and attaches it as a wearable action.
 * Tapping that action on a paired wearable starts the service, which sends /hotel_openonphone to
 * the connected nodes. It uses the framework Notification.Builder rather than the support compat
 * builder that the flight presets use.
 */
package com.valtanix.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import com.valtanix.google.AssetManager;
import com.valtanix.response.HotelInfo;

import ctrip.android.watch.R;

public class HotelNotification extends NotificationPreset {

    public static Bitmap hotelMap = null;
    private HotelInfo hotelInfo = new HotelInfo();
    private AssetManager assetManager;

    public HotelNotification(HotelInfo info, AssetManager manager)
    {
        this.hotelInfo = info;
        this.assetManager = manager;
    }

    @Override
    public Notification buildNotification(Context context) {
        // Logging hotelInfo dereferences it, so a null HotelInfo fails here first.
        Log.d("zhiji_focus", "hotelInfo = " + hotelInfo.toString());
        // Request code 0 with FLAG_UPDATE_CURRENT means every hotel notification shares one
        // PendingIntent. Building another one rewrites its "actioninfo" extra, so an older
        // notification's action then carries the newer hotel.
        PendingIntent actionIntent = PendingIntent.getService(context, 0, new Intent(context, DisplayActionService.class).putExtra("actioninfo", hotelInfo), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        int color = context.getResources().getColor(R.color.c_grey);
        SpannableStringBuilder title = new SpannableStringBuilder();
        appendStyled(title, hotelInfo.HotelName, new ForegroundColorSpan(Color.BLACK),
                new AbsoluteSizeSpan(24));
        SpannableStringBuilder content = new SpannableStringBuilder();
        appendStyled(content, hotelInfo.HotelAddress + "\n" + hotelInfo.HotelPhone, new ForegroundColorSpan(color),
                new AbsoluteSizeSpan(20));

        SpannableStringBuilder open = new SpannableStringBuilder();
        appendStyled(open, "查看详情", new RelativeSizeSpan(1.1f));

        SpannableStringBuilder carRental = new SpannableStringBuilder();
        appendStyled(carRental, "一键打车", new RelativeSizeSpan(1.1f));
        Notification.Builder builder = buildBasicNotification(context)
                .setPriority(Notification.PRIORITY_MAX)
                .setVibrate(new long[]{100, 500, 100, 500, 100, 500})
                .setContentTitle("待入住酒店")
                .setContentText("您预订的" + hotelInfo.HotelName + "将于今天入住")
                .extend(new Notification.WearableExtender()
                        .addAction(new Notification.Action(R.drawable.icon_openonphone, open, actionIntent))
                        .setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_hotel)));

        return builder.build();
    }

    private void appendStyled(SpannableStringBuilder builder, String str, Object... spans) {
        builder.append(str);
        for (Object span : spans) {
            builder.setSpan(span, builder.length() - str.length(), builder.length(), 0);
        }
    }

    private Notification.Builder buildBasicNotification(Context context) {
        return new Notification.Builder(context)
                .setSmallIcon(R.drawable.common_ic_launcher);
    }

}
