/*
 * Keeps the editor's clear button hidden when the need_clear attribute is false. It hides the
 * button once, then again on every focus change and every text change callback. The one-argument
 * constructor passes null attributes, so bIsNeedClear stays true and none of this is installed.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

public class CtripEditableInfoBarWithClearButton extends CtripEditableInfoBar {

	public CtripEditableInfoBarWithClearButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!bIsNeedClear){
			showClearButton(false);
			getmEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					showClearButton(false);					
				}
			});
			getmEditText().addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					showClearButton(false);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					showClearButton(false);
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					showClearButton(false);
					
				}
			});
		}
	}
	
	public CtripEditableInfoBarWithClearButton(Context context) {
		super(context, null);
	}
}
