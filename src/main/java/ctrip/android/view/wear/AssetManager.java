/*
 * Fetches the data behind a Wearable Asset through the Data API, using the GoogleApiClient from
 * the helper passed to the constructor. The two blocking methods wait up to 30 seconds on the
 * current thread, so they belong off the main thread. getBitmapForAsset builds on
 * getInputStreamForAsset and closes the stream itself. The async method returns at once and hands
 * the callback a WearableFuture, so a failed fetch only surfaces when the caller invokes getResult
 * on it.
 */
package ctrip.android.view.wear;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Provides blocking and asynchronous methods for getting InputStreams and a blocking method
 * for getting Bitmaps for Assets.
 */
public class AssetManager {
    private final GoogleApiClientHelper helper;

    public AssetManager(final GoogleApiClientHelper helperIn) {
        this.helper = helperIn;
    }

    /**
     * Blocks until loading of an Asset that is wrapping an image and provide Bitmap.
     */
    public Bitmap getBitmapForAsset(Asset asset) throws Exception{
        InputStream in = getInputStreamForAsset(asset);
        try {
            // decodeStream returns null for data it cannot decode, so callers get null rather than
            // an exception in that case; the finally block closes the stream either way.
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Blocks while getting an InputStream for an asset.
     *
     * @throws RemoteException if the request did not succeed
     */
    @SuppressLint("NewApi")
    public InputStream getInputStreamForAsset(Asset asset) throws RemoteException {
        GoogleApiClient client = helper.acquire();
        DataApi.GetFdForAssetResult result = Wearable.DataApi.getFdForAsset(client, asset)
                .await(30L, TimeUnit.SECONDS);

        // Any failed status becomes a RemoteException here, a timeout included. The async path
        // instead goes through throwIfFailed, which chooses between RemoteException and
        // WearableException by status code.
        if (!result.getStatus().isSuccess()) {
            throw new RemoteException("getInputStreamForAssets failed: " + result.getStatus());
        }

        return result.getInputStream();
    }

    public void getInputStreamForAssetAsync(Asset asset,
                                            final GetInputStreamForAssetCallback callback) {
        GoogleApiClient client = helper.acquire();
        Wearable.DataApi.getFdForAsset(client, asset).setResultCallback(
                new ResultCallback<DataApi.GetFdForAssetResult>() {
                    @Override
                    public void onResult(DataApi.GetFdForAssetResult result) {
                        // The final copy lets the anonymous future capture the result, and the
                        // status is checked lazily inside getResult.
                        final DataApi.GetFdForAssetResult resultCopy = result;
                        callback.onGetInputStreamForAssetComplete(
                                new WearableFuture<InputStream>() {
                                    @Override
                                    public InputStream getResult()
                                            throws RemoteException, WearableException {
                                        GoogleApiClientHelper.throwIfFailed(resultCopy,
                                                "getFdForAssetAsync");
                                        return resultCopy.getInputStream();
                                    }
                                }
                        );
                    }
                }
        );
    }

    public interface GetInputStreamForAssetCallback {
        void onGetInputStreamForAssetComplete(WearableFuture<InputStream> future);
    }
}
