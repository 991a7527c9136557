/*
 * Activity whose onCreate only delegates to the platform and sets no content view.
 */
package com.example.xu_li.ctripwatch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
