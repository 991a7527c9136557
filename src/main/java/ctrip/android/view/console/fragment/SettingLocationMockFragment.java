/*
 * Debug page with latitude and longitude fields whose button installs a GPS test provider and
 * pushes one location with the entered values, then calls dismissSelf. Any failure along the way
 * is shown as a toast and the page stays open.
 */
package ctrip.android.view.console.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.base.core.util.CommonUtil;

/**
 * 模拟定位: 输入经纬度, 作为系统GPS定位结果
 */
public class SettingLocationMockFragment extends CtripBaseFragmentV2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(0xffffffff);
        final EditText latitudeEdit = new EditText(getActivity());
        latitudeEdit.setHint("纬度");
        final EditText longitudeEdit = new EditText(getActivity());
        longitudeEdit.setHint("经度");
        Button mockButton = new Button(getActivity());
        mockButton.setText("模拟定位");
        mockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    // Empty or non-numeric text throws NumberFormatException before any provider
                    // change, ending in the failure toast.
                    location.setLatitude(Double.parseDouble(latitudeEdit.getText().toString().trim()));
                    location.setLongitude(Double.parseDouble(longitudeEdit.getText().toString().trim()));
                    location.setAccuracy(10);
                    location.setTime(System.currentTimeMillis());
                    // Time and elapsed-realtime nanos are both set because the platform rejects
                    // test locations that lack them.
                    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // Registers GPS as a test provider with no network, satellite, cell or cost
                    // needs and with altitude, speed and bearing support; the call throws
                    // SecurityException unless this app may mock locations, which lands in the
                    // toast.
                    locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, true, true, true, 0, 5);
                    locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
                    // Only this single fix is pushed; no further updates follow.
                    locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
                    dismissSelf();
                } catch (Exception e) {
                    CommonUtil.showToast("模拟定位失败:" + e.getMessage());
                }
            }
        });
        rootView.addView(latitudeEdit);
        rootView.addView(longitudeEdit);
        rootView.addView(mockButton);
        return rootView;
    }
}
