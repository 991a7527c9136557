/*
 * Single-date calendar fragment that subclasses CtripCalendarViewForSingle; newInstance builds it
 * with the given Bundle attached as its fragment arguments, and date selection first runs the
 * parent's onDateSelected handling.
 */
package ctrip.base.logical.component.commonview.calender;

import android.os.Bundle;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.foundation.util.StringUtil;

public class CtripCalendarViewForSingleHotel extends CtripCalendarViewForSingle
{
    public static CtripCalendarViewForSingleHotel newInstance(Bundle bundle)
    {
        CtripCalendarViewForSingleHotel fragment = new CtripCalendarViewForSingleHotel();
        // Arguments are attached before the fragment is returned, so they are already set before
        // the fragment is added.
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarModel)
    {
        super.onDateSelected(calendarModel);
        if(!StringUtil.emptyOrNull(mClassName)){
        	
        }
    }
}
