/*
 * A two-tab radio group built on CtripTabGroupButton. It restyles the inherited group and buttons
 * when set up, turns off the tab animation and starts with the first tab checked. Each button can
 * carry an EFlightDispatchActivityType as its tag next to its title.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.enumclass.EFlightDispatchActivityType;
import ctrip.foundation.util.LogUtil;

public class CtripRadioButtonGroup extends CtripTabGroupButton
{
	/**
	 * Delegates with no attributes.
	 */
	public CtripRadioButtonGroup(Context context) {
		this(context, null);
	}

	public CtripRadioButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	/**
	 * super runs first because the radio group, the buttons and the animation views it sets up are
	 * styled here.
	 */
	@Override
	protected void setUpViews(Context context, AttributeSet attrs) {
		super.setUpViews(context, attrs);
		LogUtil.d("CtripRadioButtonGroup ", "this is setUpViews");
	
		mRadioGroup.setPadding(1, 1, 1,1);
		
		int screenWidth = DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics())[0];
		// The group is the screen width minus 130 dp, for example 1080 - 390 = 690 px at density
		// 3, and 40 dp high.
		int width = screenWidth - DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 130.0F);
		mRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(width, DeviceInfoUtil.getPixelFromDip(40.0F)));
		
		// Both buttons share a rectangle background with a bottom line, in place of the moving
		// indicator views hidden below.
		mRadioButton0.setBackgroundResource(R.drawable.common_all_rectangle_shape_bottomline);
		mRadioButton1.setBackgroundResource(R.drawable.common_all_rectangle_shape_bottomline);
		
		mAnimView0.setVisibility(View.INVISIBLE);
		mAnimView1.setVisibility(View.INVISIBLE);
		
		// If the color selector lookup fails, the stack trace is printed and the buttons keep
		// their previous text color.
		try {
			mRadioButton0.setTextColor(getResources().getColorStateList(R.color.common_tab_light_color_selector));
			mRadioButton1.setTextColor(getResources().getColorStateList(R.color.common_tab_light_color_selector));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Starts on the first button, and the bottom line is hidden through the parent's helper.
		mRadioButton0.setChecked(true);
		hineBottomLine();
	}

	/**
	 * 展机票单程
	 * @param title
	 */
	public void setMRadioButton0(SpannableString title , EFlightDispatchActivityType activitytype)
	{
		mRadioButton0.setText(title);
		
		// The type is stored as the tag, so getRadioButton(0).getTag() gives it back.
		mRadioButton0.setTag(activitytype);
	}
	
	/**
	 * 展机票到达
	 *
	 * @param title
	 */
	public void setMRoadioButton1(SpannableString title , EFlightDispatchActivityType activitytype)
	{
		mRadioButton1.setText(title);
		
		mRadioButton1.setTag(activitytype);
	}
	
	public  RadioButton getRadioButton(int index)
	{
		// Any index other than 0, negatives included, returns the second button.
		return index == 0 ? mRadioButton0 : mRadioButton1 ;
	}

	/**
	 * Left empty so that switching tabs plays no animation.
	 */
	@Override
	protected void startAnimation() {
	}
}
