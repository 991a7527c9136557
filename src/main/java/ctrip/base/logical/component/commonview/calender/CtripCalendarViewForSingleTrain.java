/*
 * Single-date calendar fragment whose newInstance factory attaches the given Bundle as its
 * arguments; its onDateSelected and initView overrides only delegate to
 * CtripCalendarViewForSingle, so it behaves like its parent.
 */
package ctrip.base.logical.component.commonview.calender;

import android.os.Bundle;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;

public class CtripCalendarViewForSingleTrain extends CtripCalendarViewForSingle
{
    public static CtripCalendarViewForSingleTrain newInstance(Bundle bundle)
    {
        CtripCalendarViewForSingleTrain fragment = new CtripCalendarViewForSingleTrain();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarModel)
    {
        super.onDateSelected(calendarModel);
    }
    
    @Override
    protected void initView()
    {
        super.initView();
    }
}
