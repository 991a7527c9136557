/*
 * Debug settings page that shows whatever view the hotel/settingView bus call returns.
 */
package ctrip.android.view.console.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.business.bus.Bus;

/**
 * 酒店设置: 由酒店模块提供页面(hotel/settingView), 模块不在时显示提示
 */
public class SettingHotelFragment extends CtripBaseFragmentV2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object view = Bus.callData(getActivity(), "hotel/settingView");
        // Any non-View result, null included, gives a white TextView saying the hotel module is
        // not installed.
        if (view instanceof View) {
            return (View) view;
        }
        TextView textView = new TextView(getActivity());
        textView.setBackgroundColor(0xffffffff);
        textView.setText("酒店模块未安装");
        return textView;
    }
}
