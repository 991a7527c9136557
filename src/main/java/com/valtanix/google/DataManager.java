/*
 * Wraps the Wear DataApi to put and delete data items addressed by wear URIs, using the client
 * held by a shared GoogleApiClientHelper. Each path is checked and turned into a URI by
 * makeWearUri before any API call. The blocking methods wait up to 30 seconds and throw
 * WearableException on a failed status. The async methods report through a callback that receives
 * a WearableFuture, and its getResult performs the status check, so errors surface only when the
 * caller reads it. The put methods also turn IllegalStateException and IllegalArgumentException
 * raised by the API call into WearableException.
 */
package com.valtanix.google;

import android.net.Uri;
import android.net.Uri.Builder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi.DataItemResult;
import com.google.android.gms.wearable.DataApi.DeleteDataItemsResult;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataManager {
    private final GoogleApiClientHelper mClientHelper;

    public interface DeleteDataItemCallback {
        void onDeleteDataItemComplete(WearableFuture<DataItem> wearableFuture);
    }

    public interface GetDataItemsCallback {
        void onGetDataItemsComplete(WearableFuture<List<DataItem>> wearableFuture);
    }

    public interface SetDataItemCallback {
        void onSetDataItemComplete(WearableFuture<DataItem> wearableFuture);
    }

    public DataManager(GoogleApiClientHelper mClientHelper) {
        this.mClientHelper = mClientHelper;
    }

    /**
     * Builds a URI with scheme wear, the given path and no host, so "/trip" becomes wear:/trip.
     */
    public static Uri makeWearUri(String path) {
        validateStringPath(path);
        return new Builder().scheme("wear").path(path).build();
    }

    /**
     * Accepts only non-empty paths that start with exactly one slash. "/a" passes, while "", "a"
     * and "//a" each throw IllegalArgumentException.
     */
    private static void validateStringPath(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("An empty path was supplied.");
        } else if (path.startsWith("/")) {
            if (path.startsWith("//")) {
                throw new IllegalArgumentException("A path must start with a single / .");
            }
        } else {
            throw new IllegalArgumentException("A path must start with a single / .");
        }
    }

    public void deleteDataItem(String path) throws RemoteException, WearableException {
        // A bad path throws from makeWearUri before the client is used. A timeout shows up as a
        // failed status and therefore as a WearableException.
        GoogleApiClientHelper.throwIfFailed(Wearable.DataApi.deleteDataItems(this.mClientHelper.acquire(), makeWearUri(path)).await(30, TimeUnit.SECONDS), "deleteDataItem");
    }

    public void deleteDataItemAsync(String path, final DeleteDataItemCallback callback) {
        GoogleApiClient client = this.mClientHelper.acquire();
        Wearable.DataApi.deleteDataItems(client, makeWearUri(path)).setResultCallback(new ResultCallback<DeleteDataItemsResult>() {
            public void onResult(final DeleteDataItemsResult result) {
                callback.onDeleteDataItemComplete(new WearableFuture<DataItem>() {
                    public DataItem getResult() throws RemoteException, WearableException {
                        GoogleApiClientHelper.throwIfFailed(result, "deleteDataItemAsync");
                        // A delete result carries no item, so a successful future returns null.
                        return null;
                    }
                });
            }
        });
    }

    public DataItem putDataItem(PutDataRequest request) throws RemoteException, WearableException {
        try {
            DataItemResult result = Wearable.DataApi.putDataItem(this.mClientHelper.acquire(), request).await(30, TimeUnit.SECONDS);
            GoogleApiClientHelper.throwIfFailed(result, "putDataItem");
            return result.getDataItem();
        } catch (IllegalStateException e) {
            // Unchecked errors raised while sending the request are rethrown as WearableException,
            // so callers handle one checked type.
            throw new WearableException(e);
        } catch (IllegalArgumentException e2) {
            throw new WearableException(e2);
        }
    }

    /**
     * A null callback is allowed; the outcome is then not reported.
     */
    public void putDataItemAsync(PutDataRequest request, final SetDataItemCallback callback) {
        try {
            GoogleApiClient client = this.mClientHelper.acquire();
            Wearable.DataApi.putDataItem(client, request).setResultCallback(new ResultCallback<DataItemResult>() {
                public void onResult(final DataItemResult result) {
                    // The status code is logged whether or not a callback was given.
                    Log.d("zhiji_data", "" + result.getStatus().getStatusCode());
                    if (callback != null) {
                        callback.onSetDataItemComplete(new WearableFuture<DataItem>() {
                            public DataItem getResult() throws RemoteException, WearableException {
                                GoogleApiClientHelper.throwIfFailed(result, "putDataItemAsync");
                                return result.getDataItem();
                            }
                        });
                    }
                }
            });
        } catch (final IllegalStateException e) {
            // When the call itself throws, the callback still gets a future whose getResult
            // rethrows the wrapped error. Here the callback runs synchronously, before this method
            // returns, not later from the API.
            if (callback != null) callback.onSetDataItemComplete(new WearableFuture<DataItem>() {
                public DataItem getResult() throws RemoteException, WearableException {
                    throw new WearableException(e);
                }
            });
        } catch (final IllegalArgumentException e2) {
            if (callback != null) callback.onSetDataItemComplete(new WearableFuture<DataItem>() {
                public DataItem getResult() throws RemoteException, WearableException {
                    throw new WearableException(e2);
                }
            });
        }
    }
}
