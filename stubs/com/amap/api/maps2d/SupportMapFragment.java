// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.SupportMapFragment): a fragment whose plain view hosts the map; once the
// view is laid out (and the screen is not finishing) the map counts as loaded. A tap on the view picks the marker drawn nearest to it.
package com.amap.api.maps2d;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.Marker;

public class SupportMapFragment extends Fragment {
    private AMap map;

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setContentDescription("map");
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Marker nearest = null;
                    double best = 48 * v.getResources().getDisplayMetrics().density;
                    for (Marker marker : getMap().getMapScreenMarkers()) {
                        Point p = getMap().getProjection().toScreenLocation(marker.getPosition());
                        double d = Math.hypot(p.x - event.getX(), p.y - event.getY());
                        if (d <= best) {
                            best = d;
                            nearest = marker;
                        }
                    }
                    if (nearest != null) {
                        getMap().tapMarker(nearest);
                    }
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getMap().onLoaded();
                }
            }
        });
    }
}
