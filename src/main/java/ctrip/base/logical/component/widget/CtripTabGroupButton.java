/*
 * Builds a tab bar in code as three stacked rows: a RadioGroup of two or three equally wide tabs,
 * a row of equally wide indicator strips, and a one-pixel divider. Only the checked tab's strip is
 * visible. Checking a tab, by touch or by setDefaultTab, runs the group's change listener. That
 * listener shows the matching strip through startAnimation and, unless settingDefault is set,
 * passes the tab index to the OnTabItemSelectedListener. getCheckedIndex turns the checked button
 * id back into 0, 1 or 2. Code that touches mRadioButton2 or mAnimView2 checks them for null,
 * because they exist only with three tabs.
 */
package ctrip.base.logical.component.widget;

import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ctrip.business.R;

/**
 * 两个(tab_size为3时三个)标签的切换按钮: 标签下面是选中标签的指示条, 最下面是一条分割线
 */
public class CtripTabGroupButton extends LinearLayout {

	public interface OnTabItemSelectedListener {
		void onTabItemClicked(int whichButton);
	}

	protected RadioGroup mRadioGroup;
	protected RadioButton mRadioButton0;
	protected RadioButton mRadioButton1;
	protected RadioButton mRadioButton2;
	protected View mAnimView0;
	protected View mAnimView1;
	protected View mAnimView2;
	protected LinearLayout mAnimLayout;
	protected View mBottomLine;
	protected int tabSize = 2;

	private OnTabItemSelectedListener onTabItemSelectedListener;
	/**
	 * True only while setDefaultTab runs. The change listener fires synchronously inside
	 * setChecked, so this flag keeps a programmatic selection from reaching the listener.
	 */
	private boolean settingDefault = false;

	public CtripTabGroupButton(Context context) {
		this(context, null);
	}

	public CtripTabGroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpViews(context, attrs);
	}

	protected void setUpViews(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripTabGroupButton);
			// Any tab_size of 3 or more gives 3 tabs and anything else gives 2; for example 5
			// becomes 3 and 1 becomes 2.
			tabSize = a.getInt(R.styleable.CtripTabGroupButton_tab_size, 2) >= 3 ? 3 : 2;
			a.recycle();
		}
		setOrientation(VERTICAL);
		int lineHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);

		mRadioGroup = new RadioGroup(context);
		mRadioGroup.setId(R.id.radio_group_switch);
		mRadioGroup.setOrientation(HORIZONTAL);
		mRadioGroup.setGravity(Gravity.CENTER);
		mRadioButton0 = createButton(context, R.id.radioButton0);
		mRadioButton1 = createButton(context, R.id.radioButton1);
		if (tabSize == 3) {
			mRadioButton2 = createButton(context, R.id.radioButton2);
		}
		addView(mRadioGroup, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mAnimLayout = new LinearLayout(context);
		mAnimLayout.setOrientation(HORIZONTAL);
		mAnimView0 = createAnimView(context, lineHeight);
		mAnimView1 = createAnimView(context, lineHeight);
		if (tabSize == 3) {
			mAnimView2 = createAnimView(context, lineHeight);
		}
		addView(mAnimLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));

		mBottomLine = new View(context);
		mBottomLine.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
		addView(mBottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = getCheckedIndex();
				// The index is -1 after clearCheck, and the strips are then not updated here,
				// which is why setDefaultTab calls startAnimation itself.
				if (index < 0) {
					return;
				}
				startAnimation();
				if (!settingDefault && onTabItemSelectedListener != null) {
					onTabItemSelectedListener.onTabItemClicked(index);
				}
			}
		});
	}

	private RadioButton createButton(Context context, int id) {
		RadioButton button = new RadioButton(context);
		// RadioGroup tracks the checked button by view id, and getCheckedIndex compares against
		// these ids, so each button needs a distinct one.
		button.setId(id);
		// A transparent button drawable hides the radio circle so only the label shows.
		button.setButtonDrawable(android.R.color.transparent);
		button.setGravity(Gravity.CENTER);
		button.setTextAppearance(context, R.style.text_15_333333);
		// If the selector cannot be loaded, the exception is only printed and the colour from the
		// text appearance remains.
		try {
			button.setTextColor(getResources().getColorStateList(R.color.common_tab_color_selector));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		button.setPadding(0, padding, 0, padding);
		// Width 0 with weight 1 splits the group's width evenly among the tabs.
		mRadioGroup.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	private View createAnimView(Context context, int height) {
		View view = new View(context);
		view.setBackgroundColor(0xff1491cf);
		// INVISIBLE rather than GONE keeps each strip's share of the width, so every strip stays
		// aligned under its tab.
		view.setVisibility(View.INVISIBLE);
		mAnimLayout.addView(view, new LayoutParams(0, height, 1));
		return view;
	}

	private int getCheckedIndex() {
		int id = mRadioGroup.getCheckedRadioButtonId();
		if (mRadioButton0 != null && id == mRadioButton0.getId()) {
			return 0;
		} else if (mRadioButton1 != null && id == mRadioButton1.getId()) {
			return 1;
		} else if (mRadioButton2 != null && id == mRadioButton2.getId()) {
			return 2;
		}
		return -1;
	}

	/**
	 * 指示条移到选中的标签下
	 */
	protected void startAnimation() {
		// No animation runs: the checked tab's strip becomes visible and the others invisible, and
		// with nothing checked all of them are hidden.
		int index = getCheckedIndex();
		mAnimView0.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		mAnimView1.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
		if (mAnimView2 != null) {
			mAnimView2.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void hineBottomLine() {
		mBottomLine.setVisibility(View.GONE);
	}

	public void showAniwView() {
		mAnimLayout.setVisibility(View.VISIBLE);
	}

	public void hideAniwView() {
		mAnimLayout.setVisibility(View.GONE);
	}

	/**
	 * 选中一个标签(不回调监听), -1为都不选
	 */
	public void setDefaultTab(int index) {
		settingDefault = true;
		if (index == 0) {
			mRadioButton0.setChecked(true);
		} else if (index == 1) {
			mRadioButton1.setChecked(true);
		} else if (index == 2 && mRadioButton2 != null) {
			mRadioButton2.setChecked(true);
		} else {
			mRadioGroup.clearCheck();
			startAnimation();
		}
		settingDefault = false;
	}

	public void setTabItemArrayText(List<String> texts) {
		if (texts == null) {
			return;
		}
		// mRadioButton2 is null with two tabs, so a third text is skipped, and texts beyond the
		// third are ignored.
		RadioButton[] buttons = { mRadioButton0, mRadioButton1, mRadioButton2 };
		for (int i = 0; i < texts.size() && i < buttons.length; i++) {
			if (buttons[i] != null) {
				buttons[i].setText(texts.get(i));
			}
		}
	}

	public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener) {
		this.onTabItemSelectedListener = listener;
	}

	public void setBackgroundWithTabGroup(int resId) {
		mRadioGroup.setBackgroundResource(resId);
	}

	public void setPaddingWithTabGroup(int left, int top, int right, int bottom) {
		mRadioGroup.setPadding(left, top, right, bottom);
	}

	/**
	 * 标签组的宽度(px)
	 */
	public void setWidth(int width) {
		// The layout params exist because the constructor added both rows with params. The strip
		// row gets the same width so the strips stay under the tabs.
		ViewGroup.LayoutParams params = mRadioGroup.getLayoutParams();
		params.width = width;
		mRadioGroup.setLayoutParams(params);
		ViewGroup.LayoutParams animParams = mAnimLayout.getLayoutParams();
		animParams.width = width;
		mAnimLayout.setLayoutParams(animParams);
	}
}
