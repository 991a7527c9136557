// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.utils.Utility): URL query and fragment parameters into a Bundle.
package com.sina.weibo.sdk.utils;

import android.net.Uri;
import android.os.Bundle;

public final class Utility {
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        if (url == null) {
            return values;
        }
        Uri uri = Uri.parse(url.replace('#', url.contains("?") ? '&' : '?'));
        for (String name : uri.getQueryParameterNames()) {
            values.putString(name, uri.getQueryParameter(name));
        }
        return values;
    }
}
