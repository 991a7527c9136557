/*
 * Builds JavaScript that hands a JSON object, Base64-encoded, to __bridge_callback, and holds two
 * shared static fields.
 */
package ctrip.android.view.h5.util;

import android.util.Base64;

import org.json.JSONObject;

/**
 * A global class for hybrid
 */
public class H5Global{
    public static String h5WebViewCallbackString = "";
    public static boolean isUnzipedH5Packages = false;

    public static String makeBridgeCallbackJSString(JSONObject obj) {
        if (obj == null) {
            return "";
        }

        byte[] objByts = obj.toString().getBytes();
        // NO_WRAP keeps the output on one line with no quote characters, so it fits inside the JS
        // string literal.
        String encodeString = Base64.encodeToString(objByts, Base64.NO_WRAP);
        return "try{ __bridge_callback(\"" + encodeString + "\");" + "} catch(e){;}";
    }
}
