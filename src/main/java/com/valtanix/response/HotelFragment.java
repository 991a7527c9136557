/*
 * Fragment page for one hotel stay that shows the check-in date, hotel name and address, all read
 * from a TravelInfo stored under "travelinfo" in its arguments. newInstance keeps the Bundle as
 * fragment arguments so it survives recreation, and onCreateView fills three text views from it.
 */
package com.valtanix.response;

import android.app.Fragment;
import android.os.Bundle;
import android.support.wearable.view.BoxInsetLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.watch.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HotelFragment extends Fragment {
    private Bundle bundle;

    /**
     * Public no-argument constructor the framework needs to recreate the fragment; data arrives
     * only through arguments.
     */
    public HotelFragment(){}

    public static HotelFragment newInstance(Bundle b){
        HotelFragment fragment = new HotelFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup table, Bundle saveInstance){
        View root = inflate.inflate(R.layout.hotel_layout, null);
        BoxInsetLayout bgContainer = (BoxInsetLayout)root.findViewById(R.id.card_frame);
        bgContainer.setBackgroundColor(-1);

        TextView checkDate = (TextView)root.findViewById(R.id.tx_date);
        TextView name = (TextView)root.findViewById(R.id.hotel_name);
        TextView address = (TextView)root.findViewById(R.id.hotel_address);

        bundle= this.getArguments();
        TravelInfo info = (TravelInfo)bundle.get("travelinfo");
        if(info != null){
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日  E", Locale.CHINESE);
            // Arrive time must begin with a yyyy-mm-dd date in its first ten characters, or
            // substring or Date.valueOf throws.
            Date date = Date.valueOf(info.getArriveTime().substring(0,10));
            setContentText(checkDate, format.format(date));
            setContentText(name,info.getProductName());
            setContentText(address, info.getToAddress());
        }

        return root;
    }

    /**
     * Views missing from the layout are skipped, leaving that field blank instead of throwing.
     */
    private void setContentText(TextView view,String content){
        if(view!=null){
            view.setText(content);
        }
    }


}
