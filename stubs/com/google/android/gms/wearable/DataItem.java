// Stand-in for Google Play services' com.google.android.gms.wearable.DataItem (uri wear://<node id><path> + bytes).
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();

    byte[] getData();
}
