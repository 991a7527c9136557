/*
 * A pay-form variant of the info bar. After the base constructor builds the row, it caches the
 * inner EditText and its CtripEditText wrapper, and adjustLayout stretches both to the full row
 * height, detaches the wrapper's own text watcher and re-applies the hint as a styled span. A
 * touch-down left of the title's layout width is moved into the editor's coordinates and sent to
 * the editor. The two layout setters are overridden so the editor keeps MATCH_PARENT height.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.business.R;

public class CtripEditableInfoBarForPay extends CtripEditableInfoBar {

	private EditText plainEditText = null;
	private CtripEditText editText = null;
	private boolean listenerRemoved = false;

	/**
	 * 初始化控件.
	 * 
	 * @param Context
	 *            context 上下文参考.
	 * @param AttributeSet
	 *            attrs 属性参考.
	 */
	public CtripEditableInfoBarForPay(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These fields are assigned only after super returns, so they are still null while the
		// base constructor runs; the null check in setEditorHint covers that window.
		plainEditText = getmEditText();
		editText = getEditText();
		adjustLayout();
	}
	
	public CtripEditableInfoBarForPay(Context context) {
		super(context);
		plainEditText = getmEditText();
		editText = getEditText();
		adjustLayout();
	}

	private void adjustLayout() {
		if(!listenerRemoved){
			this.removeEditorWatchListener(editText.getmTextWatch());			
		}
		// The cast requires the inner EditText to sit in a RelativeLayout within CtripEditText; it
		// is stretched to full height.
		RelativeLayout.LayoutParams layout1 = (RelativeLayout.LayoutParams) plainEditText
				.getLayoutParams();
		layout1.height = LayoutParams.MATCH_PARENT;
		plainEditText.setLayoutParams(layout1);
		LinearLayout.LayoutParams layout2 = (LinearLayout.LayoutParams) editText
				.getLayoutParams();
		layout2.height = LayoutParams.MATCH_PARENT;
		editText.setLayoutParams(layout2);
		// A hint already set, for example from XML, is read back and set again through the
		// override so it gets the fixed span style.
		CharSequence hint = editText.getmEditText().getHint();
		if (hint != null)
			setEditorHint(hint.toString());
	}

	@Override
	public void setEditorHint(String text) {
		if (editText != null) {
			// The text must not be null. A single TextAppearanceSpan covers the whole hint.
			SpannableString hintSpan = new SpannableString(text);
			hintSpan.setSpan(new TextAppearanceSpan(getContext(),
					R.style.text_14_000000_dip), 0, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.setEditorHint(hintSpan);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This is the title's layout width, which stays 0 under weighted params; redirection then
		// never happens until setLabelWidth gives the title a fixed width.
		int left = ((LinearLayout.LayoutParams) this.getTitleTextView()
				.getLayoutParams()).width;
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < left) {
			// For example, with the editor spanning 200 to 600, a tap at x=30 becomes x=230, and
			// any result past 600 is clamped to 600. Returning false means the row does not
			// intercept, so normal dispatch continues.
			float y = ev.getX() + editText.getLeft();
			if (y > editText.getRight())
				y = editText.getRight();
			ev.setLocation(y, ev.getY());
			editText.dispatchTouchEvent(ev);
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setLabelWidth(int width) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.getTitleTextView().setLayoutParams(layoutParams);
		LinearLayout.LayoutParams editLayout = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		editText.setLayoutParams(editLayout);
	}

	@Override
	public void setLayoutParams(float leftweight,float rightweight){
		LinearLayout.LayoutParams Tibtvlayp=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, leftweight);
		this.getTitleTextView().setLayoutParams(Tibtvlayp);
		LinearLayout.LayoutParams editLayout = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, rightweight);
		editText.setLayoutParams(editLayout);
	}
}
