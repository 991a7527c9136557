/*
 * A horizontal row with a weighted label on the left and a wrap-content value text on the right,
 * configured from XML attributes or from setters. The constructor creates both child text views
 * first, then reads the attributes, and those setters write straight into the children. The label
 * can show an icon or a required marker, and the value can show a direction arrow chosen by
 * nArrowDirection. The date setters turn a Calendar into one or two lines. They use DateUtil's
 * relative-day text, holiday names and weekday to choose the wording, then apply the shared
 * dateCommonStyle and dateHighlightStyle through text appearances or spans.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CtripInfoBar extends LinearLayout {

	/**
	 * 箭头向右
	 */
	protected final static int ARROW_DIRECTION_RIGHT = 0;
	
	/**
	 * 箭头向下
	 */
	protected final static int ARROW_DIRECTION_BOTTOM = 1;
	
	/**
	 * 箭头向上
	 */
	protected final static int ARROW_DIRECTION_UP = 2;
	
	/**
	 * Holds one of the ARROW_DIRECTION_* values and is read by setHasArrow. Any other value leaves
	 * the arrow drawable null.
	 */
	protected int nArrowDirection;
	/**
	 * Applied to the label in setIconDrawable. initFromAttributes reads it before its first
	 * setIconDrawable call, so the padding is already in place when the icon is set.
	 */
	protected int nDrawablePadding;		/** 图片与文字之间的padding */
	protected CtripTextView mLabelText;
	protected CtripTextView mValueText;
	
	/**
	 * Default appearances for the date setters. They can be replaced by attributes or by
	 * setDateStyle, and take effect on the next date call.
	 */
	private int dateCommonStyle = R.style.text_12_666666;
	private int dateHighlightStyle = R.style.text_20_333333_b;

	/**
	 * Date style
	 */
	public final static int DATE_TYPE_LINE_SINGLE = 1;
	public final static int DATE_TYPE_LINE_DOUBLE = 2;
	public final static int DATE_TYPE_LINE_SINGLE_WITH_FIVE = 3;

	/**
	 * The icon and its size are remembered so setLabelText can put the icon back after a required
	 * marker has replaced it.
	 */
	private Drawable iconDrawable;
	private int iconHeight = 0;
	private int iconWidth = 0;
	/**
	 * These hold the attribute values after initFromAttributes, and the constructor applies them
	 * afterwards.
	 */
	private boolean clickable = true;
	private boolean focusable = true;
	
	protected int nLabelDefaultStyle = R.style.text_15_black;
	protected int nValueDefaultStyle = R.style.text_15_black;
	protected int nHintColorDefault = R.color.ui_edit_hint;
	
	public CtripInfoBar(Context context) {
		this(context, null);
	}
	
	public CtripInfoBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The child views must exist before initFromAttributes, because its setters write to
	 * mLabelText and mValueText. clickable and focusable are applied last because only then do
	 * they hold the attribute values.
	 */
	public CtripInfoBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		createChildViews();
		
		// 设置theme
		initFromAttributes(context, attrs, defStyle);
		setEnabled(true);
		setClickable(clickable);
		setFocusable(focusable);
	}
	
	
	/**
	 * R.style.CtripInfoBar serves as the fallback style resource. Icon padding and drawable are
	 * set before the label text, so a non-mandatory label keeps the icon. The arrow direction is
	 * read before setHasArrow.
	 */
	public void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
		
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CtripInfoBar, defStyle, R.style.CtripInfoBar);
		if (array != null) {
			nDrawablePadding = array.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_drawable_padding, 0);
			iconDrawable = array.getDrawable(R.styleable.CtripInfoBar_infobar_drawable);
			iconWidth = array.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_icon_width, 0);
			iconHeight = array.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_icon_height, 0);
			clickable = array.getBoolean(R.styleable.CtripInfoBar_infobar_clickable, true);
			focusable = array.getBoolean(R.styleable.CtripInfoBar_infobar_focusable, true);
			
			setIconDrawable(iconDrawable, iconWidth, iconHeight);
			
			// A null title, meaning the attribute is absent, leaves the label and the icon from
			// the previous step untouched, because setLabelText ignores null.
			setLabelText(array.getString(R.styleable.CtripInfoBar_infobar_title_text), array.getBoolean(R.styleable.CtripInfoBar_isMandatory, false));
			setLabelStyle(
					array.getResourceId(R.styleable.CtripInfoBar_infobar_title_text_appearance, nLabelDefaultStyle));
			setValueText(array.getString(R.styleable.CtripInfoBar_infobar_value_text));
			setValueStyle(
					array.getResourceId(R.styleable.CtripInfoBar_infobar_value_text_appearance, nValueDefaultStyle));
			setValueHintText(array.getString(R.styleable.CtripInfoBar_infobar_value_hint));
			setValueHintColor(array.getResourceId(R.styleable.CtripInfoBar_infobar_value_hint_color, nHintColorDefault));
			
			// The direction must be assigned before setHasArrow, which picks the drawable from it.
			nArrowDirection = array.getInt(R.styleable.CtripInfoBar_arrow_direction, ARROW_DIRECTION_RIGHT);
			boolean hasArrow = array.getBoolean(R.styleable.CtripInfoBar_hasArrow, true);
			setHasArrow(hasArrow);
			
			// The current field values serve as fallbacks, so missing attributes keep the text_12
			// and text_20 defaults.
			dateCommonStyle = array.getResourceId(R.styleable.CtripInfoBar_infobar_date_common_appearance, dateCommonStyle);
			dateHighlightStyle = array.getResourceId(R.styleable.CtripInfoBar_infobar_date_highlight_appearance, dateHighlightStyle);
			
			// Returns the TypedArray to the framework. Attribute reads must all come before this
			// call.
			array.recycle();	
			
		}
	}
	
	/**
	 * The label gets width 0 and weight 1, so it takes all spare width. The value wraps its
	 * content and sits flush right.
	 */
	protected void createChildViews() {
		
		this.setGravity(Gravity.CENTER_VERTICAL);
		// 标题
		LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		mLabelText = new CtripTextView(getContext());
		mLabelText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		addView(mLabelText, labelLayoutParams);
		
		// 值
		LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mValueText = new CtripTextView(getContext());
		mValueText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		// Adds 3.4px between lines at a multiplier of 1.0, which matters for multi-line values
		// built by setValueText(String[]).
		mValueText.setLineSpacing(3.4f, 1.0f);
		addView(mValueText, valueLayoutParams);
	}
	
	/**
	 * Both widths are 0, so spare space is split by weight. For example, weights 1 and 2 give the
	 * label one third and the value two thirds.
	 */
	public void setWeight(float lWeight, float vWeight){
		LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, lWeight);
		mLabelText.setLayoutParams(labelLayoutParams);
		LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, vWeight);
		mValueText.setLayoutParams(valueLayoutParams);
	}
	
	/**
	 * Fixes the label at width pixels and lets the value take all remaining width with weight 1.
	 */
	public void setLabelWidth(int width)
	{
		LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT );
		mLabelText.setLayoutParams(labelLayoutParams);
		LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f);
		mValueText.setLayoutParams(valueLayoutParams);
	}
	
	public void setLayoutParams(float titleWeight, float editWeiht) {
		LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, titleWeight);
		mLabelText.setLayoutParams(labelLayoutParams);
		LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, editWeiht);
		mValueText.setLayoutParams(valueLayoutParams);
	}
	
	/**
	 * 获取标题栏view
	 * @return
	 */
	public CtripTextView getmLabelText() {
		return mLabelText;
	}
	
	/**
	 * 设置标题栏文字
	 * @param text
	 */
	public void setLabelText(CharSequence text) {
		setLabelText(text, false);
	}
	
	/**
	 * Null text changes nothing, not even the drawable. A mandatory label shows the required icon
	 * in place of any stored icon. Otherwise the stored icon is reapplied, or the drawable is
	 * cleared when there is none.
	 */
	public void setLabelText(CharSequence text, boolean isMandatory) {
		if(text != null){
			if(isMandatory){
				mLabelText.setCompoundDrawable(getResources().getDrawable(R.drawable.common_icon_required), 0, 0, 0);
			}
			else if (iconDrawable != null) {
				setIconDrawable(iconDrawable, iconWidth, iconHeight);
			}
			else{
				mLabelText.setCompoundDrawable(null, 0, 0, 0);
			}
			mLabelText.setText(text);
		}
	}
	
	/**
	 * 设置标题栏文字样式
	 * @param resid
	 */
	public void setLabelStyle(int resid) {
		// A resid of 0 means no style. Styling is skipped in the layout editor preview.
		if (resid != 0 && !isInEditMode()) {
			mLabelText.setTextAppearance(getContext(), resid);
		}
	}
	
	/**
	 * 设置标题栏图标
	 * @param rid
	 */
	public void setIconDrawable(int rid) {
		// Only positive ids are resolved, so 0 or a negative id leaves the current icon in place.
		if (rid > 0) {
			setIconDrawable(getResources().getDrawable(rid));
		}
	}
	
	/**
	 * 设置标题栏图标
	 */
	public void setIconDrawable(Drawable iconDrawable) {
		// Passing 0, 0 also overwrites the stored iconWidth and iconHeight, which setLabelText
		// later reuses.
		setIconDrawable(iconDrawable, 0, 0);
	}
	
	/**
	 * 设置标题栏图标
	 * @param iconDrawable
	 * @param iconWidth
	 * @param iconHeight
	 */
	public void setIconDrawable(Drawable iconDrawable, int iconWidth,
			int iconHeight) {
		this.iconDrawable = iconDrawable;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		mLabelText.setCompoundDrawablePadding(nDrawablePadding);
		mLabelText.setCompoundDrawable(iconDrawable, 0,
				iconWidth, iconHeight);
	}
	
	/**
	 * 设置值栏文字
	 */
	public void setValueText(String text) {
		if(mValueText != null ) {
			mValueText.setText(text);
		}
	}
	
	public void setValueText(CharSequence text) {
		if(mValueText != null ) {
			mValueText.setText(text);
		}
	}
	
	/**
	 * A null or empty list clears the value to an empty string, so the hint text shows.
	 */
	public void setValueText(ArrayList<String> arrayList) {
		
		if (arrayList != null && arrayList.size() > 0) {
			setValueText(arrayList.toArray(new String[arrayList.size()]));
		} else {
			setValueText("");
		}
		
	}
	
	/**
	 * Joins the elements with newlines and no trailing newline, so {"A","B"} becomes "A\nB". A
	 * null element is appended as the text "null" by StringBuilder.
	 */
	public void setValueText(String[] array) {
		
		if (array != null && array.length > 0) {
			
			StringBuilder sb = new StringBuilder();
			for (int i = 0, size = array.length; i < size; i++) {
				sb.append(array[i]);
				if (i < (size - 1)) {
					sb.append('\n');
				}
			}
			setValueText(sb.toString());
		} else {
			setValueText("");
		}
	}
	
	
	/**
	 * 设置值栏文字样式
	 * @param resid
	 */
	public void setValueStyle(int resid) {
		if (resid != 0 && mValueText != null && !isInEditMode()) {
			mValueText.setTextAppearance(getContext(), resid);
		}
		
	}
	
	public void setValueHintText(String hintText) {
		if (mValueText != null) {
			mValueText.setHint(hintText);
		}
	}
	
	/**
	 * Takes a color resource id, not a color value, and resolves it through the resources.
	 */
	public void setValueHintColor(int hintColorId) {
		if(mValueText != null && !isInEditMode()){
			mValueText.setHintTextColor(getContext().getResources().getColor(hintColorId));
		}
	}
	
	/**
	 * Acts only when the direction changes, and then forces the arrow on. Passing the current
	 * direction leaves a hidden arrow hidden.
	 */
	public void setArrowType(int type) {
		if(this.nArrowDirection != type) {
			this.nArrowDirection = type;
			setHasArrow(true);
		}
	}
	
	/**
	 * 设置箭头
	 * @param hasArrow
	 */
	public void setHasArrow(boolean hasArrow) {
		// Does nothing in the layout editor preview. When shown, the arrow is 10dp wide and high
		// with a 2dp gap to the text. Hiding clears all four compound drawables of the value text.
		if(mValueText != null&& !isInEditMode()) {
			Drawable arrowDrawable = null;
			if (hasArrow) {
				switch (this.nArrowDirection) {
				case ARROW_DIRECTION_RIGHT:
					arrowDrawable = getResources().getDrawable(R.drawable.common_icon_arrow);
					break;
				case ARROW_DIRECTION_BOTTOM:
					arrowDrawable = getResources().getDrawable(R.drawable.common_icon_arrowx);
					break;
				case ARROW_DIRECTION_UP:
					arrowDrawable = getResources().getDrawable(R.drawable.common_icon_arrows);
					break;
				}
				
				mValueText.setCompoundDrawable(arrowDrawable,
						2,
						DeviceInfoUtil.getPixelFromDip(10f),
						DeviceInfoUtil.getPixelFromDip(10f));
				mValueText.setCompoundDrawablePadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(),
						2f));
			} else {
				mValueText.setCompoundDrawables(null, null, null, null);
			}
		}
		
	}
	
	public CtripTextView getmValueText() {
		
		return mValueText;
	}
	
	/**
	 * 设置单行
	 * @param singleLine
	 */
	public void setTitleSingleLine(boolean singleLine) {
		
		// Ellipsizing at the end is set whatever singleLine is.
		mLabelText.setSingleLine(singleLine);
		mLabelText.setEllipsize(TextUtils.TruncateAt.END);
	}
	

	/**
	 * Like setTitleSingleLine, but for the value text: end ellipsizing is always set.
	 */
	public void setValueSingleLine(boolean singleLine) {
		
		mValueText.setSingleLine(singleLine);
		mValueText.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	/*
	 * 设置drawable和text padding的值
	 */
	public void setValueTextPadding(float padding) {
		
		mValueText.setCompoundDrawablePadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), padding));
	}
	
	/**
	 * 设置Value左边的间距（即：跟左方的Text的间隔）
	 * @param dip
	 */
	public void setValueLeftMargin(float dip) {
		// Replaces the value's layout params with wrap content and weight 1. This discards any
		// weights or width set earlier, and the label's params are not touched.
		LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
		valueLayoutParams.leftMargin = DeviceInfoUtil.getPixelFromDip(dip);
		mValueText.setLayoutParams(valueLayoutParams);
	}
	
	public void setValueGravity(int gravity) {
		mValueText.setGravity(gravity);
	}
	
	

	
	/**
	 * 设置日期
	 * @param cal
	 */
	public void setDateText(Calendar cal) {
		// Uses the single-line layout: the date goes on the label and the year plus weekday or
		// holiday goes on the value.
		setDateText(DATE_TYPE_LINE_SINGLE, cal);
	}
	
	/**
	 * 设置自由行日期
	 * @param cal
	 */
	public void setDateTextForFreetrip(Calendar cal) {
		// The whole two-line date goes into the label, and the value is cleared so only the label
		// shows.
		mLabelText.setText(buildFreetripDateSpan(cal));
		mValueText.setText("");
	}
	
	/**
	 * 设置日期
	 * @param type
	 * @param cal
	 */
	public void setDateText(int type, Calendar cal) {
		// Unknown types fall through to the single-line layout.
		switch (type) {
		case DATE_TYPE_LINE_DOUBLE:
			mLabelText.setText(buildDoubleLineDateSpan(cal));
			mValueText.setText("");
			break;
		case DATE_TYPE_LINE_SINGLE_WITH_FIVE:
			setLongDateWithFive(cal);
			break;
		default:
			setLongDate(cal);
			break;
		}
	}
	
	/**
	 * 自由行日期
	 * @param cal
	 * @return
	 */
	private SpannableString buildFreetripDateSpan(Calendar cal) {/**拼接自由行日期格式*/
		// Calendar.MONTH is zero-based, so +1 gives the displayed month, for example index 0 shows
		// as 1月.
		String dateText = String.format("%d月%d日", 
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		String dateText2 = String.format("%04d年", cal.get(Calendar.YEAR));
		String str = DateUtil.getCalendarStrBySimpleDateFormat(cal, 6);
		String sDate = DateUtil.getDateStrCompareToDay(str);
		String holiday = DateUtil.getHolidayString(str);
		// The second line prefers a holiday name, then the relative-day text, then the weekday.
		if (StringUtil.emptyOrNull(holiday)) {
			if (!StringUtil.emptyOrNull(sDate)) {
				holiday = sDate;
			}
			else {
				holiday = DateUtil.getShowWeekByCalendar2(cal);
			}
		}
		StringBuilder builder = new StringBuilder();
		builder.append(dateText).append("\n")
			.append(dateText2).append(" ").append(holiday);
		
		SpannableString date1style = new SpannableString(builder.toString());
		// Highlight covers only the month-day text. The common style runs from the newline to the
		// end.
		date1style.setSpan(new TextAppearanceSpan(getContext(), dateHighlightStyle), 0, dateText.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		date1style.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), dateText.length(), date1style.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return date1style;
	}
	
	/**双行日期格式*/
	private SpannableString buildDoubleLineDateSpan(Calendar cal) {
		StringBuffer sb = new StringBuffer();
		
		// 法定节假日 如：元旦     非法定节假日  如：清明节   否则显示具体日期
		String str = DateUtil.getCalendarStrBySimpleDateFormat(cal, 6);
		String sDate = DateUtil.getDateStrCompareToDay(str);
		
		int firstLineLen = 0;	// 第一行文字个数
		int secondLineLen = 0;   // 节假日文字的起始位置
		boolean set2nd = false;		// 第二行字体
		
		if(TextUtils.isEmpty(sDate)) {
			String dateText = String.format("%d月%d日\n%04d年",
					cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR));
			// Counts up to and including the character 日, so the newline and year fall into the
			// second-line span.
			firstLineLen = dateText.indexOf("日")+1;	// 第一行到“日”为止
			sb.append(dateText).append(" ");
			
			String holiday = DateUtil.getHolidayString(str);
			if(TextUtils.isEmpty(holiday)){
				holiday = DateUtil.getShowWeekByCalendar2(cal);
			}
			else{
				// Marks where the holiday name starts, so it gets its own span. When a weekday is
				// shown instead, secondLineLen stays 0 and goes unused.
				secondLineLen = sb.length();
				set2nd = true;
			}
			sb.append(holiday);
		}
		else {
			sb.append(sDate).append("\n");
			// Excludes the newline appended just before, so the highlight covers only the
			// relative-day text.
			firstLineLen = sDate.length();
			
			sb.append(String.format("%04d年 %d月%d日", 
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
		}
			
		
		SpannableString date1style = new SpannableString(sb.toString());
		//set first line style
		date1style.setSpan(new TextAppearanceSpan(getContext(), dateHighlightStyle), 0, firstLineLen, 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//set second line style
		if(set2nd){
			date1style.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), firstLineLen, secondLineLen, 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			date1style.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), secondLineLen, sb.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else{

			date1style.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), firstLineLen, sb.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		
		return date1style;
	}
	
	/**长日期格式*/
	private void setLongDate(Calendar cal) {
		// Applies whole-view appearances first: highlight for the label and common for the value.
		// The spans below then override only parts of the value.
		mLabelText.setTextAppearance(getContext(), dateHighlightStyle);
		mValueText.setTextAppearance(getContext(), dateCommonStyle);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		
		// 法定节假日 如：元旦     非法定节假日  如：清明节   否则显示具体日期
		String str = DateUtil.getCalendarStrBySimpleDateFormat(cal, 6);
		String sDate = DateUtil.getDateStrCompareToDay(str);
		
		if(TextUtils.isEmpty(sDate)) {
			String dateText = String.format("%d月%d日", 
					cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
			mLabelText.setText(dateText);
			
			ssb.append(String.format("%04d年", cal.get(Calendar.YEAR))).append(" ");
			
			String holiday = DateUtil.getHolidayString(str);
			if(TextUtils.isEmpty(holiday)) 
				ssb.append(DateUtil.getShowWeekByCalendar2(cal));
			else{
				// Records the start of the holiday name so only that part gets the common-style
				// span.
				int len = ssb.length();
				ssb.append(holiday);
				ssb.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), len, ssb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mValueText.setText(ssb);
		}
		else {
			// With relative-day text, the label shows that text and the value shows the full date.
			mLabelText.setText(sDate);
			mValueText.setText(String.format("%04d年 %d月%d日", 
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
		}
	}
	/**长日期格式*/
	private void setLongDateWithFive(Calendar cal) {
		mLabelText.setTextAppearance(getContext(), dateHighlightStyle);
		mValueText.setTextAppearance(getContext(), dateCommonStyle);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		
		// 法定节假日 如：元旦     非法定节假日  如：清明节   假期提示   否则显示具体日期
		String str = DateUtil.getCalendarStrBySimpleDateFormat(cal, 6);
		String sDate = DateUtil.getFiveDateStrCompareToDay(str);
		
		if(TextUtils.isEmpty(sDate)) {
			String dateText = String.format("%d月%d日", 
					cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
			mLabelText.setText(dateText);
			
			ssb.append(String.format("%04d年", cal.get(Calendar.YEAR))).append(" ");
			
			String holiday = DateUtil.getHolidayString(str);
			if(TextUtils.isEmpty(holiday)) 
				ssb.append(DateUtil.getShowWeekByCalendar2(cal));
			else{
				int len = ssb.length();
				ssb.append(holiday);
				ssb.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), len, ssb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mValueText.setText(ssb);
		}
		else {
			mLabelText.setText(sDate);
			mValueText.setText(String.format("%04d年 %d月%d日", 
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
		}
	}
	/**较大日期控件使用的字体类型，默认情况不用修改*/
	public void setDateStyle(int nDateCommonStyleRes, int nDateHighLightStyleRes) {
		// A negative id leaves that style unchanged, so setDateStyle(-1, id) replaces only the
		// highlight. 0 is accepted and stored.
		if (nDateCommonStyleRes >= 0) {
			dateCommonStyle = nDateCommonStyleRes;
		}
		if (nDateHighLightStyleRes >= 0) {
			dateHighlightStyle = nDateHighLightStyleRes;
		}
	}
}
