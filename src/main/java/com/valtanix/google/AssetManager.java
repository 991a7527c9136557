/*
 * Fetches the data behind a Wear data-layer Asset, either as a stream or as a decoded bitmap,
 * using the shared client from a GoogleApiClientHelper. getInputStreamForAsset blocks for up to 30
 * seconds and throws RemoteException on a failed status. getBitmapForAsset builds on it and turns
 * any failure into a null result. The async variant returns at once and later hands its callback a
 * WearableFuture, so the status check and any exception happen only when the caller asks that
 * future for its result.
 */
package com.valtanix.google;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi.GetFdForAssetResult;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class AssetManager {
    private final GoogleApiClientHelper mClientHelper;

    public AssetManager(GoogleApiClientHelper mClientHelper) {
        this.mClientHelper = mClientHelper;
    }

    public interface GetInputStreamForAssetCallback {
        void onGetInputStreamForAssetComplete(WearableFuture<InputStream> wearableFuture);
    }

    /**
     * Returns null instead of throwing when the fetch, the decoding or memory fails. Once a stream
     * has been opened, it is closed in every case.
     */
    public Bitmap getBitmapForAsset(Asset asset) throws RemoteException {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getInputStreamForAsset(asset);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                }
            }
        }
        return bitmap;
    }

    public InputStream getInputStreamForAsset(Asset asset) throws RemoteException {
        // await blocks the calling thread for up to 30 seconds. A timeout comes back as a
        // non-success status and ends in the RemoteException below.
        GetFdForAssetResult result = Wearable.DataApi.getFdForAsset(this.mClientHelper.acquire(), asset).await(30, TimeUnit.SECONDS);
        Status status = result.getStatus();
        if (status.isSuccess()) {
            return result.getInputStream();
        }
        throw new RemoteException("getInputStreamForAssets failed: " + status);
    }

    public void getInputStreamForAssetAsync(Asset asset, final GetInputStreamForAssetCallback callback) {
        GoogleApiClient client = this.mClientHelper.acquire();
        Wearable.DataApi.getFdForAsset(client, asset).setResultCallback(new ResultCallback<GetFdForAssetResult>() {
            public void onResult(final GetFdForAssetResult result) {
                // The failure check is deferred into getResult, so the callback always runs and
                // the caller sees an error only when reading the future.
                callback.onGetInputStreamForAssetComplete(new WearableFuture<InputStream>() {
                    public InputStream getResult() throws RemoteException, WearableException {
                        GoogleApiClientHelper.throwIfFailed(result, "getFdForAssetAsync");
                        return result.getInputStream();
                    }
                });
            }
        });
    }
}
