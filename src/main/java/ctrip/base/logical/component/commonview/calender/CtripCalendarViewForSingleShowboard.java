/*
 * Single-date calendar fragment created by newInstance with the given Bundle as its arguments. It
 * keeps the parent's date-selection handling, and before the parent's loading it fills allDates
 * from CalendarSelectViewHelper.getAllDates(mMinDate).
 */
package ctrip.base.logical.component.commonview.calender;

import android.os.Bundle;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;

public class CtripCalendarViewForSingleShowboard extends CtripCalendarViewForSingle
{
    public static CtripCalendarViewForSingleShowboard newInstance(Bundle bundle)
    {
        CtripCalendarViewForSingleShowboard fragment = new CtripCalendarViewForSingleShowboard();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarModel)
    {
        super.onDateSelected(calendarModel);
    }
    
    @Override
    protected void loadData()
    {
    	// Assigned ahead of super.loadData(), so allDates is already set when the parent's loading
    	// runs.
    	allDates = CalendarSelectViewHelper.getInstance().getAllDates(mMinDate);
        super.loadData();
    }
}
