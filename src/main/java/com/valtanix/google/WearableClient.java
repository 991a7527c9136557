/*
 * Groups the data, message and asset managers around one GoogleApiClientHelper so callers reach
 * all three through a single object. The constructor creates each manager once with the same
 * helper, and acquireApiClient returns the helper's client directly.
 */
package com.valtanix.google;

import com.google.android.gms.common.api.GoogleApiClient;

public class WearableClient {

    private final GoogleApiClientHelper mClientHelper;
    private final DataManager mDataManager;
    private final MessageManager mRpcManager;
    private final AssetManager mAssetManager;

    public WearableClient (GoogleApiClientHelper clientHelper) {
        mClientHelper = clientHelper;
        mDataManager = new DataManager(clientHelper);
        mRpcManager = new MessageManager(clientHelper);
        mAssetManager = new AssetManager(clientHelper);
    }

    public GoogleApiClient acquireApiClient () {
        return mClientHelper.acquire();
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    public DataManager getDataManager () {
        return mDataManager;
    }

    public MessageManager getRpcManager () {
        return mRpcManager;
    }
}
