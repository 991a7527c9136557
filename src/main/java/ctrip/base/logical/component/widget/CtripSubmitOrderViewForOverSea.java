/*
 * Overseas variant of the V2 bar whose setupChildViews swaps the V2 layout for a simpler one: a
 * plain info label weighted 3 to 1 against the submit button, 5 dp left padding and no edit-mode
 * check. As priceView and the cost detail views are never created here, the inherited V2 setPrice,
 * setPriceForSpannable and setCostDetailBtnGone leave the bar unchanged.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 *	海外金额和提交按钮Bar
 */
public class CtripSubmitOrderViewForOverSea extends CtripSubmitOrderViewV2 {

	public CtripSubmitOrderViewForOverSea(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	
	@Override
	public void setupChildViews(Context context){
		LinearLayout.LayoutParams linearParams;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(nBarBg);
		setPadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 5), 0, 0, 0);
		
		// title value
		linearParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 3.0f);
		mTextViewInfo = new CtripTextView(context);
		mTextViewInfo.setGravity(Gravity.CENTER_VERTICAL);
		mTextViewInfo.setPadding(1, 0, 0, 0);
		// Runs the V2 setPrice, which returns at once since priceView is null in this layout.
		setPrice("");
		
		addView(mTextViewInfo, linearParams);
		
		// submit value
		linearParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);	
		mTextViewSubmit = new CtripTextView(context);
		mTextViewSubmit.setGravity(Gravity.CENTER);
		mTextViewSubmit.setText(mTextSubmitValue);
		mTextViewSubmit.setBackgroundResource(nTextSubmitBg);
		mTextViewSubmit.setTextAppearance(getContext(), nTextSubmitStyle);
		mTextViewSubmit.setOnClickListener(mClickListener);
		addView(mTextViewSubmit, linearParams);
	}
}
