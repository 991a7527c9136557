package ctrip.base.logical.component.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ctrip.business.R;

/**
 * set your own view beside the submit button.
 */
public class CtripSubmitOrderViewForCustom extends CtripSubmitOrderView {

	/**
	 * Assigned in setupChildViews, which runs inside the super constructor. An initializer here
	 * would run afterwards and overwrite it.
	 */
	private FrameLayout customContainer;

	/**
	 * ctor
	 *
	 * @param context
	 */
	public CtripSubmitOrderViewForCustom(Context context) {
		// Goes through the attribute constructor so the styles are read and the children built.
		this(context, null);
	}

	/**
	 * ctor
	 *
	 * @param context
	 * @param attrs
	 */
	public CtripSubmitOrderViewForCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setupChildViews(Context context) {
		LinearLayout.LayoutParams linearParams;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(nBarBg);

		// set view here.
		linearParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 3.0f);
		customContainer = new FrameLayout(context);
		addView(customContainer, linearParams);

		// submit value
		linearParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		// Weights 3.0 and 1.0 give the custom area three quarters of the bar and the button one
		// quarter.
		mTextViewSubmit = new CtripTextView(context);
		mTextViewSubmit.setGravity(Gravity.CENTER);
		mTextViewSubmit.setText(mTextSubmitValue);
		mTextViewSubmit.setBackgroundResource(nTextSubmitBg);
		mTextViewSubmit.setTextAppearance(getContext(), nTextSubmitStyle);
		mTextViewSubmit.setOnClickListener(mClickListener);
		addView(mTextViewSubmit, linearParams);
	}

	/**
	 * mTextViewInfo is never created in this layout. The no-op overrides below keep the base
	 * setters from using it.
	 */
	@Override
	public void setPrice(String checkValue) {
		// no price area; the custom view takes its place
	}

	@Override
	public void setPriceForSpannable(SpannableStringBuilder checkValue) {
		// no price area; the custom view takes its place
	}

	@Override
	public void setPriceStyle(int resId) {
		// no price area; the custom view takes its place
	}

	@Override
	public void setCurrencySign(int resId) {
		// no price area; the custom view takes its place
	}

	@Override
	public void setCurrencySign(String str) {
		// no price area; the custom view takes its place
	}

	@Override
	public void setCurrencyStyle(int resId) {
		// no price area; the custom view takes its place
	}

	@Override
	public void setTitleTextStyle(int resId) {
		// no price area; the custom view takes its place
	}

	@Override
	public void setTitleText(String str) {
		// no price area; the custom view takes its place
	}

	public void setCustomView(View customView) {
		// Null views and views that already have a parent are ignored, and the current content
		// stays.
		if (customContainer == null || customView == null) return;
		if (customView.getParent() == null) {
			// Replaces any view set before, so the container holds at most one.
			customContainer.removeAllViewsInLayout();
			customContainer.addView(customView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
