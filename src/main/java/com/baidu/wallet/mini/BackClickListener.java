/*
 * Handles a back-button tap in the mini web view by first calling ActivityUtils.onBackClicked,
 * then running the activity's normal back handling.
 */
package com.baidu.wallet.mini;

import android.view.View;

import com.baidu.wallet.utils.ActivityUtils;

class BackClickListener implements View.OnClickListener {

    final MiniWebViewActivity activity;

    BackClickListener(MiniWebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        ActivityUtils.onBackClicked(activity);
        activity.onBackPressed();
    }
}
