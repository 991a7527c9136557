/*
 * Hides the soft keyboard through the focused view's window token. It does nothing when the
 * activity or its focused view is null, or when no input method service is available.
 */
package com.baidu.wallet.utils;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public final class ActivityUtils {
    /** 返回前收起输入法 */
    public static void onBackClicked(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
