/*
 * Wraps the Wearable Data API for writing and deleting data items, using the GoogleApiClient taken
 * from the shared helper. putDataItem blocks up to 30 seconds and throws on failure.
 * putDataItemAsync and deleteDataItemAsync return at once and pass the callback a WearableFuture,
 * whose getResult rethrows any failure through throwIfFailed. Deletion paths go through
 * makeWearUri, which validates them and builds a wear-scheme Uri, so a bad path fails
 * synchronously with IllegalArgumentException before any request is made.
 */
package ctrip.android.view.wear;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Provides asynchronous access to {@link DataItem} functionality.
 */
public class DataManager {

    private final GoogleApiClientHelper helper;

    public DataManager(GoogleApiClientHelper helperIn) {
        this.helper = helperIn;
    }

    /**
     * Deletes the {@link DataItem}s at the specified {@code path}.  The {@code path} must start
     * with a single {@code /}.
     */
    public void deleteDataItemAsync(String path, final DeleteDataItemCallback callback) {
        GoogleApiClient client = helper.acquire();
        // makeWearUri runs before the request is created, so an invalid path throws here instead
        // of reaching the callback.
        Wearable.DataApi.deleteDataItems(client, makeWearUri(path)).setResultCallback(
                new ResultCallback<DataApi.DeleteDataItemsResult>() {
                    @Override
                    public void onResult(DataApi.DeleteDataItemsResult result) {
                        final DataApi.DeleteDataItemsResult resultCopy = result;
                        callback.onDeleteDataItemComplete(new WearableFuture<DataItem>() {
                            @Override
                            public DataItem getResult() throws RemoteException, WearableException,
                                    Throwable {
                                GoogleApiClientHelper.throwIfFailed(resultCopy, "deleteDataItemAsync");
                                // Deletion yields no item, so a successful future returns null;
                                // only a failed status makes getResult throw.
                                return null;
                            }

                        });
                    }
                }
        );
    }

    /**
     * Creates a {@link Uri} with the {@code wear} scheme for the given {@code path}.
     */
    public static Uri makeWearUri(String path) {
        validatePath(path);
        return new Uri.Builder().scheme("wear").path(path).build();
    }

    /**
     * Examples: "/flights" passes, "flights" and "//flights" are rejected, and both null and ""
     * fail the isEmpty check first.
     */
    private static void validatePath(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("An empty path was supplied.");
        }
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException("A path must start with a single / .");
        }
        // The leading-slash check above has already passed, so this only rejects a doubled slash
        // at the start.
        if (path.startsWith("//")) {
            throw new IllegalArgumentException("A path must start with a single / .");
        }
    }

    public interface GetDataItemsCallback {
        void onGetDataItemsComplete(WearableFuture<List<DataItem>> future);
    }

    public interface DeleteDataItemCallback {
        void onDeleteDataItemComplete(WearableFuture<DataItem> future);
    }

    // ------------------------ Set -------------------------------------------------------
    public interface SetDataItemCallback {
        void onSetDataItemComplete(WearableFuture<DataItem> future);
    }

    /**
     * Stores a {@link PutDataRequest} locally and syncs it to all connected nodes.
     *
     * @throws WearableException if the helper is unavailable or the request is invalid
     */
    public DataItem putDataItem(PutDataRequest requestIn)
            throws RemoteException, WearableException, Throwable {
        // Runtime errors from acquiring the client or issuing the request are caught below and
        // rewrapped, so callers handle a single WearableException type for them.
        try {
            GoogleApiClient client = helper.acquire();
            // The wait is capped at 30 seconds; a timeout comes back as a failed status, which
            // throwIfFailed turns into an exception.
            DataApi.DataItemResult resultHolder = Wearable.DataApi.putDataItem(client, requestIn)
                    .await(30L, TimeUnit.SECONDS);
            GoogleApiClientHelper.throwIfFailed(resultHolder, "putDataItem");
            return resultHolder.getDataItem();
        } catch (IllegalStateException e) {
            throw new WearableException(e);
        } catch (IllegalArgumentException e) {
            throw new WearableException(e);
        }
    }

    /**
     * Stores a {@link PutDataRequest} locally and syncs it to all connected nodes, reporting the
     * outcome to {@code callback}.
     */
    public void putDataItemAsync(PutDataRequest requestIn,
                                 final SetDataItemCallback callback) {
        try {
            GoogleApiClient client = helper.acquire();
            // Connection state is only logged; the put below is issued whether or not the client
            // is connected.
            if (!client.isConnected()) {
                System.out.println("google is not connected");
            }
            System.out.println("google is onnected");
            Wearable.DataApi.putDataItem(client, requestIn).setResultCallback(
                new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult result) {
                        final DataApi.DataItemResult resultCopy = result;
                        // A null callback is allowed: the item is still written, but the outcome
                        // is not reported.
                        if(callback!=null){
                            callback.onSetDataItemComplete(new WearableFuture<DataItem>() {
                                @Override
                                public DataItem getResult() throws RemoteException, WearableException, Throwable {
                                    GoogleApiClientHelper.throwIfFailed(resultCopy, "putDataItemAsync");
                                    return resultCopy.getDataItem();
                                }
                            });
                        }
                    }
                }
            );
        } catch (final IllegalStateException e) {
            // Exceptions thrown synchronously while issuing the put reach the callback in the same
            // shape as async failures: getResult throws a WearableException wrapping the cause.
            if (callback != null)
            callback.onSetDataItemComplete(new WearableFuture<DataItem>() {
                @Override
                public DataItem getResult() throws RemoteException, WearableException, Throwable {
                    throw new WearableException(e);
                }
            });
        } catch (final IllegalArgumentException e) {
            if (callback != null)
            callback.onSetDataItemComplete(new WearableFuture<DataItem>() {
                @Override
                public DataItem getResult() throws RemoteException, WearableException, Throwable {
                    throw new WearableException(e);
                }
            });
        }
    }
    // ------------------------ /Set -------------------------------------------------------
}
