/*
 * Alert dialog around a CtripDatePicker that keeps the selection inside a start/end date window.
 * The constructor registers the dialog as the picker's change listener. Every year, month or day
 * change then runs onDateChanged, which derives the allowed month and day ranges from the nInitial
 * bounds, pushes them back into the picker and refreshes the title. setDateRange or
 * setDateRangeValue replace the default window with yyyyMMdd strings. A click on the button
 * registered with this dialog hands the picker's current values to the OnCtripDateSetListener.
 */
package ctrip.base.logical.component.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import ctrip.business.R;

import java.util.Calendar;

/**
 * A simple dialog containing an {@link CtripDatePicker}.
 * 
 * 
 */
public class CtripDatePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener,  CtripDatePicker.OnCtripDateChangedListener {

    /**
     * When false, init hides the day picker; the flag is saved and restored with the dialog state.
     */
    private boolean showDay = true;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnCtripDateSetListener {

        /**
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *            with {@link Calendar}.
         * @param dayOfMonth The day of the month that was set.
         */
        void onDateSet(CtripDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    protected CtripDatePicker mDatePicker;
    private final OnCtripDateSetListener callBack;
    
    /**
     * Dialog-side date used to (re)initialise the picker. Picker changes never write it back; only
     * the constructor, updateDate and setDateRange (day only) change it.
     */
    private int year;
    private int month;
    private int day;    

    private final Calendar calendar;
    /**
     * Inclusive selectable window with 0-based months, read by onDateChanged and setDateRange; the
     * constructor assigns defaults before the picker is initialised.
     */
    protected int nInitialStartYear;
    protected int nInitialStartMonth;
    protected int nInitialStartDay;
    protected int nInitialEndYear;
    protected int nInitialEndMonth;
    protected int nInitialEndDay;

    /**
     * @param context The context the dialog is to run in.
     * @param theme the theme to apply to this dialog
     * @param callBack How the parent is notified that the date is set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     */
    public CtripDatePickerDialog(Context context, int theme,
            OnCtripDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth,boolean isShowDay) {
        super(context, theme);        
        this.showDay = isShowDay;
        this.callBack = callBack;
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        calendar = Calendar.getInstance();
        updateTitle(this.year, this.month, this.day);
        // From ICE_CREAM_SANDWICH on, the button wired to this dialog sits in the negative slot
        // and the other in the positive slot; older versions swap them. Only the button registered
        // with this reaches onClick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
          setButton(BUTTON_NEGATIVE, context.getText(R.string.system_set_title), this);
          setButton(BUTTON_POSITIVE, context.getText(R.string.cancel), (OnClickListener) null);
        }else{
          setButton(BUTTON_POSITIVE, context.getText(R.string.system_set_title), this);
          setButton(BUTTON_NEGATIVE, context.getText(R.string.cancel), (OnClickListener) null);
        }
        setIcon(R.drawable.common_ic_dialog_time);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_ctrip_date_picker_dialog,
                null);
        setView(view);
        nInitialStartYear = 1970;
        nInitialStartMonth = 0;
        nInitialStartDay = 1;
        nInitialEndYear  = 2100;
        nInitialEndMonth = 11;
        nInitialEndDay   = 31;

        mDatePicker = (CtripDatePicker) view.findViewById(R.id.datePicker);
        // Passing this as the listener routes picker changes into onDateChanged, and showDay
        // controls the day picker's visibility.
        mDatePicker.init(this.year, this.month, this.day, this, this.showDay);
    }

    public CtripDatePickerDialog(Context context,
    		OnCtripDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth) {
        this(context, R.style.CtripDialog, callBack, year, monthOfYear, dayOfMonth, true);
    }

    public CtripDatePickerDialog(Context context,
    		OnCtripDateSetListener callBack, int year, int monthOfYear) {
        // Month-only variant: day is 0 and the day picker is hidden, so the title leaves out the
        // day.
        this(context,R.style.CtripDialog,  callBack, year, monthOfYear, 0, false);
    }

