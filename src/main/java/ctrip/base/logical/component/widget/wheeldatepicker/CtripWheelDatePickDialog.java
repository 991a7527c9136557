/*
 * AlertDialog that shows a CtripWheelDatePicker, optionally preset from a Calendar, with OK and
 * Cancel buttons. Only OK reaches onClick, which reads the picker and reports the date to the
 * listener. Cancel just closes the dialog.
 */
package ctrip.base.logical.component.widget.wheeldatepicker;

import java.util.Calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ctrip.business.R;

/**
 * 滚轮日期选择对话框(生日): 可选年份minYear~maxYear, 可选日期minDate~maxDate(为空时从minYear年1月1日到今天)
 */
public class CtripWheelDatePickDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/**
	 * These static fields are shared by every dialog, and maxYear is the current year at the time
	 * the class is first loaded.
	 */
	public static int minYear = 1900;
	public static int maxYear = Calendar.getInstance().get(Calendar.YEAR);
	public static Calendar minDate = null;
	public static Calendar maxDate = null;

	/**
	 * 确定时回调, month从1开始
	 */
	public interface OnDateChangedListener {
		void birthDateChanged(int year, int month, int day);
	}

	private final CtripWheelDatePicker datePicker;
	private final OnDateChangedListener listener;

	public CtripWheelDatePickDialog(Context context, Calendar calendar, OnDateChangedListener listener) {
		super(context);
		this.listener = listener;
		datePicker = new CtripWheelDatePicker(context);
		if (calendar != null) {
			// Calendar.MONTH is zero-based and is passed on unchanged. A null calendar keeps the
			// picker's own starting date.
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		}
		setView(datePicker);
		setButton(BUTTON_POSITIVE, context.getText(R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(R.string.cancel), (OnClickListener) null);
	}

	public CtripWheelDatePicker getDatePicker() {
		return datePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && listener != null) {
			datePicker.clearFocus();
			// Adds 1 to the picker's zero-based month, so March, read as 2, is reported as 3.
			listener.birthDateChanged(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
		}
	}
}
