/*
 * A bottom-docked dialog that inflates a keyboard layout, binds it to an EditText through
 * CtripKeyboardUtil, and offers a finish button. When shown, it records the scroll position of
 * baseView and scrolls it so the edit field sits above the dialog. When dismissed, it scrolls
 * baseView back to the recorded position. baseView may be null, and then no scrolling happens.
 */
package ctrip.base.logical.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import ctrip.business.R;

public class CtripKeyboardDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener{

	private Context context;
	private EditText editText;
	private TextView finishButton;
	/**
	 * Captured at construction and again on every show. onDismiss restores it.
	 */
	private int originalScrollY;
	private View baseView;
	
	public CtripKeyboardDialog(Context context, int theme, int resLayout, 
			EditText editText, View baseView, int resKeyboard) {
		super(context, theme);
		this.context = context;
		this.baseView = baseView;
		this.editText = editText;
		if(this.baseView != null)
			originalScrollY = this.baseView.getScrollY();
		init(context, resLayout, editText, resKeyboard);
	}
	
	public void init(Context context, int resLayout, EditText editText, int resKeyboard){
		View view = LayoutInflater.from(context).inflate(resLayout, null); 
		setContentView(view);
		
		// The inflated layout must contain a view with id input_finish, because a click listener
		// is set on it below.
		finishButton = (TextView) view.findViewById(R.id.input_finish);
		new CtripKeyboardUtil(context, view, editText,
				resKeyboard);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.setTitle("CtripSoftKeyboard");
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		// Assigning the flags replaces any others, leaving only FLAG_NOT_FOCUSABLE, so the dialog
		// window does not take key input focus.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		setOnDismissListener(this);
		setOnShowListener(this);
		
		finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// onInputFinish is called only when the target is a CtripKeyboardEditText.
				if(CtripKeyboardDialog.this.editText instanceof CtripKeyboardEditText)
					((CtripKeyboardEditText)CtripKeyboardDialog.this.editText).onInputFinish();
			}
		});
	}
	
	public void scrollViewForEdit(){
		if(baseView != null){
			int[] location = new int[2];
			editText.getLocationOnScreen(location);
			// Computed as screen height minus dialog height minus the edit field's bottom on
			// screen. For example, 1920 − 600 − 1500 gives −180, so baseView scrolls up by 180px.
			int offset = getContext().getResources().getDisplayMetrics().heightPixels - getWindow().getDecorView().getHeight()
					- (location[1] + editText.getHeight()); 
			if(offset < 0){
				baseView.scrollBy(0, -offset);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		if(baseView != null){
			baseView.scrollTo(0, originalScrollY);
		}
		
	}

	@Override
	public void onShow(DialogInterface arg0) {
		// Re-captures the scroll position before scrolling, so dismiss returns to the position at
		// show time.
		if(baseView != null)
			originalScrollY = baseView.getScrollY();
		scrollViewForEdit();
		
	}
	
	
}