    @Override
    public void show() {
        super.show();
    }


    public void setYearRange(int min, int max) {       
        // Re-initialising after the range change resets the picker to the dialog's stored year,
        // month and day and re-attaches this listener.
        mDatePicker.setYearRange(min, max);
        mDatePicker.init(year, month, day, this, this.showDay);
    }
    public void setMonthRange(int min, int max) {
        mDatePicker.setMonthRange(min, max);
        mDatePicker.init(year, month, day, this, this.showDay);
    }

    public void setDayRange(int min, int max) {
    	// Ignored when days are hidden; unlike the other range setters, this one does not
    	// re-initialise the picker.
    	if(this.showDay) {
            mDatePicker.setDayRange(min, max);    		
    	}
    }

    public void setDayRange(int min, int max, String[] displayed) {
    	if(this.showDay) {
            mDatePicker.setDayRange(min, max, displayed);
            mDatePicker.init(year, month, day, this, this.showDay);
    	}
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// Without a callback the click reports nothing. Otherwise focus is cleared on the picker
    	// before its year, month and day are read.
    	if (callBack != null) {
    		mDatePicker.clearFocus();
    		callBack.onDateSet(mDatePicker, mDatePicker.getYear(),
            mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
    	}
    }

    @Override
    public boolean onDateChanged(CtripDatePicker view,int year, int month, int day) {
    	// The defaults describe a year strictly inside the window, with all 12 months; every
    	// branch below overwrites dayOfMonthMax.
    	int intmonthmin = 0;
        int intmonthmax = 11;
        int dayOfMonthMin = 1;
        int dayOfMonthMax = 1;
        
        Calendar cal = Calendar.getInstance();
        
        // Example with equal start and end years, start month 2, start day 10, end month 5 and end
        // day 20: month 2 gives days 10 to 31, month 5 gives 1 to 20, and month 3 gives 1 to 30.
        if (this.nInitialStartYear == this.nInitialEndYear) { // same year
            intmonthmin = nInitialStartMonth;
            intmonthmax = nInitialEndMonth;
            if (nInitialStartMonth == nInitialEndMonth) { // same month
                dayOfMonthMin = this.nInitialStartDay;
                dayOfMonthMax = this.nInitialEndDay;
            } else {
                if (month == nInitialStartMonth) { //min month
                    dayOfMonthMin = this.nInitialStartDay;
                    // The calendar is set to the chosen year and month so that getActualMaximum
                    // returns that month's length, including a leap-year February.
                    cal.set(year, month, dayOfMonthMin);
                    dayOfMonthMax = cal.getActualMaximum(Calendar.DATE);
                } else if (month == nInitialEndMonth) { //max month
                    dayOfMonthMin = 1;
                    dayOfMonthMax = this.nInitialEndDay;
                } else {
                    dayOfMonthMin = 1;
                    cal.set(year, month, dayOfMonthMin);
                    dayOfMonthMax = cal.getActualMaximum(Calendar.DATE);
                }
            }
        } else {
            // With different start and end years, the start year opens at the start month and day
            // and the end year closes at the end month and day. Any year in between allows every
            // month and full months.
            if (year == nInitialStartYear) {
                // min year;
                intmonthmin = nInitialStartMonth;
                intmonthmax = 11;
                if (month == nInitialStartMonth) { //min month
                    dayOfMonthMin = this.nInitialStartDay;
                } else {
                    dayOfMonthMin = 1;
                }
                cal.set(year, month, dayOfMonthMin);
                dayOfMonthMax = cal.getActualMaximum(Calendar.DATE);
            } else if (year == nInitialEndYear) {
                // max year;
                intmonthmin = 0;
                intmonthmax = nInitialEndMonth;
                if (month < nInitialEndMonth) {
                    dayOfMonthMin = 1;
                    cal.set(year, month, dayOfMonthMin);
                    dayOfMonthMax = cal.getActualMaximum(Calendar.DATE);
                } else {
                    dayOfMonthMin = 1;
                    dayOfMonthMax = this.nInitialEndDay;
                }
            }
            else
            {
                // year between min and max
                intmonthmin = 0;
                intmonthmax = 11;
                dayOfMonthMin = 1;
                cal.set(year, month, dayOfMonthMin);
                dayOfMonthMax = cal.getActualMaximum(Calendar.DATE);
            }
        }
        
        // The title and the current selection use the values the pickers return for the new
        // ranges, not the incoming month and day.
        int nsetmonth = mDatePicker.setMonthRange(intmonthmin, intmonthmax, month);
        int nsetday = mDatePicker.setDayRange(dayOfMonthMin, dayOfMonthMax, day);
        updateTitle(year, nsetmonth, nsetday);
        mDatePicker.setCurrentMonth(nsetmonth);
        mDatePicker.setCurrentDay(nsetday);
    	// Returning false tells CtripDatePicker to skip its own updateDayRange. Otherwise that
    	// call would replace the day range just set with 1 to the month's length.
    	return false;
    }

    /**
     * Sets the current date.
     * 
     * @param year The date year.
     * @param month The date month.
     * @param day The date day of month.
     */
    public void updateDate(int year, int month, int day) {
    	// Stores the date as the dialog's base for later re-initialisation. The picker's
    	// updateDate acts only on a real change and then notifies onDateChanged, which reapplies
    	// the window.
    	this.year = year;
        this.month = month;
        this.day = day;
        mDatePicker.updateDate(year, month, day);
    }

    protected void updateTitle(int year, int month, int day) {
    	calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        if (this.showDay) {
			setTitle(String.format("", year, month + 1, day));
		} else {			
	    	setTitle(String.format("", year, month + 1));		
		}
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Saves the picker's current selection, not the dialog's stored date, together with
        // showDay.
        state.putInt("year", mDatePicker.getYear());
        state.putInt("month", mDatePicker.getMonth());
        state.putInt("day", mDatePicker.getDayOfMonth());
        state.putBoolean("showDay", this.showDay);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        showDay = savedInstanceState.getBoolean("showDay");
        // Restoring re-initialises the picker with the saved date, re-registers this listener,
        // then rebuilds the title to match.
        mDatePicker.init(year, month, day, this, this.showDay);
        updateTitle(year, month, day);
    }
    
    /**
     * Sets the selectable date range; dates are given as yyyyMMdd.
     */
    public void setDateRange(String strstartdate, String strenddate){
    	// Each bound is yyyyMMdd: characters 0-3 are the year, 4-5 the 1-based month (so "03"
    	// becomes index 2), and the rest the day. A null or empty string keeps that bound.
    	// Non-digits throw NumberFormatException, and a string shorter than six characters throws
    	// StringIndexOutOfBoundsException.
    	if(!TextUtils.isEmpty(strstartdate)){
    		this.nInitialStartYear = Integer.valueOf(strstartdate.substring(0, 4));
    		this.nInitialStartMonth = Integer.valueOf(strstartdate.substring(4, 6)) - 1;
    		this.nInitialStartDay =  Integer.valueOf(strstartdate.substring(6));
    	}
    	if(!TextUtils.isEmpty(strenddate)){
    		this.nInitialEndYear = Integer.valueOf(strenddate.substring(0, 4));
    		this.nInitialEndMonth = Integer.valueOf(strenddate.substring(4, 6)) - 1;
    		this.nInitialEndDay =  Integer.valueOf(strenddate.substring(6));
    	}
    	// Ranges here come from the dialog's stored date, not the picker's live values. A stored
    	// year strictly between the bounds leaves the month and day ranges as they are.
    	mDatePicker.setYearRange(this.nInitialStartYear, this.nInitialEndYear, this.year);
    	int curday = this.day;
    	
    	// Only the lower day bound is enforced on curday: it is raised to nInitialStartDay when
    	// below it. In the same year, a stored month between the two bound months sets no day
    	// range.
    	if(this.nInitialStartYear == this.nInitialEndYear){
    		mDatePicker.setMonthRange(this.nInitialStartMonth, this.nInitialEndMonth, this.month);
    		if(this.nInitialStartMonth == this.nInitialEndMonth){//同年同月
    			if(curday < this.nInitialStartDay){
    				curday = this.nInitialStartDay;
    			}
    			mDatePicker.setDayRange(this.nInitialStartDay, this.nInitialEndDay, curday);
    		} else if(this.month == this.nInitialStartMonth){//同一年，最小月
    			Calendar startCalendar = Calendar.getInstance();
    			// The day is set to 1 first so that a larger current day cannot roll the lenient
    			// calendar into the next month before getActualMaximum reads the start month.
    			startCalendar.set(Calendar.DAY_OF_MONTH, 1);
    			startCalendar.set(Calendar.YEAR, this.nInitialStartYear);
    			startCalendar.set(Calendar.YEAR, this.nInitialStartYear);
    			startCalendar.set(Calendar.MONTH, this.nInitialStartMonth);
    			int iendday = startCalendar.getActualMaximum(Calendar.DATE);
    			if(curday < this.nInitialStartDay){
    				curday = this.nInitialStartDay;
    			}
    			mDatePicker.setDayRange(this.nInitialStartDay, iendday, curday);
    		} else if(this.month == this.nInitialEndMonth){//同一年，最大月
    			mDatePicker.setDayRange(1, this.nInitialEndDay, curday);
    		}
    	} else if(this.year == this.nInitialStartYear){//不在同一年，最小年
    		mDatePicker.setMonthRange(this.nInitialStartMonth, 11, this.month);
    		if(this.month == this.nInitialStartMonth){//最小月
    			Calendar startCalendar = Calendar.getInstance();
    			startCalendar.set(Calendar.DAY_OF_MONTH, 1);
    			startCalendar.set(Calendar.YEAR, this.nInitialStartYear);
    			startCalendar.set(Calendar.YEAR, this.nInitialStartYear);
    			startCalendar.set(Calendar.MONTH, this.nInitialStartMonth);
    			int iendday = startCalendar.getActualMaximum(Calendar.DATE);
    			if(curday < this.nInitialStartDay){
    				curday = this.nInitialStartDay;
    			}
    			mDatePicker.setDayRange(this.nInitialStartDay, iendday, curday);
    		}
    	} else if(this.year == this.nInitialEndYear){//不在同一年，最大年
    		mDatePicker.setMonthRange(0, this.nInitialEndMonth, this.month);
    		if(this.month == this.nInitialEndMonth){//最大月
    			mDatePicker.setDayRange(1, this.nInitialEndDay, curday);
    		}
    	}
    	// A raised day is written back to the dialog, the picker and the title so all three agree.
    	if(curday != this.day) {
    		this.day = curday;
    		mDatePicker.setCurrentDay(curday);
    		updateTitle(this.year, this.month, this.day);
    	}
    }
    
    /**
     * Parses the bounds like setDateRange but applies only the year range. The stored month and
     * day bounds take effect through onDateChanged on the next picker change.
     */
    public void setDateRangeValue(String strstartdate, String strenddate){
    	if(!TextUtils.isEmpty(strstartdate)){
    		this.nInitialStartYear = Integer.valueOf(strstartdate.substring(0, 4));
    		this.nInitialStartMonth = Integer.valueOf(strstartdate.substring(4, 6)) - 1;
    		this.nInitialStartDay =  Integer.valueOf(strstartdate.substring(6));
    	}
    	if(!TextUtils.isEmpty(strenddate)){
    		this.nInitialEndYear = Integer.valueOf(strenddate.substring(0, 4));
    		this.nInitialEndMonth = Integer.valueOf(strenddate.substring(4, 6)) - 1;
    		this.nInitialEndDay =  Integer.valueOf(strenddate.substring(6));
    	}
    	mDatePicker.setYearRange(this.nInitialStartYear, this.nInitialEndYear, this.year);

    }

}
