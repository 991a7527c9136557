/*
 * Alert dialog that pairs a CtripSimpleDatePicker with a CtripSimpleTimePicker so the user can
 * pick a date and time between a lower and an upper bound. The constructor zeroes seconds on the
 * bounds and the initial time, raises the initial time to the start if it is earlier, and builds a
 * default end bound when none is given. It then wires both pickers to call back into this dialog.
 * mCalendar is the shared selection. onDateChanged copies the picked day into it and moves the
 * time picker to the bound's time on the first or last day. onTimeChanged writes hour and minute
 * into it only if they stay within the bounds on those days. Confirming hands mCalendar to the
 * listener.
 */
package ctrip.base.logical.component.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ctrip.business.R;

import java.util.Calendar;

/**
 * Dialog box with date and time picker
 */
public class CtripDateTimePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener, CtripSimpleDatePicker.OnSimpleDateChangedListener,
        CtripSimpleDatePicker.onDateClickListener, CtripSimpleTimePicker.OnCtripTimeChangedListener {
    /**
     * The callback interface used to indicate the user is done filling in
     * the date (e.g. they clicked on the 'OK' button).
     */
    public interface OnCtripDateTimeSetListener {

        /**
         * @param dialog The dialog associated with this listener.
         * @param calendar The calendar that was set.
         */
        void onDateTimeSet(CtripDateTimePickerDialog dialog, Calendar calendar);
    }

    /**
     * Both pickers are found in the inflated layout inside the constructor and are final from then
     * on.
     */
    protected final CtripSimpleTimePicker mTimePicker;
    protected final CtripSimpleDatePicker mDatePicker;
    private final OnCtripDateTimeSetListener dateTimeSetListener;

    protected TextView commentView;
    
    /** the calendar that stores dialog's date-time selections */
    protected Calendar mCalendar;
    
    /** the calendar that stores timer lower limitation  */
    protected Calendar mStartCalendar;
    
    /** the calendar that stores timer upper limitation  */
    protected Calendar mEndCalendar;
    
    /**
     * Captured from the caller's calendar before any clamping to the start bound; setHourRange and
     * setMinuteRange reset the time picker to these values.
     */
    int initialHour, initialMinute;
    boolean is24Hour;

    /**
     * @param context Parent.
     * @param callBack How parent is notified.
     * @param startCalendar lower limitation of time 
     * @param calendar The initial time.
     */
    public CtripDateTimePickerDialog(Context context,
			OnCtripDateTimeSetListener callBack, Calendar startCalendar,
			Calendar calendar) {
		// Passes a null end bound, so the constructor builds the default end.
		this(context, R.style.CtripDialog, callBack, startCalendar, calendar,
				null);
	}	

    /**
     * @param context Parent.
     * @param callBack How parent is notified.
     * @param startCalendar lower limitation of time 
     * @param currentCalendar The initial time.
     * @param endCalendar  end limitation of time 
     */
    public CtripDateTimePickerDialog(Context context,
			OnCtripDateTimeSetListener callBack, Calendar startCalendar,
			Calendar currentCalendar, Calendar endCalendar) {
        this(context, R.style.CtripDialog, callBack, startCalendar, currentCalendar, endCalendar);
    }	
    
    /**
     * @param context Parent.
     * @param theme the theme to apply to this dialog
     * @param callBack How parent is notified.
     * @param startCalendar lower limitation of time 
     * @param currentCalendar The initial time.
     */
    public CtripDateTimePickerDialog(Context context, int theme,
            OnCtripDateTimeSetListener callBack, Calendar startCalendar,
            Calendar currentCalendar) {
    	this(context, theme, callBack, startCalendar, currentCalendar, null);
    }
    
    /**
     * @param context Parent.
     * @param theme the theme to apply to this dialog
     * @param callBack How parent is notified.
     * @param startCalendar lower limitation of time 
     * @param currentCalendar The initial time.
     * @param endCalendar  end limitation of time 
     */
    public CtripDateTimePickerDialog(Context context, int theme,
            OnCtripDateTimeSetListener callBack, Calendar startCalendar,
            Calendar currentCalendar, Calendar endCalendar) {
        super(context, theme);

        dateTimeSetListener = callBack;
        // mCalendar refers to the caller's calendar object itself unless it is replaced by a clone
        // of the start below, so selections made in the dialog change that object directly.
        mCalendar = currentCalendar;

        initialHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        initialMinute = currentCalendar.get(Calendar.MINUTE);
        is24Hour = true;

        updateTitle();
        
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // 4.0 及以上版本中确定按钮放在 BUTTON_NEGATIVE 位置，取消按钮放在 BUTTON_POSITIVE 位置
            CharSequence positiveText = context.getText(R.string.ok);
            this.setButton(BUTTON_NEGATIVE, positiveText, this);
            
            CharSequence negativeText = context.getText(R.string.cancel);
            this.setButton(BUTTON_POSITIVE, negativeText, (DialogInterface.OnClickListener)null);
        }
        else
        {
            CharSequence positiveText = context.getText(R.string.ok);
            this.setButton(BUTTON_POSITIVE, positiveText, this);

             CharSequence negativeText = context.getText(R.string.cancel);
             this.setButton(BUTTON_NEGATIVE, negativeText, (DialogInterface.OnClickListener)null);
        }
        
        setIcon(R.drawable.common_ic_dialog_time);

        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_ctrip_date_time_picker_dialog, null);
        setView(view);
        
        // Zeroing seconds and milliseconds makes equals and before compare at minute precision;
        // this also changes the calendars the caller passed in.
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        
        // When start and current are equal, including when they are the same object, the start is
        // cloned so that changes to the selection can never move the lower bound.
        if (startCalendar.equals(currentCalendar))
        {
        	mStartCalendar = (Calendar) startCalendar.clone();
        }
        else
        {
            mStartCalendar = startCalendar;
        }
        
        // An initial time earlier than the start is replaced by a copy of the start.
        if(mCalendar.before(mStartCalendar))
        	mCalendar = (Calendar) mStartCalendar.clone();

        if( null != endCalendar )
        {
        	mEndCalendar = endCalendar;
        }
        else
        {
        	// Default end: five months after the start, on the last day of that month, at 23:50.
        	// For a start of 15 January 10:00, adding five months gives 15 June, and the day is
        	// then set to 30, so the end is 30 June 23:50:00 with milliseconds already zeroed from
        	// the start.
        	mEndCalendar = (Calendar) startCalendar.clone();
        	mEndCalendar.add(Calendar.MONTH, 5);  
        	mEndCalendar.set(Calendar.DAY_OF_MONTH, mEndCalendar.getActualMaximum(Calendar.DATE));
        	
        	mEndCalendar.set(Calendar.HOUR_OF_DAY, 23);	        	
        	mEndCalendar.set(Calendar.MINUTE, 50);
        	mEndCalendar.set(Calendar.SECOND, 0 );
        }


        mDatePicker = (CtripSimpleDatePicker) view.findViewById(R.id.datePicker);
        mDatePicker.setFormatter(CtripSimpleDatePicker.DATE_FORMATTER);
        // The date picker receives both bounds and the current selection, and reports day changes
        // and clicks back to this dialog.
        mDatePicker.setRange(mStartCalendar, mEndCalendar, mCalendar);
        mDatePicker.setOnSimpleDateChangeListener(this);
        mDatePicker.setOnDateClickListener(this);
    	
        mTimePicker = (CtripSimpleTimePicker) view.findViewById(R.id.timePicker);
        // The time picker starts at the hour and minute of the current selection, shown
        // in 24-hour mode.
        mTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
        mTimePicker.setIs24HourView(is24Hour);
        mTimePicker.setOnTimeChangedListener(this);
        
        commentView = (TextView)view.findViewById(R.id.date_time_picker_comment);
        // The comment view is optional in the layout. When present, it shows a label, the start
        // date and the start time as two-digit hour and minute, for example " 09:05".
        if( commentView != null )
        {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.rental_start_time));
            builder.append(CtripSimpleDatePicker.DATE_FORMATTER.toDateString(mStartCalendar));
            builder.append(String.format(" %02d:%02d", mStartCalendar.get(Calendar.HOUR_OF_DAY)
                    , mStartCalendar.get(Calendar.MINUTE) ));
            commentView.setText(builder.toString());
        }
    }

    

	public void onClick(DialogInterface dialog, int which) {
    	// Only the button registered with this listener reaches here; the cancel button was given
    	// a null listener. The listener receives the live mCalendar object, not a copy.
    	if( dateTimeSetListener != null )
    	{
    	    mTimePicker.clearFocus();
            dateTimeSetListener.onDateTimeSet(this, mCalendar);
    	}
	}
	
	/**
	 * Replaces year, month and day in mCalendar and keeps its hour and minute. On the start day,
	 * the time picker jumps to the start time; on the end day, it jumps to the end time. If both
	 * bounds fall on the same day, the end time wins because it is applied second. Always returns
	 * true.
	 */
	public boolean onDateChanged(CtripSimpleDatePicker view, Calendar newCalendar) {
    	mCalendar.set(newCalendar.get(Calendar.YEAR), 
    			newCalendar.get(Calendar.MONTH), 
    			newCalendar.get(Calendar.DAY_OF_MONTH));
    	
        if( compareCalendarByDay(mStartCalendar, newCalendar) )
        {
        	mTimePicker.setCurrentHour(mStartCalendar.get(Calendar.HOUR_OF_DAY));
        	mTimePicker.setCurrentMinute(mStartCalendar.get(Calendar.MINUTE));
        }
        
        if( compareCalendarByDay(mEndCalendar, newCalendar) )
        {
        	mTimePicker.setCurrentHour(mEndCalendar.get(Calendar.HOUR_OF_DAY));
        	mTimePicker.setCurrentMinute(mEndCalendar.get(Calendar.MINUTE));
        }
        
        return true;
    }

    public boolean onTimeChanged(CtripSimpleTimePicker view, int hourOfDay, int minute) {
    	// Candidate times are tried on a clone, so a rejected time leaves mCalendar unchanged.
    	Calendar newCalendar = (Calendar) mCalendar.clone();
    	
        // On the start day, a time before the start is rejected: with a start of 10:30, picking
        // 10:15 gives a negative difference and false is returned. On other days no lower check is
        // made.
        if( compareCalendarByDay(mStartCalendar, newCalendar) )
        {
        	newCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        	newCalendar.set(Calendar.MINUTE, minute);        

        	// 开始时间在新时间之后，时间无效
			if(newCalendar.getTimeInMillis()
					- mStartCalendar.getTimeInMillis() < 0) {
				return false;
			}
        }
        
        // On the end day, a time after the end is rejected in the same way; with the default end,
        // 23:55 is refused because it is later than 23:50.
        if( compareCalendarByDay(mEndCalendar, newCalendar) )
        {
        	newCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        	newCalendar.set(Calendar.MINUTE, minute);        

        	// 新时间在结束时间之后，时间无效
			if(mEndCalendar.getTimeInMillis()
					- newCalendar.getTimeInMillis() < 0) {
				return false;
			}
        }
        
    	mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    	mCalendar.set(Calendar.MINUTE, minute);        

    	return true;
    }

	public void onClick(View v) {
	}
	
	protected boolean compareCalendarByDay(Calendar c1, Calendar c2)
	{
		// True only when both calendars are non-null and share year, month and day as each reports
		// them; the time-of-day fields are ignored.
		return  (null != c1 && null != c2 && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
 				c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
 				c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH));
	}
	
    @Override
    public Bundle onSaveInstanceState() {
        // Saves only the time picker's hour, minute and 24-hour flag; the picked date and
        // mCalendar are not stored.
        Bundle state = super.onSaveInstanceState();
        state.putInt("hour", mTimePicker.getCurrentHour());
        state.putInt("minute", mTimePicker.getCurrentMinute());
        state.putBoolean("is24hour", mTimePicker.is24HourView());
        return state;
    }
    
    @Override
    public void onRestoreInstanceState(Bundle state) {
        // Restores the time picker fields, registers this dialog again as its listener and sets
        // the title again; mCalendar and the date picker are not touched here.
        super.onRestoreInstanceState(state);
        int hour = state.getInt("hour");
        int minute = state.getInt("minute");
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setIs24HourView(state.getBoolean("is24hour"));
        mTimePicker.setOnTimeChangedListener(this);
        updateTitle();
    }
    
    /**
     * set hour range of time picker and reset it to the initial time
     * @param initialHour
     * @param endHour
     */
	public void setHourRange(int initialHour, int endHour )
    {
		// The parameter initialHour hides the field of the same name. The picker is reset with
		// this.initialHour and this.initialMinute, the caller's original time, and not with the
		// start of the new range.
		mTimePicker.setHourRange(initialHour, endHour);

        mTimePicker.setCurrentHour(this.initialHour);
        mTimePicker.setCurrentMinute(this.initialMinute);
        mTimePicker.setIs24HourView(this.is24Hour);
        mTimePicker.setOnTimeChangedListener(this);
    }
	
    public void setMinuteRange(int initialMinute, int endMinute )
    {
        // Same reset as setHourRange, after narrowing the minute range.
        mTimePicker.setMinuteRange(initialMinute, endMinute);

        mTimePicker.setCurrentHour( this.initialHour );
        mTimePicker.setCurrentMinute(this.initialMinute);
        mTimePicker.setIs24HourView(this.is24Hour);
        mTimePicker.setOnTimeChangedListener(this);
    }
    
    /**
     * update the title of dialog 
     */
    protected void updateTitle()
    {
    	// Called from the constructor, so an overriding version runs before any subclass fields
    	// are initialized.
    	setTitle(R.string.car_rental_time_title);
    }
    
    /**
     * 添加时间选择改变监听
     * @param hourChangedListener
     */
    public void setHourPickerChangeListener(CtripSimpleNumberPicker.OnChangedListener hourChangedListener)
    {
    	// A null argument is ignored, so these setters cannot remove a listener that was already
    	// installed.
    	if(hourChangedListener != null)
    	{
    		mTimePicker.setHourPickerChangeListener(hourChangedListener);
    	}
    }
    
    /**
     * 添加时间选择改变监听
     * @param minuteChangedListener
     */
    public void setMinutePickerChangeListener(CtripSimpleNumberPicker.OnChangedListener minuteChangedListener)
    {
    	if(minuteChangedListener != null)
    	{
    		mTimePicker.setMinutePickerChangeListener(minuteChangedListener);
    	}
    }
    
    /**
     * 获取选择器小时
     */
    protected int getCurrentHour()
    {
        return mTimePicker.getCurrentHour();
    }
    
    /**
     * 获取选择器分钟
     */
    protected int getCurrentMinute()
    {
        return mTimePicker.getCurrentMinute();
    }
    
    
    
}
