/*
 * A single-date picker in which only days whose model has isShowPrice set can be chosen. The pick
 * is kept in selectedDate, handed to every CtripWeekViewForTravelPrice row through setValue and
 * reported to calendarSingleSelectListener. prepareData reads the start date, the month count and
 * the title from a CtripCalendarModel. onDestroyView clears the prices held by the shared
 * CalendarSelectViewHelper instance.
 */
package ctrip.base.logical.component.commonview.calender;

import android.os.Bundle;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.StringUtil;

import java.io.Serializable;
import java.util.Calendar;

public class CtripCalendarViewForPrice extends CtripCalendarViewBase {
    private Calendar selectedDate = null;
	protected CharSequence mTitleStr;
    protected String mClassName = "";

    public static CtripCalendarViewForPrice newInstance(Bundle bundle) {
        CtripCalendarViewForPrice fragment = new CtripCalendarViewForPrice();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Only scrolls to the preselected day; with no model date the list keeps its default
        // position.
        if (selectedDate != null) {
            scrollTo(selectedDate);
        }
    }

    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel selModel) {
        Calendar calendar = selModel.getCalendar();
        // A day without a price leaves the selection unchanged, yet super.onDateSelected still
        // runs for every tap.
        if (selModel.isShowPrice()) {
            selectedDate = (Calendar) calendar.clone();
            if (calendarSingleSelectListener != null) {
                if (!StringUtil.emptyOrNull(mClassName)) {
                }
                calendarSingleSelectListener
                        .onCalendarSingleSelected(selectedDate);
            }
        }
        super.onDateSelected(selModel);
    }

    @Override
    protected CtripWeekViewBase getCtripWeekView() {
        // Returns null when no activity is attached.
        CtripWeekViewForTravelPrice calendarView = null;
        if (getActivity() != null) {
            calendarView = new CtripWeekViewForTravelPrice(getActivity());
        }
        return calendarView;
    }

    @Override
    protected void setValue(CtripWeekViewBase calendarView) {
        ((CtripWeekViewForTravelPrice) calendarView).setSelectedDate(selectedDate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Price data lives in the shared CalendarSelectViewHelper instance, so it is cleared when
        // this view is destroyed.
        CalendarSelectViewHelper.getInstance().resetAllPrice();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void prepareData() {
        super.prepareData();
        Serializable object = null;
        if (mExtraData != null) {
            object = (mExtraData.getSerializable("key_CtripCalendarModel"));
        }
        Calendar thisDay = null;
        if (object != null) {
            CtripCalendarModel calendarModel = (CtripCalendarModel) object;
            nTotalMonth = calendarModel.getnTotalMonth();
            thisDay = calendarModel.getmSelectedDate();
            mTitleStr = calendarModel.getmTitleText();
            mClassName = calendarModel.getmCodeTitle();
        }
        // Normalized to midnight so that comparisons use whole days.
        if (thisDay != null) {
            selectedDate = CtripTime.getCurrentCalendar();
            selectedDate.set(thisDay.get(Calendar.YEAR),
                    thisDay.get(Calendar.MONTH), thisDay.get(Calendar.DATE), 0,
                    0, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);
        }
    }

}
