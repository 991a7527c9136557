/*
 * NumberPicker subclass that gives its inner text field a fixed id and wraps value-change
 * callbacks so listeners receive this class. The constructor searches the child tree for that
 * field once.
 */
package ctrip.base.logical.component.widget.wheeldatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import ctrip.business.R;

/**
 * 滚轮数字选择器(系统NumberPicker), 输入框的id为np__numberpicker_input, 数值改变时回调本类的OnValueChangeListener; getTwoDigitFormatter()是NumberPicker的
 */
public class CtripWheelNumberPicker extends NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(CtripWheelNumberPicker picker, int oldVal, int newVal);
	}

	public CtripWheelNumberPicker(Context context) {
		this(context, null);
	}

	public CtripWheelNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		EditText input = findInput(this);
		if (input != null) {
			input.setId(R.id.np__numberpicker_input);
		}
	}

	/**
	 * Depth-first search that returns the first EditText found, or null when the tree has none.
	 */
	private static EditText findInput(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof EditText) {
				return (EditText) child;
			}
			if (child instanceof ViewGroup) {
				EditText e = findInput((ViewGroup) child);
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * This overloads rather than overrides the NumberPicker method, because the listener type
	 * differs; null removes any listener.
	 */
	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		if (listener == null) {
			super.setOnValueChangedListener(null);
			return;
		}
		super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The listener gets this picker rather than the framework's NumberPicker
				// reference.
				listener.onValueChange(CtripWheelNumberPicker.this, oldVal, newVal);
			}
		});
	}
}
