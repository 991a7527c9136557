// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient. The only API here is
// Wearable.API: connect() joins this process's node to the local data-layer relay (see wearable.WearableNode) and
// reports onConnected / onConnectionFailed / onConnectionSuspended on the main looper, as Play services does.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.WearableNode;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient implements WearableNode.StateListener {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Api> mApis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        /**
         * Added APIs are never checked, so a builder with none still builds here, whereas Play
         * services' build() throws when no API was added.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext.getApplicationContext() != null ? builder.mContext.getApplicationContext() : builder.mContext;
        mCallbacks = builder.mCallbacks;
        mFailedListeners = builder.mFailedListeners;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        WearableNode.forApp(mContext).connect(this);
    }

    /**
     * Only calls connect() again; Play services' reconnect() closes the current connection first
     * and then opens a new one.
     */
    public void reconnect() {
        connect();
    }

    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void onNodeConnected() {
        mConnected = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callbacks : mCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    @Override
    public void onNodeConnectionFailed(final int errorCode) {
        mConnected = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnConnectionFailedListener listener : mFailedListeners) {
                    listener.onConnectionFailed(new ConnectionResult(errorCode));
                }
            }
        });
    }

    @Override
    public void onNodeConnectionSuspended() {
        mConnected = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callbacks : mCallbacks) {
                    // The cause is always CAUSE_NETWORK_LOST here, whatever ended the link.
                    callbacks.onConnectionSuspended(ConnectionCallbacks.CAUSE_NETWORK_LOST);
                }
            }
        });
    }
}
