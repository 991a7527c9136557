/*
 * Shows one centred line of white text whose wording depends on a status code: the loading text
 * while mStatus is 1, the timeout text at -1, and the no-schedule text for any other value.
 * stopLoading stores a new code and showStatus redraws it. Because onCreateView also calls
 * showStatus, a code set before the view exists is shown once the view is created.
 */
package com.valtanix.response;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 行程加载卡片: 等待手机返回行程时显示"正在加载", stopLoading后显示超时或无行程.
 */
public class DefaultFragment extends Fragment {
    /** 1 加载中, -1 超时, 0 停止(无连接或没有行程) */
    private int mStatus = 1;
    private TextView mText;

    public DefaultFragment() {
    }

    public static DefaultFragment newInstance(Bundle b) {
        DefaultFragment fragment = new DefaultFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mText = new TextView(inflater.getContext());
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(0xFFFFFFFF);
        mText.setTextSize(16);
        showStatus();
        return mText;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes showStatus skip drawing while no view is attached, so a
        // stopLoading(-1) after the view is gone only updates mStatus.
        mText = null;
    }

    public void stopLoading(int status) {
        mStatus = status;
        showStatus();
    }

    private void showStatus() {
        if (mText == null) {
            return;
        }
        if (mStatus == 1) {
            mText.setText("正在获取行程…");
        } else if (mStatus == -1) {
            mText.setText("获取行程超时，请稍后重试");
        } else {
            mText.setText("暂无行程");
        }
    }

    @Override
    public String toString() {
        return "DefaultFragment{" + mStatus + "}";
    }
}
