// Stand-in for Google Play services' com.google.android.gms.wearable.PutDataRequest.
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Holds no assets, unlike Play services' PutDataRequest, which has putAsset and getAssets.
 */
public class PutDataRequest {
    private final Uri mUri;
    private byte[] mData;

    private PutDataRequest(Uri uri) {
        mUri = uri;
    }

    public static PutDataRequest create(String path) {
        if (path == null || !path.startsWith("/") || path.startsWith("//")) {
            throw new IllegalArgumentException("A path must start with a single / .");
        }
        return new PutDataRequest(new Uri.Builder().scheme("wear").path(path).build());
    }

    public Uri getUri() {
        return mUri;
    }

    public byte[] getData() {
        return mData;
    }

    public PutDataRequest setData(byte[] data) {
        mData = data;
        return this;
    }
}
