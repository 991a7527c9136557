/*
 * Background service that a notification action starts; it turns the Parcelable extra "actioninfo"
 * into a data-layer message to every connected node. A TravelInfo sends /open_flight_focus and a
 * HotelInfo sends /hotel_openonphone, both with no payload. Any other extra, or none, sends
 * nothing. Messages go through the client held by WearableHost, so WearableHost.initialize must
 * have run in this process first.
 */
package com.valtanix.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import com.valtanix.google.MessageManager;
import com.valtanix.google.WearableClient;
import com.valtanix.google.WearableFuture;
import com.valtanix.google.WearableHost;
import com.valtanix.response.HotelInfo;
import com.valtanix.response.TravelInfo;

public class DisplayActionService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("zhiji_service", "action service oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, which carries no action.
        Parcelable actionInfo = intent != null ? intent.getParcelableExtra("actioninfo") : null;
        if (actionInfo != null && actionInfo instanceof TravelInfo) {
            TravelInfo flightInfo = (TravelInfo) actionInfo;
            sendMessage("/open_flight_focus", null);
        } else if (actionInfo != null && actionInfo instanceof HotelInfo) {
            sendMessage("/hotel_openonphone", null);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendMessage(String path, byte[] content) {
        WearableClient client;
        client = WearableHost.getClient(this);
        // The callback never calls getResult, so send status is neither checked nor reported here.
        client.getRpcManager().sendMessageAsync(path, content, new MessageManager.SendRpcCallback() {
            @Override
            public void onSendRpc(WearableFuture<Integer> result) {
            }
        });
    }

}
