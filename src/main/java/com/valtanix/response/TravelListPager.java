/*
 * Wear activity that shows the grid_view_pager layout when it is created. Its row, page and flight
 * number fields start at 0, 0 and an empty string, and onCreate does nothing beyond inflating the
 * layout.
 */
package com.valtanix.response;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.GridViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.android.watch.R;

public class TravelListPager extends Activity {

    private ViewGroup mViewPoints;
    private ImageView[] mImageViews;
    private ImageView mImageView;
    private GridViewPager pager;
    private GridPagerAdapter mAdapter;
    private int mNowRow = 0;
    private String flightNo = "";
    private int defaultPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_view_pager);
    }
}
