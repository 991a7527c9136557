/*
 * Owns a single GoogleApiClient bound to the Wearable API and keeps it connected.
 * createAndRegister is the only way to build one: it registers the helper as a non-exported
 * receiver for the reconnect action and starts connecting. When a connection attempt fails, the
 * inner tracker sets an exact wake-up alarm 60 seconds ahead that broadcasts that action.
 * onReceive then reconnects if the client is still disconnected, and a later successful connection
 * cancels any pending alarm. Other classes share the client through acquire and map call results
 * to exceptions with throwIfFailed.
 */
package ctrip.android.view.wear;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

/**
 * Wraps managing the internal {@link com.google.android.gms.common.api.GoogleApiClient}
 */
public class GoogleApiClientHelper extends BroadcastReceiver {

    /**
     * 60 seconds, that is 60000 ms, between a failed connection and the retry broadcast.
     */
    private static final long reconnectIntervalMillis = TimeUnit.SECONDS.toMillis(60);
    private static final int RECONNECT_REQUEST_CODE = 65689;
    private static final String RECONNECT_INTENT_ACTION =
            "com.google.android.clockwork.ACTION_RECONNECT";

    private final Context context;
    private final GoogleApiClient client;
    private final ConnectionTracker connectionTracker;
    // intent that will fire if we need to reconnect the GoogleApiClient
    private final PendingIntent reconnectIntent;

    private GoogleApiClientHelper(final Context context) {
        this.context = context;
        // One PendingIntent is built and reused, so scheduling it again replaces the earlier alarm
        // and cancel clears it; setPackage limits delivery to this app.
        reconnectIntent = PendingIntent.getBroadcast(
                context,
                RECONNECT_REQUEST_CODE,
                new Intent(RECONNECT_INTENT_ACTION).setPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        connectionTracker = new ConnectionTracker();
        client = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(connectionTracker)
                .addOnConnectionFailedListener(connectionTracker)
                .build();
    }

    /**
     * Creates, registers, and starts the helper.
     *
     * As a convenience the method starts the {@link com.google.android.gms.common.api.GoogleApiClient}
     * connection.
     */
    public static GoogleApiClientHelper createAndRegister(Context context) {
        GoogleApiClientHelper helper = new GoogleApiClientHelper(context);
        IntentFilter reconnectIntentFilter = new IntentFilter();
        reconnectIntentFilter.addAction(RECONNECT_INTENT_ACTION);
        // Not exported, so only broadcasts from this app, such as the alarm's PendingIntent, reach
        // onReceive.
        context.registerReceiver(helper, reconnectIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        helper.client.connect();
        return helper;
    }

    @SuppressLint("NewApi")
    public static void throwIfFailed(Result result, String methodName)
            throws RemoteException, WearableException {
        try {
            // A successful status returns normally. Codes 13 and 8 become RemoteException, and any
            // other failure code becomes a WearableException, with the method name and status in
            // the message.
            if (!result.getStatus().isSuccess()) {
                if ((result.getStatus().getStatusCode()) == 13) {
                    throw new RemoteException(methodName + " failed: " + result.getStatus());
                } else if (result.getStatus().getStatusCode() == 8) {
                    throw new RemoteException(methodName + " failed: " + result.getStatus());
                } else {
                    throw new WearableException(methodName + " failed: " + result.getStatus());
                }
            }
        } catch (WearableException e) {
            // These two catches pass the intended exceptions through the Throwable catch below.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
        }
    }

    /**
     * Use the original {@link com.google.android.gms.common.api.GoogleApiClient} for other platform
     * methods, such as {@link com.google.android.gms.wearable.DataApi} etc.
     */
    public GoogleApiClient acquire() {
        return client;
    }

    // BroadcastReceiver methods
    @Override
    public void onReceive(Context context, Intent intent) {
        if (RECONNECT_INTENT_ACTION.equals(intent.getAction())) {
            // A client that connected in the meantime is left alone.
            if (!client.isConnected()) {
                client.reconnect();
            }
        }
    }

    private class ConnectionTracker implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
        /**
         * Wall-clock times in milliseconds, plus the last suspension cause and error code, written
         * by the callbacks below.
         */
        public long lastConnectedTime;
        public int suspendedCause;
        public long suspendedTime;
        public int errorCode;
        public long failedTime;

        // ConnectionCallbacks methods
        @Override
        public void onConnected(Bundle connectionHint) {
            lastConnectedTime = System.currentTimeMillis();

            // Clear any pending timer to reconnect.
            AlarmManager alarmManager = (AlarmManager)
                    context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(reconnectIntent);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Only recorded; no retry alarm is scheduled on suspension.
            suspendedCause = cause;
            suspendedTime = System.currentTimeMillis();
        }

        @Override
        @SuppressLint("NewApi")
        public void onConnectionFailed(ConnectionResult result) {
            errorCode = result.getErrorCode();
            failedTime = System.currentTimeMillis();

            // Set a timer to retry.
            try {
                AlarmManager alarmManager = (AlarmManager)
                        context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // ELAPSED_REALTIME_WAKEUP counts from boot, so wall-clock changes do not shift
                    // the retry, and it wakes the device to deliver it. Any exception while
                    // scheduling is dropped and leaves no retry pending.
                    alarmManager.setExact(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + reconnectIntervalMillis,
                            reconnectIntent);
                }
            } catch (Throwable e) {
            }
        }
    }
}
