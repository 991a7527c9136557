/*
 * A single-date picker whose overrides only forward to CtripCalendarViewForSingle; it adds a
 * newInstance factory that attaches the bundle through setArguments.
 */
package ctrip.base.logical.component.commonview.calender;

import android.os.Bundle;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;

public class CtripCalendarViewForSingleGS extends CtripCalendarViewForSingle {

    public static CtripCalendarViewForSingleGS newInstance(Bundle bundle) {
        CtripCalendarViewForSingleGS fragment = new CtripCalendarViewForSingleGS();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel selModel) {
        super.onDateSelected(selModel);
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
