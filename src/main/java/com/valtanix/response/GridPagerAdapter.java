/*
 * Builds the wearable grid of schedule cards from TravelScheduleCache.getTravelList(), with one
 * row per list item. A TravelInfo row has two columns: a hotel or flight card first, then a tap
 * target that asks the phone to open the schedule. Any other row is expected to hold a ready
 * Fragment, which is shown as its single column, for example the loading card. Each TravelInfo
 * card gets the item through a Bundle under TravelInfo.TRAVEL_INFO, and the card fragments read it
 * back in onCreateView.
 */
package com.valtanix.response;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtanix.google.WearableHost;

import ctrip.android.watch.R;

/**
 * 行程卡片: 每行一个TravelScheduleCache条目. 加载卡片一列; 航班/酒店: 第一列行程卡片, 第二列"在手机上查看".
 */
public class GridPagerAdapter extends FragmentGridPagerAdapter {
    private final Context mContext;
    /**
     * Fixed when the adapter is built and not re-read from the cache, so it must not exceed the
     * cache list's size, or the row lookups fail with an index error.
     */
    private final int mRowCount;

    public GridPagerAdapter(Context context, FragmentManager fm, int rowCount) {
        super(fm);
        mContext = context;
        mRowCount = rowCount;
    }

    @Override
    public int getRowCount() {
        return mRowCount;
    }

    @Override
    public int getColumnCount(int row) {
        return TravelScheduleCache.getTravelList().get(row) instanceof TravelInfo ? 2 : 1;
    }

    @Override
    public Fragment getFragment(int row, int column) {
        Object item = TravelScheduleCache.getTravelList().get(row);
        if (!(item instanceof TravelInfo)) {
            // Rows that are not TravelInfo must already be Fragment instances, or this cast
            // throws.
            return (Fragment) item;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(TravelInfo.TRAVEL_INFO, (TravelInfo) item);
        Fragment fragment;
        // Column 1 exists only for TravelInfo rows, since getColumnCount gives them 2, so every
        // TravelInfo row gets the open-on-phone card here.
        if (column == 1) {
            fragment = new OpenOnPhoneFragment();
        } else if (((TravelInfo) item).getType().startsWith("Hotel")) {
            return HotelFragment.newInstance(bundle);
        } else {
            fragment = new FlightFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 航班卡片 (display_cover_layout).
     */
    public static class FlightFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.display_cover_layout, container, false);
            TravelInfo info = getArguments().getParcelable(TravelInfo.TRAVEL_INFO);
            ((TextView) root.findViewById(R.id.city)).setText(info.getFromAddress() + " - " + info.getToAddress());
            String departTime = info.getDepartTime();
            ((TextView) root.findViewById(R.id.departtime)).setText(departTime != null && departTime.length() >= 16 ? departTime.substring(11, 16) : departTime);
            ((TextView) root.findViewById(R.id.departairport)).setText(info.getFromAddress() + (info.getDepartFlightBuilding() == null ? "" : info.getDepartFlightBuilding()));
            ((TextView) root.findViewById(R.id.airline)).setText(info.getProductName());
            String gate = info.getBoardingGate();
            ((TextView) root.findViewById(R.id.boardinggate)).setText(gate == null || gate.length() == 0 ? "" : "登机口" + gate);
            return root;
        }
    }

    /**
     * 点击后让手机打开行程 (Path.TRAVEL_SCHEDULE_OPEN).
     */
    public static class OpenOnPhoneFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView open = new TextView(inflater.getContext());
            open.setGravity(Gravity.CENTER);
            open.setTextColor(0xFFFFFFFF);
            open.setTextSize(16);
            open.setBackgroundResource(R.drawable.icon_openonphone);
            open.setText("在手机上查看");
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends an asynchronous message on the TRAVEL_SCHEDULE_OPEN path with no
                    // payload through the wearable host's RPC manager. The watch does not wait for
                    // any reply.
                    WearableHost.getClient(v.getContext()).getRpcManager().sendMessageAsync(Path.TRAVEL_SCHEDULE_OPEN, null, null);
                }
            });
            return open;
        }
    }
}
