/*
 * Drives a train date stepper with a single departure date kept between a start and an end date
 * that setData supplies. The constructors load the animations, inflate the layout and then wire
 * the clicks. Until setData runs, the three Calendars are null. showPrevious and showNext move
 * departDate by one day, but only when a side listener is set and the date is still inside the
 * bounds. Each step writes the new text into the next animator child, animates to it, refreshes
 * the button states and passes departDate to the listener. Tapping the date area calls
 * midBtnClickListener, and a picked date comes back through onCurrentCalendarChanged.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import ctrip.base.core.util.CheckDoubleClick;
import ctrip.business.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

/**
 * 通用日历展示模块（火车票）
 */
public class CtripDateSwitchViewForTrain extends FrameLayout {
	private ViewAnimator datesAnimator;
	/**
	 * Child that setCurrentDisplayDate writes into. It starts as the first displayed child, and
	 * setDisplayedChild later points it at whichever child it filled.
	 */
	private TextView displayText;
	private RelativeLayout previousButton;
	private RelativeLayout nextButton;
	private Calendar startDate = null;
	private Calendar endDate = null;
	/**
	 * Holds the caller's Calendar from setData or onCurrentCalendarChanged, and the steps change
	 * it in place.
	 */
	private Calendar departDate;
	private Animation pushDownInAnimation; // 切换到前一天时的进入动画(向下运动)
	private Animation pushDownOutAnimation; // 切换到前一天时的退出动画(向下运动)
	private Animation pushUpInAnimation; // 切换到后一天时的进入动画(向上运动)
	private Animation pushUpOutAnimation; // 切换到后一天时的退出动画(向上运动)

	/**
	 * Scratch index reused by setDisplayedChild.
	 */
	private int displayIndex = 0;

	private OnSideBtnClickListener sideBtnClickListener;
	private OnMidBtnClickListener midBtnClickListener;

	public CtripDateSwitchViewForTrain(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
		initViews();
		bindClickListeners();
	}

	public CtripDateSwitchViewForTrain(Context context) {
		super(context);
		initAnimations();
		initViews();
		bindClickListeners();
	}

