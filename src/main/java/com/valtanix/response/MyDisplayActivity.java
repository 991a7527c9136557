/*
 * Shows the display_layout screen with no further setup or state.
 */
package com.valtanix.response;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.watch.R;

public class MyDisplayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_layout);
    }
}
