/*
 * A tab selector with up to three options. It inflates a layout that holds a RadioGroup with three
 * RadioButtons and adds it as its only child. A checked-change listener reports each newly checked
 * tab's index, plus the name at that index in tagNameList, to the registered listener, then
 * records the index for getIndex. Callers fill button text with setTabItemArrayText or the
 * setMRadioButton/setMRoadioButton setters, which also show the buttons. With a listener set,
 * tagNameList must hold an entry for every index that can be checked, because the callback reads
 * it by position. setSelectedButton recolours the labels and clicks a button, which goes through
 * the same listener.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ctrip.business.R;
import ctrip.enumclass.EFlightDispatchActivityType;

import java.util.ArrayList;
import java.util.List;

/**
 * Ctrip Group Button
 */
public class CtripH5GroupButton extends LinearLayout {
	/** 0 1 2 */
	private int selectedIndex = -1;
	private RadioGroup radioGroup;
	private RadioButton radioButton0;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private OnTabItemSelectedListener tabSelectedListener;
	/**
	 * Names handed to the listener, indexed by tab position. Only setTagNameList fills it.
	 */
	private ArrayList<String> tagNameList = new ArrayList<String>();

	public CtripH5GroupButton(Context context) {
		super(context);
		initView();
	}

	public CtripH5GroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// The layout is inflated without a parent, so the explicit wrap_content params passed to
		// addView decide its size. The listener is bound only after all views are looked up.
		View tabView =inflate(getContext(), R.layout.common_h5_title_groupradio_layout, null);
		radioGroup = (RadioGroup) tabView.findViewById(R.id.radio_group_switch);
		radioButton0 = (RadioButton) tabView.findViewById(R.id.radioButton0);
		radioButton1 = (RadioButton) tabView.findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) tabView.findViewById(R.id.radioButton2);
		addView(tabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bindTabListener();
	}

	/**
	 * RadioGroup.check fires onCheckedChanged when the checked id changes, so this also notifies
	 * the listener and updates selectedIndex. Indexes outside 0..2 are ignored.
	 */
	public void setDefaultTab(int index) {
		switch (index) {
		case 0:
			radioGroup.check(R.id.radioButton0);
			break;
		case 1:
			radioGroup.check(R.id.radioButton1);
			break;
		case 2:
			radioGroup.check(R.id.radioButton2);
			break;
		default:
			break;
		}
	}

	/**
	 * Besides setting the label, this stores the enum as the button's view tag and makes the
	 * button visible.
	 */
	public void setMRadioButton0(SpannableString string,EFlightDispatchActivityType type) {
		radioButton0.setText(string);
		radioButton0.setTag(type);
		radioButton0.setVisibility(View.VISIBLE);
	}

	public void setMRoadioButton1(SpannableString string,EFlightDispatchActivityType type) {
		radioButton1.setText(string);
		radioButton1.setTag(type);
		radioButton1.setVisibility(View.VISIBLE);
	}

	public void setMRoadioButton2(SpannableString string,EFlightDispatchActivityType type) {
		radioButton2.setText(string);
		radioButton2.setTag(type);
		radioButton2.setVisibility(View.VISIBLE);
	}

	public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener) {
		this.tabSelectedListener = listener;
	}

	/**
	 * Clears first, so each call replaces the names. Copies the entries, so later changes to the
	 * caller's list have no effect here.
	 */
	public void setTagNameList(List<String> list){
		tagNameList.clear();
		tagNameList.addAll(list);

	}

	private void bindTabListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				// In each branch the listener runs before selectedIndex is set, so getIndex still
				// returns the previous tab during the callback (-1 before any tab has been
				// checked).
				if (checkedId == R.id.radioButton0) {
					if (tabSelectedListener != null) {
						tabSelectedListener.onTabItemClicked(0,tagNameList.get(0));
					}
					selectedIndex = 0;
				} else if (checkedId == R.id.radioButton1) {
					if (tabSelectedListener != null) {
						tabSelectedListener.onTabItemClicked(1,tagNameList.get(1));
					}
					selectedIndex = 1;
				} else if (checkedId == R.id.radioButton2) {
					if (tabSelectedListener != null) {
						tabSelectedListener.onTabItemClicked(2,tagNameList.get(2));
					}
					selectedIndex = 2;
				}
			}
		});
	}

	public void setTabItemArrayText(List<String> lables) {
		// One label shows button 0, two show buttons 0 and 1, and three show all three. Empty
		// lists and lists longer than three change nothing, and buttons not covered keep their
		// earlier text and visibility.
		if (lables.size() > 0 && lables.size() <= 3) {
			radioButton0.setText(lables.get(0));
			radioButton0.setVisibility(View.VISIBLE);
			if (lables.size() > 1) {
				radioButton1.setText(lables.get(1));
				radioButton1.setVisibility(View.VISIBLE);
			}
		}

		if (lables.size() == 3) {
			radioButton2.setText(lables.get(2));
			radioButton2.setVisibility(View.VISIBLE);
		}
	}

	public void setSelectedButton(int id){
		// The chosen label becomes opaque white and the other two become white at alpha 102, which
		// is 40% of 255. performClick then checks the button through the RadioGroup, so
		// onCheckedChanged reports the tab. The guard tests isSelected, the view's selected state,
		// not isChecked.
		if(id==0 && !radioButton0.isSelected()){
			radioButton0.setTextColor(Color.WHITE);//WHITE DE ALPHA IS 255
			radioButton1.setTextColor(Color.argb(102,255,255,255));//ALPHA is 40% 255*0.4=102
			radioButton2.setTextColor(Color.argb(102,255,255,255));
			radioButton0.performClick();
		}else if(id==1 && !radioButton1.isSelected()){
			radioButton1.setTextColor(Color.WHITE);
			radioButton0.setTextColor(Color.argb(102,255,255,255));
			radioButton2.setTextColor(Color.argb(102,255,255,255));
			radioButton1.performClick();
		}else if(id==2 && !radioButton2.isSelected()){
			radioButton2.setTextColor(Color.WHITE);
			radioButton1.setTextColor(Color.argb(102,255,255,255));
			radioButton0.setTextColor(Color.argb(102,255,255,255));
			radioButton2.performClick();
		}
	}

	/**
	 * Maps 0..255 onto 0..1; for example 128 gives about 0.502. On API 11 and above this calls
	 * View.setAlpha(float); on older devices it falls back to an animation.
	 */
	public void setAlpha(int alpha){
		float a = alpha/255.0f;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setAlpha(a);
		}else{
			setAlphaCompat(a);
		}
	}

	private void setAlphaCompat(float alpha) {
		// Start and end alpha are equal, the duration is zero and fillAfter is set, so the view
		// keeps that alpha after the animation ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(alpha,alpha);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		startAnimation(alphaAnimation);
	}


	public RadioButton getRadioButton(int i){
		// Any index other than 0 or 1, including negative ones, returns radioButton2.
		return i==0?radioButton0:i==1?radioButton1:radioButton2;
	}


	/**
	 * 当前选中的tab下标
     */
	public int getIndex(){
		return selectedIndex;
	}


	public interface OnTabItemSelectedListener {
		/**
		 * Called when tab selected
		 *
		 * @param index
		 *            (index value from 0 to 2)
		 */
		void onTabItemClicked(int index,String name);
	}
}
