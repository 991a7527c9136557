/*
 * Shows a date as a horizontal pair of text views. The left view has weight 1 and takes all spare
 * width, and the right view ends with an arrow icon. setDateText picks the layout. The short type
 * puts one two-line styled string into the left view and clears the right one. The long type, and
 * any other value, splits the date across both views. Both paths first ask DateUtil for a
 * relative-day label for the date. When that label is empty they show month/day plus the year and
 * either a holiday name or a weekday; otherwise they show the label first and the full
 * year-month-day next to it.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

/**
 * 专门用于展示日期的自定义控件，左侧为日期TextView，右侧为带箭头的TextView.
 */
public class CtripDateTextView extends LinearLayout {

	/**
	 * Values for the dateType argument of setDateText; any value other than DATE_TYPE_SHORT is
	 * handled the same as DATE_TYPE_LONG.
	 */
	public static final int DATE_TYPE_LONG = 1;
	public static final int DATE_TYPE_SHORT = 2;

	private CtripTextView dateView;
	private CtripTextView arrowView;

	/**
	 * Style resource ids applied with setTextAppearance or TextAppearanceSpan; the gray and
	 * holiday styles point at the same resource, so holiday names look like the other secondary
	 * text unless one of them is changed.
	 */
	private static final int grayTextStyle = R.style.text_12_666666;
	private static final int highlightTextStyle = R.style.text_20_333333_b;
	private static final int holidayTextStyle = R.style.text_12_666666;

	public CtripDateTextView(Context context) {
		this(context, null);
	}

