package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ctrip.business.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A view for selecting a month / day / year based on a calendar like layout.
 * 
 */
public class CtripDatePicker extends FrameLayout{


    private final CtripNumberPicker dayPicker;
    private final CtripNumberPicker monthPicker;
    private final CtripNumberPicker yearPicker;

    private int year;
    private int month;
    private int dayOfMonth;

    private OnCtripDateChangedListener dateChangedListener;

    /**
     * The callback used to indicate the user changed the date.
     */
    public interface OnCtripDateChangedListener {

        /**
         * Called upon a date change.
         *
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *            with {@link Calendar}.
         * @param dayOfMonth The day of the month that was set.
         * 日期发生改变时，返回true将重新排列日期组件，返回false则不重新排列
         * Date changed, return true means rearrange time componunt, return false means not rearrange time componunt
         */
        boolean onDateChanged(CtripDatePicker view, int year, int monthOfYear,
                int dayOfMonth);
    }

    public CtripDatePicker(Context context) {
        this(context, null);
    }

    public CtripDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);        
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_ctrip_date_picker, this, true);

        dayPicker = (CtripNumberPicker) findViewById(R.id.day);
        dayPicker.setFormatter(CtripNumberPicker.DEFAULT_FORMATTER);
        dayPicker.setUnit("");
        dayPicker.setRepeatDelay(100);
        dayPicker.setOnChangedListener(new CtripNumberPicker.OnChangedListener() {
            @Override
            public void onChanged(CtripNumberPicker picker, int oldVal, int newVal) {
                dayOfMonth = newVal;
                notifyDateChanged();
            }
        });

        monthPicker = (CtripNumberPicker) findViewById(R.id.month);
        monthPicker.setFormatter(CtripNumberPicker.DEFAULT_FORMATTER);
        DateFormatSymbols dateSymbol = new DateFormatSymbols(Locale.CHINA);
        String[] months = dateSymbol.getShortMonths();
        if(months[0].startsWith("1")) {
            for(int i=0;i<months.length;i++) {
                months[i] = String.valueOf(i+1);
            }
        }
        monthPicker.setDisplayedValues(0, 11, months);
        monthPicker.setRepeatDelay(200);
        monthPicker.setOnChangedListener(new CtripNumberPicker.OnChangedListener() {
            @Override
            public void onChanged(CtripNumberPicker picker, int oldVal, int newVal) {
                // 年月发生改变时 要立即判断天数是否合理
                month = newVal;                
                clampDayOfMonth();
                if (notifyDateChanged()) {
                    updateDayRange();
                }
            }
        });

        yearPicker = (CtripNumberPicker) findViewById(R.id.year);
        yearPicker.setRepeatDelay(100);
        yearPicker.setUnit("");
        yearPicker.setOnChangedListener(new CtripNumberPicker.OnChangedListener() {
            @Override
            public void onChanged(CtripNumberPicker picker, int oldVal, int newVal) {
                year = newVal;
                clampDayOfMonth();
                if (notifyDateChanged()) {
                    updateDayRange();
                }
            }
        });
        
        yearPicker.setRange(1900, 2100);

        Calendar defaultCalendar = Calendar.getInstance();        
        // initialize to current date
        init(defaultCalendar.get(Calendar.YEAR), defaultCalendar
                .get(Calendar.MONTH), defaultCalendar
                .get(Calendar.DAY_OF_MONTH), null);
        

        arrangePickers(months);
        
        if (!isEnabled()) setEnabled(false);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
    }

    public void setYearRange(int min, int max) {
        if (yearPicker != null) {
            yearPicker.setRange(min, max);
        }
    }
    
    public void setYearRange(int min, int max, int val) {
        yearPicker.setRangeAndValue(min, max, val);
    }
    public void setMonthRange(int min, int max) {
        if (monthPicker != null) {
            monthPicker.setRange(min, max);
        }
    }
    public int setMonthRange(int min, int max, int val) {
        return monthPicker.setRangeAndValue(min, max, val);
    }
    public void setMonthRange(int min, int max, String[] displayed) {
        if (monthPicker != null) {
            monthPicker.setDisplayedValues(min, max, displayed);
        }
    }
    public void setDayRange(int min, int max) {
        if (dayPicker != null) {
            dayPicker.setRange(min, max);
        }
    }
    public int setDayRange(int min, int max, int val) {
        return dayPicker.setRangeAndValue(min, max, val);
    }
    public void setDayRange(int min, int max, String[] displayed) {
        if (dayPicker != null) {
            dayPicker.setDisplayedValues(min, max, displayed);           
        }
    }
    private void arrangePickers(String[] monthValueIntl){               
        // We need to show up year, month and day in the
        // proper order depending on locale. This is done using a format
        // string appropriate for the locale e.g. May 4 2008 would be
        // "d MMM yyyy" in en_AU and "yyyy MMM d" in zh_CN
    	DateFormat fmt=null;
		if (monthValueIntl[0].startsWith("1")) {
			fmt = android.text.format.DateFormat.getDateFormat(getContext());
		} else {
			fmt = android.text.format.DateFormat
					.getMediumDateFormat(getContext());
		}
        String datePattern; 
		if (fmt instanceof SimpleDateFormat) {
			datePattern = ((SimpleDateFormat) fmt).toPattern();
		} else {
			datePattern = new String(android.text.format.DateFormat
					.getDateFormatOrder(getContext()));
		}              
        
        LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
        parent.removeAllViews();
        
        // Add the pickers back in the order of the date pattern; any picker
        // not found in the pattern is appended afterwards
        boolean monthShown = false;
        boolean dayShown = false;
        boolean yearShown = false;
        boolean quoted = false;
        for (int i = 0; i < datePattern.length(); i++) {
            char ch = datePattern.charAt(i);
            if (ch == '\'') {
                if (!quoted) {
                    quoted = true;
                } else {
                    quoted = false;
                }
            }
            if (!quoted) {
                if (ch == 'd' && !dayShown) {                
                    parent.addView(dayPicker);
                    dayShown = true;                    
                } else if (ch == 'M' || ch == 'L') {
                    if (!monthShown) {
                        parent.addView(monthPicker);
                        monthShown = true;
                    }
                } else if (ch == 'y' && !yearShown) {
                    parent.addView(yearPicker);
                    yearShown = true;
                }
            }
        }
        if (!monthShown) {
            parent.addView(monthPicker);
        }
        if (!dayShown) {            
            parent.addView(dayPicker);
        }
        if (!yearShown) {
            parent.addView(yearPicker);
        }
    }

    /**
     * Updates the current date.
     * 
     * @param year The year.
     * @param monthOfYear The month of year (0-indexed) which is the reason
     *        this method is not named setMonth.
     * @param dayOfMonth The day of the month.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        if (this.year != year || this.month != monthOfYear
                || this.dayOfMonth != dayOfMonth) {
            this.year = year;
            this.month = monthOfYear;
            this.dayOfMonth = dayOfMonth;
            refreshPickers();
            DateFormatSymbols dateSymbol = new DateFormatSymbols();
            String[] months = dateSymbol.getShortMonths();
            arrangePickers(months);            
            notifyDateChanged();
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, year, month, dayOfMonth);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        year = ss.getYear2();
        month = ss.getMonth2();
        dayOfMonth = ss.getDayOfMonth2();
        refreshPickers();
    }

    /**
     * Initialize the state. If the provided values designate an inconsistent
     * date the values are normalized before updating the spinners.
     * 
     * @param year The initial year.
     * @param monthOfYear The initial month <strong>starting from zero</strong>.
     * @param dayOfMonth The initial day of the month.
     * @param onDateChangedListener How user is notified date is changed by
     *        user, can be null.
     */
    public void init(int year, int monthOfYear, int dayOfMonth,
            OnCtripDateChangedListener onDateChangedListener) {
        init(year, monthOfYear, dayOfMonth, onDateChangedListener,true);
        
    }

    public void init(int year, int monthOfYear, int dayOfMonth,
            OnCtripDateChangedListener onDateChangedListener, boolean isshowday) {
        dayPicker.setVisibility(isshowday ? View.VISIBLE : View.GONE);
        this.year = year;
        this.month = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        this.dateChangedListener = onDateChangedListener;        
        refreshPickers();
        
    }

    private void refreshPickers() {
        updateDayRange();
        yearPicker.setValue(year);        
        monthPicker.setValue(month);
    }    
    /**
     * 根据当前年月更新日的范围
     */
    private void updateDayRange() {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, dayOfMonth);

        int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setRange(1, maxDays);
        dayPicker.setValue(dayOfMonth);
    }

    /**
     * @return The selected year.
     */
    public int getYear() {
        return year;
    }

    /**
     * @return The selected month.
     */
    public int getMonth() {
        return month;
    }

    /**
     * @return The selected day of month.
     */
    public int getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * Limits the day to the last day of the current year and month.
     */
    private void clampDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH, month);
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayOfMonth > max) {
            dayOfMonth = max;
        }
    }

    /**
     * Tell the listener the date has changed and return flag indicates rearrange time componunt
     * (true when there is no listener, so the pickers are rearranged here)
     */
    private boolean notifyDateChanged() {
        if (dateChangedListener != null) {
            return dateChangedListener.onDateChanged(this, year, month,
            		dayOfMonth);
        }
        return true;
    }
    
    /**
     * Set Current Month
     * @param month the month, starting from zero
     */
    public void setCurrentMonth(int month){
    	this.month = month;
    	updateMonthPicker();
    }
    /**
     * Set Current Day
     * @param day the day of month, starting from one
     */
    public void setCurrentDay(int day){
    	this.dayOfMonth = day;
    	updateDayPicker();
    }
    
    private void updateMonthPicker() {
    	monthPicker.setValue(month);
    }
    
    private void updateDayPicker() {
    	dayPicker.setValue(dayOfMonth);
    }
    
    /**
     * Class for managing state storing/restoring.
     */
    private static class SavedState extends BaseSavedState {

        private final int year;
        private final int month;
        private final int day;
        
        /**
         * Constructor called from {@link CtripDatePicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int year, int month, int day) {
            super(superState);
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            year = in.readInt();
            month = in.readInt();
            day = in.readInt();
        }

        public int getYear2() {
            return year;
        }

        public int getMonth2() {
            return month;
        }

        public int getDayOfMonth2() {
            return day;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(day);
        }

        @SuppressWarnings("all") // suppress unused and hiding
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

      
    }

}
