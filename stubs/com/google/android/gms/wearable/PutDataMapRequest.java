// Stand-in for Google Play services' com.google.android.gms.wearable.PutDataMapRequest.
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Lacks Play services' createWithAutoAppendedId, createFromDataMapItem and setUrgent.
 */
public class PutDataMapRequest {
    private final PutDataRequest mRequest;
    private final DataMap mDataMap = new DataMap();

    private PutDataMapRequest(PutDataRequest request) {
        mRequest = request;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(PutDataRequest.create(path));
    }

    public Uri getUri() {
        return mRequest.getUri();
    }

    public DataMap getDataMap() {
        return mDataMap;
    }

    public PutDataRequest asPutDataRequest() {
        return mRequest.setData(mDataMap.toByteArray());
    }
}
