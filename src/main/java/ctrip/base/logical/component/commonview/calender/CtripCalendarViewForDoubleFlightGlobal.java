/*
 * The international-flight variant of the round-trip picker. Picking a departure also caps both
 * return bounds at mMaxDate, and if the old return date now falls outside the window it moves to
 * the departure plus 3 days, capped at mBackMaxDate. It refreshes weeksAdapter instead of calling the
 * parent's onDateSelected. prepareData runs the parent setup and then applies the same caps.
 */
package ctrip.base.logical.component.commonview.calender;

import android.os.Bundle;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

public class CtripCalendarViewForDoubleFlightGlobal extends CtripCalendarViewForDouble {


    public static CtripCalendarViewForDoubleFlightGlobal newInstance(
            Bundle bundle) {
        CtripCalendarViewForDoubleFlightGlobal fragment = new CtripCalendarViewForDoubleFlightGlobal();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Unlike the parent, this never calls super.onDateSelected. Accepted taps end with
     * weeksAdapter.notifyDataSetChanged, and rejected taps return before reaching it.
     */
    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel selModel) {
        Calendar selectedDate = selModel.getCalendar();
        if (!bIsLeft) {
            if (mBackMinDate == null || selectedDate.before(mBackMinDate)) {
                return;
            }
            if (mBackMaxDate == null || selectedDate.after(mBackMaxDate)) {
                return;
            }

            mReturnSelectedDate = (Calendar) selectedDate.clone();
            if (calendarDoubleSelectListener != null) {
                calendarDoubleSelectListener
                        .onCalendarDoubleSelected(
                                mSelectedDate,
                                mReturnSelectedDate);
            }
        } else {
            if (mMinDate == null || selectedDate.before(mMinDate)) {
                return;
            }
            if (mMaxDate == null || selectedDate.after(mMaxDate)) {
                return;
            }
            mSelectedDate = (Calendar) selectedDate.clone();
            mBackMinDate = (Calendar) selectedDate.clone();
            if (!bCanChooseSameDay) {
                mBackMinDate.add(Calendar.DATE, 1);
            }
            // Keeps the return window from starting after the last allowed day.
            if (DateUtil.firstCalendarAfterSecondCalendar(mBackMinDate, mMaxDate, 2)) {
                mBackMinDate = (Calendar) mMaxDate.clone();
            }
            // Moves the return limit unless the offset is -1; with -1 the previous mBackMaxDate
            // remains and is only capped.
            if (nDelayOffset != -1) {
                mBackMaxDate = (Calendar) selectedDate.clone();
                mBackMaxDate.add(Calendar.DATE, nDelayOffset);
            }
            if (DateUtil.firstCalendarAfterSecondCalendar(mBackMaxDate, mMaxDate, 2)) {
                mBackMaxDate = (Calendar) mMaxDate.clone();
            }
            // Example: departure Jun 10 with an old return of Jun 5. Jun 5 is before the new start
            // of Jun 11, so the return becomes Jun 13.
            if (mReturnSelectedDate.before(mBackMinDate) || mReturnSelectedDate.after(mBackMaxDate)) {
                mReturnSelectedDate = (Calendar) selectedDate.clone();
                mReturnSelectedDate.add(Calendar.DATE, 3);
            }
            // The default of three days later is still capped at the return window's end.
            if (mReturnSelectedDate.after(mBackMaxDate)) {
                mReturnSelectedDate = (Calendar) mBackMaxDate.clone();
            }
            bIsLeft = false;
            updateTaps();
        }
        weeksAdapter.notifyDataSetChanged();

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void prepareData() {
        super.prepareData();
        // Caps the start of the return window that the parent built at mMaxDate.
        if (mBackMinDate != null && mMaxDate != null) {
            if (DateUtil.firstCalendarAfterSecondCalendar(mBackMinDate, mMaxDate, 2)) {
                mBackMinDate = (Calendar) mMaxDate.clone();
            }
        }
        if (DateUtil.firstCalendarAfterSecondCalendar(mBackMaxDate, mMaxDate, 2)) {
            mBackMaxDate = (Calendar) mMaxDate.clone();
        }
        // If capping pushed the return start before the departure, the start goes back to the
        // departure day, plus one day when same-day return is not allowed.
        if(mSelectedDate != null && mBackMinDate != null) {
            if(DateUtil.firstCalendarAfterSecondCalendar(mSelectedDate, mBackMinDate, 2)) {
                mBackMinDate = (Calendar) mSelectedDate.clone();
                if (!bCanChooseSameDay) {
                    mBackMinDate.add(Calendar.DATE, 1);
                }
            }
        }
    }
}
