package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ctrip.business.R;

import java.util.Calendar;

/**
 * A view for selecting the time of day with an hour picker and a minute
 * picker.
 */
public class CtripTimePicker extends FrameLayout {
	
	/**
	 * A do-nothing listener, so the setters called during construction notify nobody until callers
	 * set their own.
	 */
	private static final OnCtripTimeChangedListener EMPTY_LISTENER = new OnCtripTimeChangedListener() {
		@Override
		public void onTimeChanged(CtripTimePicker view, int hourOfDay, int minute) {
			
		}
	};
	
	private OnCtripTimeChangedListener changedListener;
	
	private final CtripNumberPicker hourPicker;
	private final CtripNumberPicker minutePicker;
	/** Whether we're using 24-hour display */
	private boolean is24Hour = true;
	
	private int hour = 0;
	private int minute = 0;
	
	public CtripTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_ctrip_time_picker, this, true);
		
		hourPicker = (CtripNumberPicker) findViewById(R.id.hour);
		hourPicker.setOnChangedListener(new CtripNumberPicker.OnChangedListener() {
			public void onChanged(CtripNumberPicker spinner, int oldVal, int newVal) {
				hour = newVal;
				notifyTimeChanged();
			}
		});
		minutePicker = (CtripNumberPicker) findViewById(R.id.minute);
		// Minutes run 0 to 59, formatted by the default formatter.
		minutePicker.setRange(0, 59);
		minutePicker.setRepeatDelay(100L);
		minutePicker.setFormatter(CtripNumberPicker.DEFAULT_FORMATTER);
		
		minutePicker.setOnChangedListener(new CtripNumberPicker.OnChangedListener() {
			public void onChanged(CtripNumberPicker spinner, int oldVal, int newVal) {
				minute = newVal;
				notifyTimeChanged();
			}
		});
		
		updateHourRange();
		
		Calendar time = Calendar.getInstance();
		// Must come before the setters below, because each setter that changes a value fires the
		// listener.
		setOnTimeChangedListener(EMPTY_LISTENER);
		setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		setCurrentMinute(time.get(Calendar.MINUTE));
		
		// Pushes a disabled state already on this view down to both child pickers.
		if (!isEnabled()) {
			setEnabled(false);
		}
		
	}
	
	public CtripTimePicker(Context context) {
		this(context, null);
	}
	
	public CtripTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		minutePicker.setEnabled(enabled);
		hourPicker.setEnabled(enabled);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, hour, minute);
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Expects the SavedState written by onSaveInstanceState; any other Parcelable throws
		// ClassCastException here.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// The setters update the pickers and notify only when the restored value differs from the
		// current field.
		setCurrentHour(ss.getHour());
		setCurrentMinute(ss.getMinute());
	}
	
	public void setOnTimeChangedListener(OnCtripTimeChangedListener onTimeChangedListener) {
		changedListener = onTimeChangedListener;
	}
	
	
	public Integer getCurrentHour() {
		return hour;
	}
	
	public void setCurrentHour(int currentHour) {
		// An equal value is ignored, so neither the picker nor the listener is updated.
		if (hour != currentHour) {
			hour = currentHour;
			updateHourPicker();
		}
	}
	
	/**
	 * Switch to 24 hour mode. Passing false has no effect.
	 * 
	 * @param is24HourView True = 24 hour mode.
	 */
	public void setIs24HourView(boolean is24HourView) {
		if (is24HourView) {
			if (is24Hour != is24HourView) {
				is24Hour = is24HourView;
				// The range is set before the value so the picker can accept the new hour.
				updateHourRange();
				updateHourPicker();
			}
		}
	}
	
	/**
	 * @return true if this is in 24 hour view else false.
	 */
	public boolean is24HourView() {
		return is24Hour;
	}
	
	public Integer getCurrentMinute() {
		return minute;
	}
	
	public void setCurrentMinute(int currentMinute) {
		if (minute != currentMinute) {
			minute = currentMinute;
			updateMinutePicker();
		}
	}
	
	/**
	 * Set the minute step.
	 * 
	 * @param minuteStep
	 */
	public void setMinuteStep(int minuteStep) {
		if (minutePicker != null) {
			minutePicker.setStep(minuteStep);
		}
	}

	@Override
	public int getBaseline() {

		return hourPicker.getBaseline();
	}

	
	public void setHourRange(int beginNum, int endNum){
		hourPicker.setRange(beginNum, endNum);
	}
	public void setHourRange(int beginNum, int endNum, int value){
		hourPicker.setRangeAndValue(beginNum, endNum, value);
	}
	
	public void setMinuteRange(int beginNum, int endNum){
		minutePicker.setRange(beginNum, endNum);
	}
	public int setMinuteRange(int beginNum, int endNum, int value){
		return minutePicker.setRangeAndValue(beginNum, endNum, value);
	}
	/**
	 * Shows the current hour in the hour picker, converted to 12 hour form
	 * when not in 24 hour mode, and notifies the listener.
	 */
	private void updateHourPicker() {
		int value = hour;
		if (!is24Hour) {
			// In 12 hour form 13 shows as 1, 0 shows as 12, and 12 stays 12.
			if (value > 12) {
				value -= 12;
			} else if (value == 0) {
				value = 12;
			}
		}
		hourPicker.setValue(value);
		notifyTimeChanged();
	}
	
	/**
	 * In 24 hour mode, sets the hour picker range to 0-23 with the default formatter.
	 */
	private void updateHourRange() {
		if (is24Hour) {
			hourPicker.setRange(0, 23);
			hourPicker.setFormatter(CtripNumberPicker.DEFAULT_FORMATTER);
		} 
	}
	
	private void notifyTimeChanged() {
		// Listener may be null; hour and minute are always reported together.
		if (changedListener != null) {
			changedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
		}
		
	}
	
	private void updateMinutePicker() {
		minutePicker.setValue(minute);
		notifyTimeChanged();
	}
	
	/**
	 * Class for managing state storing/restoring.
	 */
	private static class SavedState extends BaseSavedState {
		
		private final int hour;
		
		private final int minute;
		
		/**
		 * Constructor called from {@link CtripTimePicker#onSaveInstanceState()}
		 */
		private SavedState(Parcelable superState, int hour, int minute) {
			super(superState);
			this.hour = hour;
			this.minute = minute;
		}
		
		/**
		 * Constructor called from {@link #CREATOR}
		 */
		private SavedState(Parcel in) {
			// Reads must follow the order writeToParcel uses: super state, then hour, then minute.
			super(in);
			hour = in.readInt();
			minute = in.readInt();
		}
		
		public int getHour() {
			return hour;
		}
		
		public int getMinute() {
			return minute;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Order must match the Parcel constructor.
			dest.writeInt(hour);
			dest.writeInt(minute);
		}
		
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
			
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}
			
			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
		
	}
	
	/**
	 * Callback interface definition to be invoked when the current time
	 * changed.
	 */
	public interface OnCtripTimeChangedListener {

		/**
		 * Called upon a time change.
		 * 
		 * @param view The view associated with this listener.
		 * @param hourOfDay The current hour.
		 * @param minute The current minute.
		 */
		void onTimeChanged(CtripTimePicker view, int hourOfDay, int minute);
	}

}
