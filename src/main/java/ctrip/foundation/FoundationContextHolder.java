package ctrip.foundation;

import android.content.Context;

/**
 * 全局 Context 持有者: the Application sets it at start, the helpers read it.
 */
public class FoundationContextHolder {

    public static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
