/*
 * The domestic-flight variant of the round-trip picker. It behaves like the international variant,
 * except that a return date pushed out of the window resets to the departure plus 2 days, capped
 * at mBackMaxDate. Both onDateSelected and prepareData keep the return bounds within mMaxDate and
 * refresh weeksAdapter instead of calling the parent's onDateSelected.
 */
package ctrip.base.logical.component.commonview.calender;

import android.os.Bundle;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

public class CtripCalendarViewForDoubleFlightInland extends
        CtripCalendarViewForDouble {

    public static CtripCalendarViewForDoubleFlightInland newInstance(
            Bundle bundle) {
        CtripCalendarViewForDoubleFlightInland fragment = new CtripCalendarViewForDoubleFlightInland();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rejected taps return early; accepted ones end with an adapter refresh rather than with
     * super.onDateSelected.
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
            // Caps the start of the return window at the last allowed day.
            if (DateUtil.firstCalendarAfterSecondCalendar(mBackMinDate, mMaxDate, 2)) {
                mBackMinDate = (Calendar) mMaxDate.clone();
            }
            // Any offset but -1 moves the return limit; with -1 the earlier value is kept and
            // then capped.
            if (nDelayOffset != -1) {
                mBackMaxDate = (Calendar) selectedDate.clone();
                mBackMaxDate.add(Calendar.DATE, nDelayOffset);
            }
            if (DateUtil.firstCalendarAfterSecondCalendar(mBackMaxDate, mMaxDate, 2)) {
                mBackMaxDate = (Calendar) mMaxDate.clone();
            }
            // Example: departure Jun 10, return Jun 20, nDelayOffset 5. The limit becomes Jun 15,
            // Jun 20 is past it, so the return resets to Jun 12.
            if (mReturnSelectedDate.before(mBackMinDate) || mReturnSelectedDate.after(mBackMaxDate)) {
                mReturnSelectedDate = (Calendar) selectedDate.clone();
                mReturnSelectedDate.add(Calendar.DATE, 2);
                if (mReturnSelectedDate.after(mBackMaxDate)) {
                    mReturnSelectedDate = (Calendar) mBackMaxDate.clone();
                }
            }
            // The default two days later is still capped at mMaxDate.
            if (mReturnSelectedDate.after(mMaxDate)) {
                mReturnSelectedDate = (Calendar) mMaxDate.clone();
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

        // Runs after the parent has built the return window from the model.
        if (mBackMinDate != null && mMaxDate != null) {
            if (DateUtil.firstCalendarAfterSecondCalendar(mBackMinDate, mMaxDate, 2)) {
                mBackMinDate = (Calendar) mMaxDate.clone();
            }
        }
        if (DateUtil.firstCalendarAfterSecondCalendar(mBackMaxDate, mMaxDate, 2)) {
            mBackMaxDate = (Calendar) mMaxDate.clone();
        }
        // Undoes any cap that placed the return start before the departure.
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
