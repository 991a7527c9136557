/*
 * A round-trip date picker in two steps: the user first picks a departure date and then a return
 * date, and a strip of two date cells shows both picks and switches between them. prepareData
 * reads a CtripCalendarModel from mExtraData and turns every bound into a whole-day value.
 * initView adds the cell strip and scrolls to the active date. onDateSelected checks each tap
 * against the departure window [mMinDate, mMaxDate] or the return window [mBackMinDate,
 * mBackMaxDate]. The shared flag bIsLeft decides which window applies: it is true while the
 * departure cell is active. A departure pick rebuilds the return window and flips to the return
 * cell, and a return pick reports both dates to calendarDoubleSelectListener.
 */
package ctrip.base.logical.component.commonview.calender;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.base.logical.component.widget.CtripDateTextView;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.Serializable;
import java.util.Calendar;

public class  CtripCalendarViewForDouble extends CtripCalendarViewBase implements View.OnClickListener {
    private CtripTextView departLabel;
    private CtripTextView arriveLabel;
    private CtripDateTextView departValue;
    private CtripDateTextView arriveValue;

    /**
     * String resource ids for the two cell labels. -1 means unset, and initView and the label code
     * apply only positive values.
     */
    private int departTitle = -1;
    private int arriveTitle = -1;
    protected Calendar mMinDate = null;
    protected Calendar mMaxDate = null;
    protected Calendar mBackMinDate = null;
    protected Calendar mBackMaxDate = null;
    protected Calendar mSelectedDate = null;
    protected Calendar mReturnSelectedDate = null;
    protected String mClassName = "";

    private String departText;
    private String arriveText;
    private CharSequence titleText;
    protected CtripWeekViewBase mWeekView;
    /**
     * Number of days after departure that the return window may reach. prepareData treats -1 as
     * "up to mMaxDate", and onDateSelected recomputes the window unless the value is -1.
     */
    protected int nDelayOffset;
    /**
     * When false, the return window starts the day after departure instead of on the departure
     * day.
     */
    protected boolean bCanChooseSameDay;