	/**
	 * The child views are built here, so both exist before any setter can run; the one-argument
	 * constructor passes null attributes.
	 */
	public CtripDateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	private void initViews() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		dateView = new CtripTextView(getContext());
		dateView.setTextAppearance(getContext(), highlightTextStyle);
		// Weight 1 lets the date view absorb all free width, which pushes the weight-0 arrow view
		// to the right edge.
		addView(dateView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		arrowView = new CtripTextView(getContext());
		arrowView.setTextAppearance(getContext(), grayTextStyle);
		arrowView.setGravity(Gravity.RIGHT);
		arrowView.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				getResources().getDrawable(R.drawable.common_icon_arrow), null);
		// The 10dp gap between the arrow view's text and its icon is converted to pixels with the
		// current display metrics.
		arrowView.setCompoundDrawablePadding(DeviceInfoUtil
				.getPixelFromDip(getResources().getDisplayMetrics(), 10));
		addView(arrowView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0f));
	}

	/**
	 * DATE_TYPE_SHORT 的文本在一个view内显示，其余类型在两个view内分别显示
	 */
	public void setDateText(int dateType, Calendar calendar) {
		// Uses the class's default highlight style for the large part of the text.
		setDateText(dateType, calendar, highlightTextStyle);
	}

	/**
	 * DATE_TYPE_SHORT 的文本在一个view内显示，其余类型在两个view内分别显示
	 */
	public void setDateText(int dateType, Calendar calendar,
			int highlighTextStyle) {
		switch (dateType) {
		case DATE_TYPE_SHORT:
			dateView.setText(buildHighlightedDateText(calendar,
					highlighTextStyle));
			// The right view is cleared so that text left there by an earlier long-type call does
			// not remain next to the single-view layout.
			arrowView.setText("");
			break;

		case DATE_TYPE_LONG:
		default:
			updateDateViews(calendar, highlighTextStyle);
			break;
		}
	}

	/**
	 * 设置是否右边要显示箭头icon
	 * @param bHasArrow
	 */
	public void setHasArrow(boolean bHasArrow)
	{
		// Only the end (right) drawable is replaced and the text is left as it is; passing true
		// reloads the same icon that initViews installs.
		if (bHasArrow)
		{
			arrowView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getResources().getDrawable(R.drawable.common_icon_arrow), null);
		}else{
			arrowView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					null, null);
		}
	}
	/**
	 * 此方法设置的文本在两个view内分别显示
	 */
	private void updateDateViews(final Calendar calendar,
			int highlighTextStyle) {
		dateView.setTextAppearance(getContext(), highlighTextStyle);

		SpannableStringBuilder datesb = new SpannableStringBuilder();

		// The formatted string is the key for both the relative-day lookup and the holiday lookup
		// below.
		final String origindate = DateUtil.getCalendarStrBySimpleDateFormat(
				calendar, 6);
		final String compareDate = DateUtil.getDateStrCompareToDay(origindate);

		if (TextUtils.isEmpty(compareDate)) {
			// With no relative label, the date is split across the views: for 5 March 2024 the
			// left view shows "3月5日" and the right view starts with "2024年  ", followed by a
			// weekday or a holiday name.
			String formatMD = String.format("%d月%d日",
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
			dateView.setText(formatMD);

			String formatY = String.format("%04d年", calendar.get(Calendar.YEAR));
			datesb.append(formatY).append("  ");

			String holiddayStr = DateUtil.getHolidayString(origindate);

			if (TextUtils.isEmpty(holiddayStr)) {

				String weekstr = DateUtil.getShowWeekByCalendar2(calendar);
				datesb.append(weekstr);
			} else {
				// The start offset is recorded so the holiday span covers only the holiday name
				// and not the year prefix in front of it.
				int holidayStrStart = datesb.length();
				datesb.append(holiddayStr);
				datesb.setSpan(new TextAppearanceSpan(getContext(),
						holidayTextStyle), holidayStrStart, datesb.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			arrowView.setText(datesb);
		} else {
			// With a relative label, the label goes on the left and the right view shows the full
			// date, for example "2024年  3月5日".
			dateView.setText(compareDate);

			String formatMD = String.format("%04d年  %d月%d日",
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
			arrowView.setText(formatMD);
		}
	}

	/**
	 * Builds a two-line string for the short type. Characters 0 to formatStart get the highlight
	 * style, and the rest gets the gray style. When a holiday name is present, that name gets the
	 * holiday style instead of gray.
	 */
	private SpannableString buildHighlightedDateText(final Calendar calendar,
			int highlighTextStyle) {
		boolean hasHobidayStr = false;
		int formatStart = 0;
		int holidayStart = 0;
		StringBuffer sbf = new StringBuffer();

		final String origindate = DateUtil.getCalendarStrBySimpleDateFormat(
				calendar, 6);
		final String compareDate = DateUtil.getDateStrCompareToDay(origindate);

		if (TextUtils.isEmpty(compareDate)) {

			String formatMD = String.format("%d月%d日\n%04d年",
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.YEAR));
			// indexOf finds the first "日", which ends the month/day part because the year line
			// comes after it. For "12月31日\n2024年", the index is 5, so formatStart is 6 and only
			// "12月31日" is highlighted.
			formatStart = formatMD.indexOf("日") + 1;

			sbf.append(formatMD).append("  ");

			String holiddayStr = DateUtil.getHolidayString(origindate);
			if (TextUtils.isEmpty(holiddayStr)) {

				String weekstr = DateUtil.getShowWeekByCalendar2(calendar);
				sbf.append(weekstr);

			} else {
				hasHobidayStr = true;
				// Recorded after the two spaces, so the gray span ends exactly where the holiday
				// name begins.
				holidayStart = sbf.length();
				sbf.append(holiddayStr);
			}

		} else
		{
			sbf.append(compareDate).append("\n");
			// formatStart is the label's length, so the highlight covers the label and stops
			// before the newline.
			formatStart = compareDate.length();
			String formatMD = String.format("%04d年  %d月%d日",
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
			sbf.append(formatMD);
		}

		SpannableString dateSS = new SpannableString(sbf.toString());
		dateSS.setSpan(new TextAppearanceSpan(getContext(), highlighTextStyle),
				0, formatStart, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (hasHobidayStr) {
			// Holiday case: the text between the first line and the holiday name stays gray, and
			// the holiday name alone gets the holiday style.
			dateSS.setSpan(new TextAppearanceSpan(getContext(), grayTextStyle),
					formatStart, holidayStart,
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			dateSS.setSpan(new TextAppearanceSpan(getContext(), holidayTextStyle), holidayStart, sbf.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else
		{
			dateSS.setSpan(new TextAppearanceSpan(getContext(), grayTextStyle),
					formatStart, sbf.length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return dateSS;
	}
}
