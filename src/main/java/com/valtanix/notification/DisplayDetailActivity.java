/*
 * Shows flight detail views for the TravelInfo passed as the "travelinfo" extra. onCreate inflates
 * the layout and looks up the views first. As a result, initContent, which writes into ticket,
 * runs only after the views exist and only when the extra is present.
 */
package com.valtanix.notification;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.valtanix.response.TravelInfo;

import ctrip.android.watch.R;

public class DisplayDetailActivity extends Activity {
    private TravelInfo mFlightInfo;
    private TextView ticket;
    private TextView passenger;
    private TextView seat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_detail_layout);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mFlightInfo = bundle.getParcelable("travelinfo");
        }
        ticket = (TextView) findViewById(R.id.ticket);
        passenger     = (TextView) findViewById(R.id.passenger);
        seat     = (TextView) findViewById(R.id.seat);

        if (mFlightInfo != null) {
            initContent();
        }

    }

    private void initContent() {
        SpannableStringBuilder ticketCodeString = new SpannableStringBuilder();
        // The grey colour and the AbsoluteSizeSpan, sized in pixels, style only the text appended
        // in this call; with the empty string appended here, the spans have zero length and the
        // ticket view shows no text.
        int color = getResources().getColor(R.color.c_grey);
        appendStyled(ticketCodeString, "", new ForegroundColorSpan(color),
                new AbsoluteSizeSpan(22));
        ticket.setText(ticketCodeString);
    }

    /**
     * Spans cover only the range just appended: with "ab" already present, appending "cde" gives
     * length 5 and spans from 2 to 5.
     */
    private void appendStyled(SpannableStringBuilder builder, String str, Object... spans) {
        builder.append(str);
        for (Object span : spans) {
            builder.setSpan(span, builder.length() - str.length(), builder.length(), 0);
        }
    }
}
