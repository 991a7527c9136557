/*
 * Builds a horizontal bar with a styled price label on the left and a submit button on the right,
 * both created in code. The constructor reads the CtripOrderSubmit attributes into the protected
 * text and style fields, then calls the overridable setupChildViews, which builds the children
 * from those fields. setPrice and setPriceForFlight join title, currency sign and amount into one
 * spannable string with a separate text appearance per part. Submit clicks pass through an
 * internal listener that forwards to the listener set last.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 金额和提交按钮Bar
 */
public class CtripSubmitOrderView extends LinearLayout {
	/** 货币符号 **/
	protected String mCurrencyValue = "";
	/** 文字信息 **/
	protected String mTitleValue = "";
	/** 提交文字 **/
	protected String mTextSubmitValue;

	/** 货币符号/title style和price style **/
	protected int nTitleStyle;
	protected int nCurrencyStyle;
	protected int nPriceStyle;
	protected int nTextSubmitStyle;
	/** 提交背景 **/
	protected int nTextSubmitBg;
	/** 总背景 **/
	protected int nBarBg;

	/** 文字信息 **/
	protected CtripTextView mTextViewInfo;
	/** 提交文字 **/
	protected CtripTextView mTextViewSubmit;
	protected OnClickListener mExternalClickListener;

	/**
	 * Attached to the button once during setup; it reads mExternalClickListener at click time, so
	 * the outer listener can be set or replaced after the view is built, and a null one makes
	 * clicks do nothing.
	 */
	protected OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != mExternalClickListener) {
				mExternalClickListener.onClick(v);
			}
		}
	};

	/**
	 * ctor
	 *
	 * @param context
	 */
	public CtripSubmitOrderView(Context context) {
		this(context, null);
	}

	/**
	 * ctor
	 *
	 * @param context
	 * @param attrs
	 */
	public CtripSubmitOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Order matters: setupChildViews reads the style and background ids loaded here. Subclass
		// overrides of setupChildViews also run inside this super constructor call.
		readStyleAttributes(context, attrs);
		setupChildViews(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	private void readStyleAttributes(Context context, AttributeSet attrs) {
		// Values missing from the XML fall back to the CtripSubmitOrderView style and then to the
		// per-field defaults below; the three string values may stay null.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripOrderSubmit, 0,
				R.style.CtripSubmitOrderView);
		if (a != null) {
			mCurrencyValue = a.getString(R.styleable.CtripOrderSubmit_submit_currency_value);
			mTitleValue = a.getString(R.styleable.CtripOrderSubmit_submit_title_value);
			mTextSubmitValue = a.getString(R.styleable.CtripOrderSubmit_submit_text_value);
			nTitleStyle = a.getResourceId(R.styleable.CtripOrderSubmit_submit_title_appearance,
					R.style.text_18_ffffff);
			nCurrencyStyle = a.getResourceId(R.styleable.CtripOrderSubmit_submit_currency_appearance,
					R.style.text_12_ffffff);
			nPriceStyle = a.getResourceId(R.styleable.CtripOrderSubmit_submit_price_appearance,
					R.style.text_18_ffffff);
			nTextSubmitStyle = a.getResourceId(R.styleable.CtripOrderSubmit_submit_text_appearance,
					R.style.text_18_ffffff);
			nTextSubmitBg = a.getResourceId(R.styleable.CtripOrderSubmit_submit_bg,
					R.drawable.common_btn_pay_selector);
			nBarBg = a.getResourceId(R.styleable.CtripOrderSubmit_submit_bar_bg, R.drawable.common_btn_price);
			a.recycle();
		}
	}

	/**
	 * 设置child view
	 *
	 * @param context
	 */
	public void setupChildViews(Context context) {
		// In the layout editor preview no children are built, so mTextViewInfo and mTextViewSubmit
		// stay null there.
		if (!isInEditMode()) {
			LinearLayout.LayoutParams linearParams;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundResource(nBarBg);
			setPadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 21), 0, 0, 0);
			// title value
			linearParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 3.0f);
			// With zero widths, weights 3.0 and 1.5 split the width left after padding 2 to 1
			// between the label and the button.
			mTextViewInfo = new CtripTextView(context);
			mTextViewInfo.setGravity(Gravity.CENTER_VERTICAL);
			mTextViewInfo.setPadding(10, 0, 0, 0);
			// Must follow the creation of mTextViewInfo, because setPrice writes to it without a
			// null check; it shows the title and sign with an empty amount.
			setPrice("");
			addView(mTextViewInfo, linearParams);
			// submit value
			linearParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f);
			mTextViewSubmit = new CtripTextView(context);
			mTextViewSubmit.setGravity(Gravity.CENTER);
			mTextViewSubmit.setText(mTextSubmitValue);
			mTextViewSubmit.setBackgroundResource(nTextSubmitBg);
			// setEnable reapplies this same style to restore the text color after disabling.
			mTextViewSubmit.setTextAppearance(getContext(), nTextSubmitStyle);
			mTextViewSubmit.setOnClickListener(mClickListener);
			addView(mTextViewSubmit, linearParams);
		}
	}

	/**
	 * 设置提交按钮的点击监听
	 *
	 * @param l
	 */
	public void setOnSubmitClickListener(OnClickListener l) {
		mExternalClickListener = l;
	}

	/**
	 * 设置价格
	 *
	 * @param checkValue
	 */
	public void setPrice(String checkValue) {
		// Nothing is updated while the currency sign is unset, so the label keeps its earlier
		// text.
		if (!StringUtil.emptyOrNull(mCurrencyValue)) {
			StringBuilder tempBuilder = new StringBuilder(mTitleValue + '\t' + mCurrencyValue);
			tempBuilder.append(checkValue);
			SpannableStringBuilder spanTile = new SpannableStringBuilder(tempBuilder);
			if (!StringUtil.emptyOrNull(tempBuilder.toString())) {
				// The split is at the first occurrence of the sign. Example: title Total, sign $,
				// value 150 give Total\t$150; the sign is at 6, so the title style covers 0 to 6
				// including the tab, the currency style 6 to 7 and the price style 7 to 10.
				int endIndex = tempBuilder.indexOf(mCurrencyValue);
				if (-1 != endIndex) {
					spanTile.setSpan(new TextAppearanceSpan(getContext(), nTitleStyle), 0, endIndex,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanTile.setSpan(
							new TextAppearanceSpan(getContext(), nCurrencyStyle),
							endIndex,
							endIndex + mCurrencyValue.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanTile.setSpan(new TextAppearanceSpan(getContext(), nPriceStyle), endIndex + mCurrencyValue.length(),
							tempBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			mTextViewInfo.setText(spanTile);
		}
	}
	
	/**
	 * 专门用于设置机票价格的方法，参考setPrice。
	 * 
	 * @param totalSimpleValue
	 *            总价。如150、230
	 * @param reduceValue
	 *            可抵金额。如50。不含符号
	 */
	public void setPriceForFlight(String totalSimpleValue, String reduceValue) {
		// Unlike setPrice, this checks mTextViewInfo, so it does nothing in edit mode.
		if (null != mTextViewInfo && !StringUtil.emptyOrNull(mCurrencyValue)) {
			// 型如 "机票总价¥150"
			StringBuilder tempBuilder = new StringBuilder(mTitleValue + '\t' + mCurrencyValue);
			tempBuilder.append(totalSimpleValue);

			// The deduction is added only when reduceValue is non-empty and neither it nor the
			// total is the string 0.
			if (!StringUtil.emptyOrNull(reduceValue) && !"0".equalsIgnoreCase(reduceValue)
					&& !"0".equalsIgnoreCase(totalSimpleValue)) {
				// Example: title Total, sign $, total 150, deduction 50 give Total\t$150-$50.
				tempBuilder.append("-").append(mCurrencyValue).append(reduceValue);
			}

			SpannableStringBuilder spanTile = new SpannableStringBuilder(tempBuilder);
			if (!StringUtil.emptyOrNull(tempBuilder.toString())) {
				int endIndex = tempBuilder.indexOf(mCurrencyValue);
				if (-1 != endIndex) {
					spanTile.setSpan(new TextAppearanceSpan(getContext(), nTitleStyle), 0, endIndex,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanTile.setSpan(new TextAppearanceSpan(getContext(), nCurrencyStyle), endIndex,
							endIndex + mCurrencyValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The price style ends after the total, at 10 in the example, leaving the
					// deduction for the second pass.
					spanTile.setSpan(new TextAppearanceSpan(getContext(), nPriceStyle), endIndex
							+ mCurrencyValue.length(),
							endIndex + mCurrencyValue.length() + totalSimpleValue.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// Searching from one past the first sign finds the sign before the deduction; in
				// the example the search starts at 7 and returns 11. Without a deduction nothing
				// is found and only the first three spans apply.
				endIndex++;
				endIndex = tempBuilder.indexOf(mCurrencyValue, endIndex);
				if (-1 != endIndex) {
					// The character before the second sign is the minus, 10 to 11 in the example,
					// and takes the price style; the sign covers 11 to 12 and the deduction 12 to
					// 14.
					spanTile.setSpan(new TextAppearanceSpan(getContext(), nPriceStyle), endIndex - 1, endIndex,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanTile.setSpan(new TextAppearanceSpan(getContext(), nCurrencyStyle), endIndex,
							endIndex + mCurrencyValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanTile.setSpan(new TextAppearanceSpan(getContext(), nPriceStyle), endIndex
							+ mCurrencyValue.length(), tempBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			mTextViewInfo.setText(spanTile);
		}
	}

	/**
	 * 设置带样式的价格
	 *
	 * @param checkValue
	 */

	public void setPriceForSpannable(SpannableStringBuilder checkValue) {
		mTextViewInfo.setText(checkValue);
	}

	/**
	 * 设置价格样式
	 * @param resId
	 */

	public void setPriceStyle(int resId) {
		// Only later setPrice or setPriceForFlight calls use this; text already shown keeps its
		// spans.
		nPriceStyle = resId;
	}

	/**
	 * 设置货币符号
	 *
	 * @param resId
	 */
	public void setCurrencySign(int resId) {
		setCurrencySign(getContext().getString(resId));
	}

	/**
	 * 设置货币符号
	 *
	 * @param str
	 */
	public void setCurrencySign(String str) {
		// Used from the next setPrice call on; an empty sign makes setPrice and setPriceForFlight
		// skip updates.
		mCurrencyValue = str;
	}

	/**
	 * 设置货币符号样式
	 */

	public void setCurrencyStyle(int resId) {
		nCurrencyStyle = resId;
	}

	/**
	 * 设置文字信息样式
	 *
	 * @param resId
	 */
	public void setTitleTextStyle(int resId) {
		mTextViewInfo.setTextAppearance(getContext(), resId);
	}

	/**
	 * 设置文字信息
	 *
	 * @param str
	 */
	public void setTitleText(String str) {
		mTextViewInfo.setText(str);
	}

	/**
	 * @param resId
	 */
	public void setSubmitText(int resId) {
		setSubmitText(getContext().getString(resId));
	}

	/**
	 * 设置提交按钮的内容
	 *
	 * @param str
	 */
	public void setSubmitText(String str) {
		mTextViewSubmit.setText(str);
	}

	/**
	 * 设置提交按钮的Style
	 *
	 * @param resId
	 */
	public void setSubmitTextStyle(int resId) {
		mTextViewSubmit.setTextAppearance(getContext(), resId);
	}

	/**
	 * 是否显示提交按钮
     */
	public void setSubmitTextVisible(boolean isVisible) {
		// GONE frees the button's width for the weighted label, whose text is then centered.
		mTextViewSubmit.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (null == mTextViewInfo) {
			return;
		}
		if (isVisible) {
			mTextViewInfo.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			mTextViewInfo.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * 设置提交按钮背景
	 *
	 * @param bgResID
     */
	public void setSubmitTextg(int bgResID) {
		mTextViewSubmit.setBackgroundResource(bgResID);
	}

	/**
	 * 设置价格前的标题文字
	 *
	 * @param title
     */
	public void setSubmitTitle(String title) {
		// Stored only; the label changes on the next setPrice or setPriceForFlight call.
		this.mTitleValue = title;
	}

	/**
	 * 设置submit button enable
	 *
	 * @param isEnable
     */
	public void setEnable(final boolean isEnable) {
		mTextViewSubmit.setEnabled(isEnable);
		// Disabling changes only the text color; enabling reapplies the whole submit style to
		// bring the original color back.
		if (!isEnable) {
			mTextViewSubmit.setTextColor(this.getResources().getColor(R.color.disable_pay));
		} else {
			mTextViewSubmit.setTextAppearance(this.getContext(), nTextSubmitStyle);
		}
	}

}