	/**
	 * 设置日历基本数据
	 * @param mStartDate
	 * @param mEndDate
	 * @param mDepartDate
	 */
	public void setData(Calendar mStartDate, Calendar mEndDate,
			Calendar mDepartDate) {
		// All three Calendars are stored by reference. refreshBtnState and the steps compare
		// departDate against the two bounds.
		startDate = mStartDate;
		endDate = mEndDate;
		departDate = mDepartDate;
		setCurrentDisplayDate(departDate);
		refreshBtnState();
	}

	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		pushDownInAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.common_push_down_in);
		pushDownOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.common_push_down_out);
		pushUpInAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.common_push_up_in);
		pushUpOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.common_push_up_out);
	}

	/**
	 * 初始化试图
	 */
	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.common_date_switch_layout, this);
		previousButton = (RelativeLayout) view
				.findViewById(R.id.btnDatePrevious); // 上一天
		nextButton = (RelativeLayout) view.findViewById(R.id.btnDateNext); // 下一天
		datesAnimator = (ViewAnimator) view.findViewById(R.id.vaDates);
		// Points at the first displayed child, so that setCurrentDisplayDate has a target before
		// any step.
		displayText = (TextView) datesAnimator.getCurrentView();
		// 设置默认显示的日期
		setCurrentDisplayDate(departDate);
	}

	private void bindClickListeners() {
		previousButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		datesAnimator.setOnClickListener(clickListener);
	}

	/**
	 * A step happens only when a side listener is registered and departDate is after startDate.
	 * Otherwise the tap does nothing.
	 */
	public void showPrevious() {
		if (sideBtnClickListener!=null
				&& DateUtil.firstCalendarAfterSecondCalendar(departDate,
						startDate, Calendar.MONTH)) {
			// Changes the caller's Calendar, because departDate is the object passed in.
			departDate.add(Calendar.DATE, -1);
			setDisplayedChild(formatDate(departDate));
			datesAnimator.setInAnimation(pushDownInAnimation);
			datesAnimator.setOutAnimation(pushDownOutAnimation);
			datesAnimator.showPrevious();
			refreshBtnState();
			if(sideBtnClickListener!=null)
				sideBtnClickListener.onPreviousDateClickListener(departDate);
		}
	}

	/**
	 * Each button is enabled only while departDate is strictly inside its bound: next while before
	 * endDate, previous while after startDate. The container and its direct children are enabled
	 * or disabled together.
	 */
	public void refreshBtnState() {
		
			if (DateUtil.firstCalendarBeforeSecondCalendar(departDate, endDate,
					Calendar.MONTH)) {
				nextButton.setEnabled(true);
				for (int i = 0; i < nextButton.getChildCount(); i++) {
					View vItem = nextButton.getChildAt(i);
					if (null != vItem)
						vItem.setEnabled(true);
				}
			} else {
				nextButton.setEnabled(false);
				for (int i = 0; i < nextButton.getChildCount(); i++) {
					View vItem = nextButton.getChildAt(i);
					if (null != vItem)
						vItem.setEnabled(false);
				}
			}

			if (DateUtil.firstCalendarAfterSecondCalendar(departDate,
					startDate, Calendar.MONTH)) {
				previousButton.setEnabled(true);
				for (int i = 0; i < previousButton.getChildCount(); i++) {
					View vItem = previousButton.getChildAt(i);
					if (null != vItem)
						vItem.setEnabled(true);
				}
			} else {
				previousButton.setEnabled(false);
				for (int i = 0; i < previousButton.getChildCount(); i++) {
					View vItem = previousButton.getChildAt(i);
					if (null != vItem)
						vItem.setEnabled(false);
				}
			}
		 
	}

	/**
	 * Same pattern as showPrevious, but forward and bounded by endDate; here the buttons are
	 * refreshed before the animation.
	 */
	public void showNext() {
		if (sideBtnClickListener!=null
				&& DateUtil.firstCalendarBeforeSecondCalendar(departDate,
						endDate, Calendar.MONTH)) {
			departDate.add(Calendar.DATE, 1);
			refreshBtnState();
			setDisplayedChild(formatDate(departDate));
			datesAnimator.setInAnimation(pushUpInAnimation);
			datesAnimator.setOutAnimation(pushUpOutAnimation);
			datesAnimator.showNext();
			if(sideBtnClickListener!=null)
				sideBtnClickListener.onNextDateClickListener(departDate);
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps that CheckDoubleClick reports as a fast repeat are ignored.
			if (!CheckDoubleClick.isFastDoubleClick()) {
				int id=v.getId();
				if (id == R.id.btnDatePrevious) {
					showPrevious();
				} else if (id==R.id.btnDateNext) {
					showNext();
				}else if (id==R.id.vaDates) {
					if (midBtnClickListener != null)
					    midBtnClickListener.onPopUpChooseDateClick();
				}
			}
		}
	};

	/**
	 * Picks the child after the displayed one, wrapping to 0, and makes it the new displayText. An
	 * empty date leaves that child's old text in place.
	 */
	public void setDisplayedChild(String displayDate) {
		displayIndex = datesAnimator.getDisplayedChild() + 1;
		if (displayIndex >= datesAnimator.getChildCount()) {
			displayIndex = 0;
		} else if (displayIndex < 0) {
			displayIndex = datesAnimator.getChildCount() - 1;
		}
		displayText = (TextView) datesAnimator.getChildAt(displayIndex);
		if (!StringUtil.emptyOrNull(displayDate)) {
			displayText.setText(DateUtil
					.getShowWeekByDate3(displayDate.replace("-", "")
							.replace("  ", " ")).replace(" \u3000", ""));
		}
	}

	/**
	 * 日期侧面点击回调
	 * @param pOnDateClickListener
	 */
	public void setOnDateClickListener(OnSideBtnClickListener pOnDateClickListener) {
		this.sideBtnClickListener = pOnDateClickListener;
	}

	/**
	 * 日期中面点击回调
	 * @param pOnPopUpDateClickListener
	 */
	public void setOnPopUpDateClickListener(
			OnMidBtnClickListener pOnPopUpDateClickListener) {
		this.midBtnClickListener = pOnPopUpDateClickListener;
	}

	/**
	 * Writes into displayText without animating, so the shown date changes in place.
	 */
	private void setCurrentDisplayDate(Calendar calendar) {
		String text = formatDate(calendar);
		if (!StringUtil.emptyOrNull(text)) {
			displayText.setText(DateUtil
					.getShowWeekByDate3(text.replace("-", "").replace("  ", " "))
					.replace(" \u3000", ""));
		}
	}

	/**
	 * Format 7 output; both display methods strip its dashes afterwards.
	 */
	private String formatDate(Calendar calendar) {
		return DateUtil.getCalendarStrBySimpleDateFormat(calendar, 7);
	}

	/**
	 * 外部选择日期后更新当前日期并刷新显示
	 * @param calendar
	 */
	public void onCurrentCalendarChanged(Calendar calendar) {
		// The new Calendar replaces departDate by reference. The text and button states are
		// refreshed, but no side listener is called.
		departDate = calendar;
		setCurrentDisplayDate(departDate);
		refreshBtnState();
	}

	public interface OnSideBtnClickListener {
		public void onPreviousDateClickListener(Calendar calendar);

		public void onNextDateClickListener(Calendar calendar);

	}

	public interface OnMidBtnClickListener {
		public void onPopUpChooseDateClick();
	}
}
