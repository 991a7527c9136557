/*
 * A single-date picker that limits picks to [mMinDate, mMaxDate]. prepareData reads the selected
 * date, the bounds, the label text and the title from a CtripCalendarModel and turns each into a
 * whole-day calendar. onDateSelected accepts only in-range days, stores the pick and reports it to
 * calendarSingleSelectListener. setValue hands the bounds, the selection and departText to every
 * CtripWeekViewWithSelection row.
 */
package ctrip.base.logical.component.commonview.calender;

import android.view.View;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.StringUtil;

import java.io.Serializable;
import java.util.Calendar;

public class CtripCalendarViewForSingle extends CtripCalendarViewBase {
    protected String mTitleStr;
    protected Calendar mMinDate = null;
    protected Calendar mMaxDate = null;
    protected Calendar mSelectedDate = null;
    private String departText;
    protected String mClassName = "";
    private CtripTitleView.SimpleTitleClickListener titleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View v) {
            if (!StringUtil.emptyOrNull(mClassName)) {
            }
        }
    };

    /**
     * Scrolls to the preselected day only when the model supplied one.
     */
    @Override
    protected void initView() {
        mTitleView.setOnTitleClickListener(titleClickListener);

        if (mSelectedDate != null) {
            scrollTo(mSelectedDate);
        }

    }

    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel selModel) {

        Calendar selectedDate = selModel.getCalendar();
        // A missing bound rejects the tap, and rejected taps never reach super.onDateSelected.
        if (mMinDate == null || selectedDate.before(mMinDate)) {
            return;
        }
        if (mMaxDate == null || selectedDate.after(mMaxDate)) {
            return;
        }
        // Cloned so that the stored pick does not share an object with the model's calendar.
        mSelectedDate = (Calendar) selectedDate.clone();
        if (calendarSingleSelectListener != null) {
            calendarSingleSelectListener.onCalendarSingleSelected(mSelectedDate);
        }
        super.onDateSelected(selModel);
    }

    @Override
    protected CtripWeekViewBase getCtripWeekView() {
        // Returns null when no activity is attached.
        CtripWeekViewWithSelection calendarView = null;
        if (getActivity() != null) {
            calendarView = new CtripWeekViewWithSelection(getActivity());
        }
        return calendarView;
    }

    @Override
    protected void setValue(CtripWeekViewBase calendarView) {
        ((CtripWeekViewWithSelection) calendarView).initValue(mMinDate, mMaxDate, mSelectedDate, departText);
    }

    @Override
    protected void prepareData() {
        super.prepareData();
        Serializable object = null;
        if (mExtraData != null) {
            object = (mExtraData.getSerializable("key_CtripCalendarModel"));
        }
        Calendar thisDay = null;
        Calendar min = null;
        Calendar max = null;
        if (object != null) {
            CtripCalendarModel calendarModel = (CtripCalendarModel) object;
            nTotalMonth = calendarModel.getnTotalMonth();
            thisDay = calendarModel.getmSelectedDate();
            min = calendarModel.getmMinDate();
            max = calendarModel.getmMaxDate();
            departText = calendarModel.getmDepartText();
            mClassName = calendarModel.getmCodeTitle();
            mTitleStr = calendarModel.getmTitleText();
        }
        // Each date is rebuilt on its own at 00:00:00.000. A bound missing from the model stays
        // null, so every tap is rejected.
        if (thisDay != null) {
            mSelectedDate = CtripTime.getCurrentCalendar();
            mSelectedDate.set(thisDay.get(Calendar.YEAR),
                    thisDay.get(Calendar.MONTH), thisDay.get(Calendar.DATE), 0,
                    0, 0);
            mSelectedDate.set(Calendar.MILLISECOND, 0);
        }
        if (min != null) {
            mMinDate = CtripTime.getCurrentCalendar();
            mMinDate.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH),
                    min.get(Calendar.DATE), 0, 0, 0);
            mMinDate.set(Calendar.MILLISECOND, 0);
        }
        if (max != null) {
            mMaxDate = CtripTime.getCurrentCalendar();
            mMaxDate.set(max.get(Calendar.YEAR), max.get(Calendar.MONTH),
                    max.get(Calendar.DATE), 0, 0, 0);
            mMaxDate.set(Calendar.MILLISECOND, 0);
        }
    }

    /**
     * Returns the stored field itself, already set to midnight by prepareData.
     */
    public Calendar getMinDate(){
        return this.mMinDate;
    }
}
