/*
 * Records the last result code the input method sends back after a show or hide request, and stays
 * at -1 until one arrives.
 */
package ctrip.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

/**
 * 接收输入法显示/隐藏的结果
 */
public class IMMResult extends ResultReceiver {
    private int result = -1;

    public IMMResult() {
        // A main-looper handler makes onReceiveResult run on the main thread.
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        result = resultCode;
    }

    /**
     * 输入法报告的结果，未报告时为-1
     */
    public int getResult() {
        return result;
    }
}