    private CtripTitleView.SimpleTitleClickListener titleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View v) {
            if (!StringUtil.emptyOrNull(mClassName)) {
            }
        }
    };

    /**
     * Attaches bundle with setArguments before returning the new instance, so callers get one that
     * already carries its arguments.
     */
    public static CtripCalendarViewForDouble newInstance(Bundle bundle) {
        CtripCalendarViewForDouble fragment = new CtripCalendarViewForDouble();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {

        if (getActivity() != null) {
            // Inflated with no parent; the layout params are supplied explicitly by the addView
            // call below.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_calendar_tab_layout, null);

            // Index 1 places the cell strip right after the first existing child of mContent, at
            // full width and with wrapped height.
            mContent.addView(view, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTitleView.setOnTitleClickListener(titleClickListener);

            departLabel = (CtripTextView) view.findViewById(R.id.calendar_depart_label);
            arriveLabel = (CtripTextView) view.findViewById(R.id.calendar_arrive_label);
            departValue = (CtripDateTextView) view.findViewById(R.id.calendar_depart_value);

            departValue.setHasArrow(false);
            arriveValue = (CtripDateTextView) view.findViewById(R.id.calendar_arrive_value);
            arriveValue.setHasArrow(false);

            // The title is only overridden when the model supplied non-empty text; otherwise the
            // default title stays.
            if (titleText != null && !titleText.equals("")) {
                mTitleView.setTitleText(titleText);
            }

            if (departTitle > 0) {
                departLabel.setText(departTitle);
            }
            if (arriveTitle > 0) {
                arriveLabel.setText(arriveTitle);
            }
            departValue.setOnClickListener(this);
            arriveValue.setOnClickListener(this);
            // updateTaps dereferences departValue and arriveValue, so it must run only after the
            // findViewById calls above.
            updateTaps();
            // Opens the list on the date that belongs to the currently active cell.
            if (!bIsLeft) {
                scrollTo(mReturnSelectedDate);
            } else {
                scrollTo(mSelectedDate);
            }
        }

    }

    /**
     * A tap outside the active window returns early, so super.onDateSelected is reached only for
     * accepted dates. Example: with a departure of Mar 10, bCanChooseSameDay false and
     * nDelayOffset 30, the return window becomes Mar 11 to Apr 9.
     */
    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel selModel) {
        Calendar selectedDate = selModel.getCalendar();
        if (!bIsLeft) {

            // A null bound counts as out of range, so every return tap is rejected until
            // prepareData has built the window.
            if (mBackMinDate == null || selectedDate.before(mBackMinDate)) {
                return;
            }
            if (mBackMaxDate == null || selectedDate.after(mBackMaxDate)) {
                return;
            }

            // Cloned so that the stored pick does not share an object with the model's calendar.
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
            // When nDelayOffset is -1, mBackMaxDate keeps the value that prepareData
            // computed.
            if(nDelayOffset != -1){
                mBackMaxDate = (Calendar) selectedDate.clone();
                mBackMaxDate.add(Calendar.DATE, nDelayOffset);

            }
            // The return window starts on the new departure day, or one day later when same-day
            // return is not allowed.
            mBackMinDate = (Calendar) selectedDate.clone();
            if (!bCanChooseSameDay) {
                mBackMinDate.add(Calendar.DATE, 1);
            }
            // After a departure pick the picker moves straight to the return cell without a second
            // tap.
            bIsLeft = false;
            updateTaps();
        }
        LogUtil.d("CtripCalendarViewForDouble--setSelectedDay");
        super.onDateSelected(selModel);
    }

    @Override
    protected CtripWeekViewBase getCtripWeekView() {
        // A new CtripWeekViewForRange is created on every call, carrying the current bIsLeft. The
        // method returns null when no activity is attached.
        mWeekView = null;

        if (getActivity() != null) {
            mWeekView = new CtripWeekViewForRange(getActivity(), bIsLeft);
        }
        return mWeekView;
    }

    /**
     * Week views draw only from these values, so any change to a bound or a selection must be
     * followed by a refresh to show up.
     */
    @Override
    protected void setValue(CtripWeekViewBase calendarView) {
        ((CtripWeekViewForRange) calendarView).setDates(mMinDate, mMaxDate, mBackMinDate, mBackMaxDate, mSelectedDate, mReturnSelectedDate, bIsLeft, departText, arriveText);
    }

    /**
     * A tap only switches cells when the tapped cell is the inactive one. Tapping the active cell
     * only logs the action code.
     */
    @Override
    public void onClick(View v) {
        CtripActionLogUtil.logCode("c_right_tab");
        if (v == departValue) {
            if (!bIsLeft) {
                if (!StringUtil.emptyOrNull(mClassName)) {
                }
                // Because of the guard above, this always sets bIsLeft to true here.
                bIsLeft = bIsLeft ? false : true;
                updateTaps();
                scrollTo(mSelectedDate);
                mContent.invalidate();
            }
        } else if (v == arriveValue) {
            if (bIsLeft) {
                if (!StringUtil.emptyOrNull(mClassName)) {
                }
                bIsLeft = bIsLeft ? false : true;
                updateTaps();
                // If the stored return date lies before the departure, the list scrolls to the
                // departure instead.
                if (mReturnSelectedDate.before(mSelectedDate)) {
                    scrollTo(mSelectedDate);

                } else {
                    scrollTo(mReturnSelectedDate);
                }
                mContent.invalidate();
            }
        }

    }

    /**
     * All four dates from the model must be present. Otherwise every bound stays null and
     * onDateSelected rejects every tap.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void prepareData() {
        super.prepareData();
        Calendar departDate = null;
        Calendar returnDate = null;
        Calendar minDate = null;
        Calendar maxDate = null;
        Serializable object = null;
        if (mExtraData != null) {
            object = (mExtraData.getSerializable("key_CtripCalendarModel"));
        }
        if (object != null) {
            CtripCalendarModel calendarModel = (CtripCalendarModel) object;
            nTotalMonth = calendarModel.getnTotalMonth();
            departDate = calendarModel.getmDepartSelectedDate();
            returnDate = calendarModel.getmReturnSelectedDate();
            minDate = calendarModel.getmMinDate();
            maxDate = calendarModel.getmMaxDate();
            bIsLeft = calendarModel.isbIsLeft();
            bCanChooseSameDay = calendarModel.isbCanChooseSameDay();
            nDelayOffset = calendarModel.getnDelayOffset();

            departText = calendarModel.getmDepartText();
            arriveText = calendarModel.getmArriveText();
            titleText = calendarModel.getmTitleText();
            departTitle = calendarModel.getmDepartTitle();
            arriveTitle = calendarModel.getmArriveTitle();
            mClassName = calendarModel.getmCodeTitle();
        }
        if (departDate != null && returnDate != null && minDate != null
                && maxDate != null) {
            // Each date is rebuilt on a fresh calendar with its year, month and day at
            // 00:00:00.000, so before and after compare whole days whatever time the model
            // carried.
            mSelectedDate = CtripTime.getCurrentCalendar();
            mSelectedDate.set(departDate.get(Calendar.YEAR),
                    departDate.get(Calendar.MONTH),
                    departDate.get(Calendar.DATE), 0, 0, 0);
            mSelectedDate.set(Calendar.MILLISECOND, 0);

            mReturnSelectedDate = CtripTime.getCurrentCalendar();
            mReturnSelectedDate.set(returnDate.get(Calendar.YEAR),
                    returnDate.get(Calendar.MONTH),
                    returnDate.get(Calendar.DATE), 0, 0, 0);
            mReturnSelectedDate.set(Calendar.MILLISECOND, 0);

            mMinDate = CtripTime.getCurrentCalendar();
            mMinDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH),
                    minDate.get(Calendar.DATE), 0, 0, 0);
            mMinDate.set(Calendar.MILLISECOND, 0);

            mMaxDate = CtripTime.getCurrentCalendar();
            mMaxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH),
                    maxDate.get(Calendar.DATE), 0, 0, 0);
            mMaxDate.set(Calendar.MILLISECOND, 0);

            // The return window starts at the departure day, plus one day when bCanChooseSameDay
            // is false.
            mBackMinDate = CtripTime.getCurrentCalendar();
            mBackMinDate.setTimeInMillis(mSelectedDate.getTimeInMillis());
            if (!bCanChooseSameDay) {
                mBackMinDate.add(Calendar.DATE, 1);
            }

            mBackMaxDate = CtripTime.getCurrentCalendar();
            // Example: nDelayOffset 14 with a departure of May 1 gives a return limit of May 15,
            // while -1 uses mMaxDate. An offset of 0 limits the return to the departure day
            // itself.
            if(nDelayOffset != -1){
                mBackMaxDate.setTimeInMillis(mSelectedDate.getTimeInMillis());
                mBackMaxDate.add(Calendar.DATE, nDelayOffset);

            }else{
                mBackMaxDate.setTimeInMillis(mMaxDate.getTimeInMillis());
            }

        }
    }

    /**
     * Stores the ids for initView and applies them at once if the labels already exist.
     */
    public void setTapTitle(int departTitle, int arriveTitle) {
        this.departTitle = departTitle;
        this.arriveTitle = arriveTitle;
        if (departLabel != null && departTitle > 0) {
            departLabel.setText(departTitle);
        }
        if (arriveLabel != null && arriveTitle > 0) {
            arriveLabel.setText(arriveTitle);
        }
    }

    /**
     * Requires that initView has run, since the date cells are assigned there. The selected state
     * marks the active cell.
     */
    protected void updateTaps() {
        departValue.setDateText(2, mSelectedDate);
        arriveValue.setDateText(2, mReturnSelectedDate);
        departValue.setSelected(bIsLeft);
        arriveValue.setSelected(!bIsLeft);
    }
}
