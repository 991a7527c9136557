/*
 * Owns one GoogleApiClient limited to the Wearable API and keeps it connected. A failed connection
 * schedules an exact wake-up alarm 60 seconds later; its broadcast comes back to this same object
 * as a receiver, which calls reconnect if the client is still disconnected. A successful
 * connection cancels any pending alarm. createAndRegister registers the receiver and starts
 * connecting, and the other wrappers call acquire to share the client. ConnectionManager records
 * the time and cause of the last connect, suspension and failure, while throwIfFailed is the
 * common status check the wrappers use.
 */
package com.valtanix.google;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.Builder;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class GoogleApiClientHelper extends BroadcastReceiver {
    /**
     * Delay between a connection failure and the retry broadcast.
     */
    private static final long CLIENT_CONNECT_DELAY_MS = TimeUnit.SECONDS.toMillis(60);
    private final GoogleApiClient mClient;
    private final PendingIntent mClientConnectIntent;
    private final ConnectionManager mConnectionManager;
    private final Context mContext;

    /**
     * Receives the client's connection callbacks and drives the retry alarm through the outer
     * instance's context and pending intent.
     */
    private class ConnectionManager implements ConnectionCallbacks, OnConnectionFailedListener {
        public long lastConnectTime;
        public int lastDisconnectCause;
        public long lastDisconnectTime;
        public int lastFailureResult;
        public long lastFailureTime;

        private ConnectionManager() {
        }

        public void onConnected(Bundle connectionHint) {
            Log.d("zhiji_data", "onConnected: " + connectionHint);
            // Cancelling here keeps a retry scheduled by an earlier failure from firing after the
            // client has connected.
            this.lastConnectTime = System.currentTimeMillis();
            ((AlarmManager) GoogleApiClientHelper.this.mContext.getSystemService(Context.ALARM_SERVICE)).cancel(GoogleApiClientHelper.this.mClientConnectIntent);
        }

        public void onConnectionSuspended(int cause) {
            Log.w("WearableClient", "onConnectionSuspended: " + cause);
            // A suspension only records its cause and time; no retry alarm is scheduled here.
            this.lastDisconnectCause = cause;
            this.lastDisconnectTime = System.currentTimeMillis();
        }

        public void onConnectionFailed(ConnectionResult result) {
            Log.w("WearableClient", "onConnectionFailed: " + result);
            this.lastFailureResult = result.getErrorCode();
            // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device, so the retry
            // fires 60 s later even if the wall clock changes or the device is asleep.
            this.lastFailureTime = System.currentTimeMillis();
            ((AlarmManager) GoogleApiClientHelper.this.mContext.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + GoogleApiClientHelper.CLIENT_CONNECT_DELAY_MS, GoogleApiClientHelper.this.mClientConnectIntent);
        }
    }

    private GoogleApiClientHelper(Context context) {
        this.mContext = context;
        // The alarm is set and cancelled with this one pending intent, limited to this app's
        // package, so repeated failures replace a single alarm instead of stacking several.
        this.mClientConnectIntent = PendingIntent.getBroadcast(this.mContext, 65689, new Intent("com.google.android.clockwork.ACTION_RECONNECT").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        this.mConnectionManager = new ConnectionManager();
        this.mClient = new Builder(context).addApi(Wearable.API).addConnectionCallbacks(this.mConnectionManager).addOnConnectionFailedListener(this.mConnectionManager).build();
    }

    public static GoogleApiClientHelper createAndRegister(Context context) {
        GoogleApiClientHelper helper = new GoogleApiClientHelper(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.clockwork.ACTION_RECONNECT");
        // The receiver must be registered for the retry alarm's broadcast to arrive.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
        context.registerReceiver(helper, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        helper.mClient.connect();
        // connect is asynchronous, so right after the call this check normally logs that the
        // client is not connected.
        if (helper.mClient.isConnected()) {
            Log.d("buge_log", "isConnected");
        } else {
            Log.d("buge_log", "isNotConnected");
        }
        return helper;
    }

    public static void throwIfFailed(Result result, String operation) throws RemoteException, WearableException {
        if (!result.getStatus().isSuccess()) {
            throw new WearableException(operation + " failed: " + result.getStatus());
        }
    }

    public GoogleApiClient acquire() {
        if (Log.isLoggable("WearableClient", Log.DEBUG)) {
            Log.d("WearableClient", "acquire");
        }
        // The same client is returned every time, and it may not be connected yet.
        return this.mClient;
    }

    public void onReceive(Context context, Intent intent) {
        Log.i("WearableClient", "onReceive:" + intent);
        // Reconnects only while disconnected, so an alarm that arrives after a successful connect
        // does nothing.
        if ("com.google.android.clockwork.ACTION_RECONNECT".equals(intent.getAction()) && !this.mClient.isConnected()) {
            this.mClient.reconnect();
        }
    }
}
