/*
 * Background Wear listener that turns data items and messages from the paired device into
 * notifications or a refresh of the schedule screen. onDataChanged dispatches each changed item by
 * its URI path. Flight focus and flight change data become flight notifications, hotel data
 * becomes a hotel notification, and travel schedule data is cached before the response
 * MainActivity is started to show it. Messages on /car_rental go to updateCarRental. Notifications
 * and the activity start are posted to the main looper, while the asset manager from WearableHost
 * is fetched on the listener's thread and passed along.
 */
package com.valtanix.google;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.valtanix.notification.DisplayNotifications;
import com.valtanix.notification.FlightFocusNotification;
import com.valtanix.notification.HotelNotification;
import com.valtanix.response.DataMapConvert;
import com.valtanix.response.HotelInfo;
import com.valtanix.response.MainActivity;
import com.valtanix.response.NotificationInfo;
import com.valtanix.response.TravelScheduleCache;

import java.util.Iterator;

public class LocationWearableListenerService extends WearableListenerService {
    /**
     * Fixed notification ids. Posting again with the same id replaces the earlier notification of
     * that kind instead of adding another.
     */
    private static final int FLIGHT_NOTIFY_ID;
    private static final int HOTEL_NOTIFY_ID;

    public LocationWearableListenerService() {
        Log.d("zhiji_data", "LocationWearableListenerService init");
    }

    static {
        FLIGHT_NOTIFY_ID = 100;
        HOTEL_NOTIFY_ID = 101;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("zhiji_data", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("zhiji_data", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        Log.d("zhiji_data", "onDataChanged count = " + dataEvents.getCount());
        Iterator iterator = dataEvents.iterator();
        while (iterator.hasNext()) {
            DataEvent event = (DataEvent) iterator.next();
            Log.d("zhiji_data", "dataEvents = " + event.getType());
            Log.d("zhiji_data", "typeChange = 1");
            Log.d("zhiji_data", "typeDelete = 2");
            // Only changed items are acted on; deletions are only logged.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                DataMap dataMap = dataMapItem.getDataMap();
                Uri uri = dataMapItem.getUri();
                Log.d("zhiji_data", "dataMap = " + dataMap.toString());
                // Passed to the converters and notification builders so they can fetch images
                // referenced by the data map.
                AssetManager assets = WearableHost.getClient(getApplicationContext()).getAssetManager();
                Log.d("zhiji_data", "onDataChanged  Datas " + uri.getPath());
                if (uri.getPath().equals("/flight_focus")) {
                    // Focus and change data share one handler, and the string decides which
                    // notification is built and under which id.
                    updateFlightFocusNotifi(dataMap, assets, "focus");
                } else if (uri.getPath().equals("/flight_change")) {
                    updateFlightFocusNotifi(dataMap, assets, "change");
                } else if (uri.getPath().equals("/hotel_notification")) {
                    updateHotelNotifi(dataMap, assets);
                } else if (uri.getPath().equals("/travel_schedule_info")) {
                    // Schedule data is applied only while WearableHost allows changes; otherwise
                    // the item is ignored.
                    if (WearableHost.getInstance().getCanChangeData()) {
                        WearableHost.getInstance().setTimeOutData(false, true);
                        TravelScheduleCache.setTravelList(dataMap, assets);
                        updateTravelSchedulePager();
                    }
                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
                Log.d("zhiji_data", "onDataChanged  TYPE_DELETED");
            }
        }
    }

    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // The payload is decoded as text with the platform default charset.
        Log.d("zhiji_data", "onMessageReceived " + messageEvent.getPath() + "result = " + new String(messageEvent.getData()));
        if (messageEvent.getPath().equals("/car_rental")) {
            updateCarRental(new String(messageEvent.getData()));
        }
    }

    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        Log.d("zhiji_data", "onPeerConnected");
    }

    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        Log.d("zhiji_data", "onPeerDisconnected");
    }

    private void updateFlightFocusNotifi(DataMap dataMap, AssetManager assets, String from) {
        Log.d("zhiji_data", "1");
        // The work is posted to the main looper, so this method returns before the notification is
        // built.
        Handler mHandler = new Handler(Looper.getMainLooper());
        Log.d("zhiji_data", "4");
        mHandler.post(new Runnable() {
            public void run() {
                NotificationInfo notificationInfo = new NotificationInfo();
                Log.d("zhiji_data", "5");
                DataMapConvert.dataMap2Object(notificationInfo, dataMap, assets);
                Log.d("zhiji_data", "61" + notificationInfo.toString());
                if (from.equals("change")) {
                    DisplayNotifications notifications = new DisplayNotifications(assets, LocationWearableListenerService.this);
                    // Flight changes use FLIGHT_NOTIFY_ID, so each new change replaces the
                    // previous one.
                    NotificationManagerCompat.from(LocationWearableListenerService.this.getApplicationContext()).notify(LocationWearableListenerService.FLIGHT_NOTIFY_ID, notifications.buildFlightChangeNotification(notificationInfo));
                } else {
                    FlightFocusNotification flightFocus = new FlightFocusNotification(notificationInfo, assets);
                    Notification notification = flightFocus.buildNotification(LocationWearableListenerService.this.getApplicationContext());
                    // flight focus notifications use their own id
                    NotificationManagerCompat.from(LocationWearableListenerService.this.getApplicationContext()).notify(102, notification);
                }
                Log.d("zhiji_data", "7");
            }
        });
    }

    private void updateHotelNotifi(DataMap dataMap, AssetManager assets) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        try {
            // The hotel map image is fetched on the listener thread before posting and stored in a
            // static field of HotelNotification for the builder to read. A failed fetch leaves
            // that field null.
            HotelNotification.hotelMap = assets.getBitmapForAsset(dataMap.getAsset("Hotelmap"));
        } catch (RemoteException ex) {
            HotelNotification.hotelMap = null;
            ex.printStackTrace();
        }
        mHandler.post(new Runnable() {
            public void run() {
                HotelInfo info = new HotelInfo();
                DataMapConvert.dataMap2Object(info, dataMap, assets);
                // HOTEL_NOTIFY_ID means a newer hotel update replaces the previous notification.
                NotificationManagerCompat.from(LocationWearableListenerService.this.getApplicationContext()).notify(LocationWearableListenerService.HOTEL_NOTIFY_ID, new HotelNotification(info, assets).buildNotification(LocationWearableListenerService.this.getApplicationContext()));
            }
        });
    }

    private void updateTravelSchedulePager() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Log.d("buge_data", "updateTravelSchedulePager");
                try {
                    Intent intent = new Intent(LocationWearableListenerService.this.getApplicationContext(), MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("notify_data_change", true);
                    Log.d("buge_data", "updateTravelSchedulePagerIng");
                    LocationWearableListenerService.this.startActivity(intent);
                    Log.d("buge_data", "updateTravelSchedulePager End");
                } finally {
                    Log.d("zhiji_focus", "finally  restoreCallingIdentity");
                }
            }
        });
    }

    private void updateCarRental(String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Log.d("zhiji_focus", "finally  restoreCallingIdentity");
            }
        });
    }
}
