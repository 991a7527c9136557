/*
 * Shows a flight summary screen for the TravelInfo passed as the "travelinfo" extra. When that
 * value is present it fills the route, departure time and boarding gate views. With no extras or
 * no such value, the inflated layout stays as it is.
 */
package com.valtanix.notification;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.valtanix.response.TravelInfo;

import ctrip.android.watch.R;

public class DisplayCoverActivity extends Activity {
    private TravelInfo mFlightInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("buge_notify", "open notify");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_cover_layout);
        Bundle bundle = this.getIntent().getExtras();
        Log.d("buge_notify", "open notify1");
        if (bundle != null) {
            Log.d("buge_notify", "open notify2");
            mFlightInfo = bundle.getParcelable("travelinfo");
        }

        if (mFlightInfo != null) {
            Log.d("buge_notify", String.valueOf(mFlightInfo.getArriveTime()));
        }
        TextView city     = (TextView) findViewById(R.id.city);
        TextView departtime     = (TextView) findViewById(R.id.departtime);
        TextView departAirport     = (TextView) findViewById(R.id.departairport);
        TextView airline     = (TextView) findViewById(R.id.airline);
        TextView boardinggate = (TextView) findViewById(R.id.boardinggate);
        Log.d("buge_notify", "open notify");
        if (mFlightInfo != null) {
            setContentText(city, mFlightInfo.getFromAddress() + " - " + mFlightInfo.getToAddress());
            // Keeps characters 11 to 15 of the departure time; for a value formatted yyyy-MM-dd
            // HH:mm:ss that is the HH:mm part. A string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            setContentText(departtime, mFlightInfo.getDepartTime().substring(11, 16));
            setContentText(boardinggate, "登机口"+mFlightInfo.getBoardingGate());


        }
    }

    /**
     * Skips views that the layout lacks, for which findViewById returned null.
     */
    private void setContentText(TextView textView, String content){
        if (textView != null) {
            textView.setText(content);
        }
    }

}
