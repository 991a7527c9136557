/*
 * Drives a flight date stepper: a centre date with its lowest price, previous/next buttons showing
 * the neighbouring days' prices, and a calendar button. initData fixes a window that ends 89 days
 * after today and works out day offsets. The previous/next handlers then move the active leg's
 * Calendar one day at a time. Each step writes the new text into an animator child and animates to
 * it, refreshes the side prices and reports both dates to dateClickListener. Prices come from
 * lowestPrices, indexed by days from today, and updateLowPriceData replaces that list. The centre
 * and calendar buttons pass the window to popUpDateClickListener, and a date picked there comes
 * back through onCurrentCalendarChanged.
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
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.flight.model.LowestPriceModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CtripDateSwitchViewForFlight extends FrameLayout {

	private RelativeLayout previousButton;
	private RelativeLayout nextButton;
	private RelativeLayout currentButton;
	private RelativeLayout calendarButton;
	private ViewAnimator datesAnimator, priceAnimator;
	private Animation pushDownInAnimation;
	private Animation pushDownOutAnimation;
	private Animation pushUpInAnimation;
	private Animation pushUpOutAnimation;

	private TextView leftPriceText, rightPriceText;
	private boolean isItinerary = false;
	private ArrayList<LowestPriceModel> lowestPrices = new ArrayList<LowestPriceModel>();
	private Calendar startDate = null;
	private Calendar endDate = null;
	private Calendar departCalendar;
	private Calendar returnCalendar;
	/**
	 * Lower bound for both day offsets; nothing here changes it, so it stays 0.
	 */
	private int zeroOffset = 0;
	/**
	 * Number of days from startDate to endDate, and the upper bound for the active offset. On the
	 * outbound leg startDate is today, so this is 89.
	 */
	private int maxDayOffset;
	// 去程的差值(今日之差)
	private int departDayOffset;
	// 返程的差值(与起始日期之差)
	private int returnDayOffset;
	/**
	 * Days from today to the departure date. It is added to returnDayOffset because lowestPrices
	 * is indexed from today. For example, a departure 5 days out with a return 3 days after it
	 * reads price index 8.
	 */
	private int returnBaseOffset;
	/**
	 * Scratch index reused by setDisplayedChild; only meaningful during that call.
	 */
	private int displayedIndex = 0;
	private boolean isInReturnTrip = false;
	private boolean hasReturn = false;
	/**
	 * Indexed directly by the value DateUtil.getWeek returns, so that value must fall in 0..6.
	 */
	private String[] weekDayNames = new String[] { "日", "一", "二", "三", "四", "五",
			"六" };
	private OnDateClickListener dateClickListener;
	private OnPopUpDateClickListener popUpDateClickListener;

	public CtripDateSwitchViewForFlight(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Loads the animations, inflates the layout and wires the buttons; initData still has to
		// run before any click, because the calendars are null until then.
		initViews();
	}

	public CtripDateSwitchViewForFlight(Context context) {
		super(context);
		initViews();
	}

	/**
	 * data listener interface
	 * @param pOnDateClickListener
	 */
	public void setOnDateClickListener(OnDateClickListener pOnDateClickListener) {
		this.dateClickListener = pOnDateClickListener;
	}

	public void setOnPopUpDateClickListener(
			OnPopUpDateClickListener pOnPopUpDateClickListener) {
		this.popUpDateClickListener = pOnPopUpDateClickListener;
	}

	/**
	 * Runs once, from the constructors. Its view references are used by every other method, and
	 * initData reads calendarButton, so it must run first.
	 */
	private void initViews() {

		pushDownInAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.common_push_down_in);
		pushDownOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.common_push_down_out);
		pushUpInAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.common_push_up_in);
		pushUpOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.common_push_up_out);

		// Inflating with this as the root attaches the layout directly under this FrameLayout.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.common_date_switch_flight_layout, this);

		previousButton = (RelativeLayout) view
				.findViewById(R.id.btnDatePrevious);
		nextButton = (RelativeLayout) view.findViewById(R.id.btnDateNext);
		calendarButton = (RelativeLayout) view.findViewById(R.id.btnCalendar);
		currentButton = (RelativeLayout) view
				.findViewById(R.id.btnDateCurrent);

		leftPriceText = (TextView) previousButton
				.findViewById(R.id.tvLeftPrice);
		rightPriceText = (TextView) nextButton.findViewById(R.id.tvRightPrice);

		datesAnimator = (ViewAnimator) view.findViewById(R.id.vaDates);

		priceAnimator = (ViewAnimator) view.findViewById(R.id.vaPrice);

		// All four buttons share one listener, which dispatches on the view id.
		previousButton.setOnClickListener(onClickListener);
		nextButton.setOnClickListener(onClickListener);
		calendarButton.setOnClickListener(onClickListener);
		currentButton.setOnClickListener(onClickListener);

	}

	/**
	 * 低价日历初始化
	 * @param isInReturnTrip
	 * @param hasReturn
	 * @param isItinerary
	 *            true : hide price , false : show price
	 */
	public void initData(boolean isInReturnTrip, boolean hasReturn,
			String departDate, String arriveDate, boolean isItinerary) {

		this.isInReturnTrip = isInReturnTrip;
		this.hasReturn = hasReturn;
		this.isItinerary = isItinerary;
		// Itinerary mode hides the calendar button; getPriceText also returns "" in this mode, so
		// every price label ends up blank or hidden.
		if (this.isItinerary) {
			calendarButton.setVisibility(View.GONE);
		} else {
			calendarButton.setVisibility(View.VISIBLE);
		}
		// Outbound leg: the window runs from today to today plus 89 days, and departDayOffset
		// counts days from today. The compareCalendarByLevel result is divided by 86400000, the
		// milliseconds in a day, to get whole days.
		if (!isInReturnTrip) {
			startDate = DateUtil.getCurrentCalendar();
			endDate = DateUtil.calculateCalendar(startDate, Calendar.DATE, 89);
			this.departCalendar = DateUtil
					.getCalendarByDateTimeStr(departDate);
			this.returnCalendar = DateUtil
					.getCalendarByDateTimeStr(arriveDate);
			this.departDayOffset = (int) (DateUtil.compareCalendarByLevel(
					departCalendar, startDate, Calendar.MONTH) / (86400000L));
		} else {
			// Return leg: the window starts at the departure date, so stepping back can never go
			// earlier than departure. The window still ends 89 days after today.
			startDate = DateUtil.getCalendarByDateStr(departDate);
			endDate = DateUtil.calculateCalendar(
					DateUtil.getCurrentCalendar(), Calendar.DATE, 89);
			this.departCalendar = DateUtil
					.getCalendarByDateTimeStr(departDate);
			this.returnCalendar = DateUtil
					.getCalendarByDateTimeStr(arriveDate);
			this.returnBaseOffset = (int) (DateUtil.compareCalendarByLevel(
					departCalendar, DateUtil.getCurrentCalendar(),
					Calendar.MONTH) / (86400000L));

			// Counted from the departure date, not from today; returnBaseOffset converts it to a
			// price index.
			this.returnDayOffset = (int) (DateUtil.compareCalendarByLevel(
					returnCalendar, startDate, Calendar.MONTH) / (86400000L));
		}
		// 显示当前价格周期内的数据
		maxDayOffset = (int) (DateUtil.compareCalendarByLevel(endDate, startDate,
				Calendar.MONTH) / (86400000L));

		// Only the date text and button states are set here; prices appear once updateLowPriceData
		// or onCurrentCalendarChanged calls refreshPriceDisplay.
		if (!isInReturnTrip) {
			setDateDisplay(departCalendar);
		} else {
			setDateDisplay(returnCalendar);
		}
	}
	/**
	 * 更新低价日历价格
	 * @param newestData
	 */
	public void updateLowPriceData(ArrayList<LowestPriceModel> newestData) {
		// Stores the caller's list reference itself, so later changes the caller makes to that
		// list show up on the next price lookup.
		lowestPrices = newestData;
		refreshPriceDisplay();
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps that CheckDoubleClick reports as a fast repeat are dropped, so a quick double
			// tap moves only one day.
			if (!CheckDoubleClick.isFastDoubleClick()) {
				int id=v.getId();
				if (id == R.id.btnDatePrevious) {
					CtripActionLogUtil.logCode("c_previous_day");
					showPreviousDate();
				} else if (id == R.id.btnDateNext) {
					CtripActionLogUtil.logCode("c_next_day");
					showNextDate();
				} else if (id == R.id.btnDateCurrent) {
					CtripActionLogUtil.logCode("c_date");
					// The centre date and the calendar button make the same call, passing the
					// window and the active leg's current Calendar.
					if (popUpDateClickListener != null) {
						if (!isInReturnTrip) {
							popUpDateClickListener.onPopUpDateClick(startDate,
									endDate, 6,
									departCalendar, "低价日历");
						} else {
							popUpDateClickListener.onPopUpDateClick(startDate,
									endDate, 6,
									returnCalendar, "低价日历");
						}
					}
				} else if (id == R.id.btnCalendar) {
					CtripActionLogUtil.logCode("c_low_price_calendar");
					if (popUpDateClickListener != null) {
						if (!isInReturnTrip) {
							popUpDateClickListener.onPopUpDateClick(startDate,
									endDate, 6,
									departCalendar, "低价日历");
						} else {
							popUpDateClickListener.onPopUpDateClick(startDate,
									endDate, 6,
									returnCalendar, "低价日历");
						}
					}
				}

			}
		}

	};

	/**
	 * 查看前一天
	 */
	private void showPreviousDate() {

		// Decides the previous button's state from the offset it is about to reach. An offset of 1
		// steps to 0, and 0 <= zeroOffset disables the button.
		if (!isInReturnTrip) {
			if ((this.departDayOffset - 1) <= this.zeroOffset) {
				setButtonDisabled(previousButton);
			} else {
				setButtonEnabled(previousButton);
			}
			// Stepping back always leaves at least one later day, so next is always re-enabled.
			setButtonEnabled(nextButton);
			--this.departDayOffset;
			// Changes the Calendar object in place, so anyone else holding the same object sees
			// the new date.
			this.departCalendar.add(Calendar.DATE, -1);
			// The new text goes into the animator child after the current one, wrapping to 0. With
			// two children, that is also the child that showPrevious below brings in.
			setDisplayedChild(datesAnimator, formatDate(this.departCalendar));
			setDisplayedChild(this.priceAnimator,
					getPriceText(this.departDayOffset));// 当前价格
			// The left label shows the day before the new date, and the right label shows the day
			// after.
			String current_price = getPriceText(this.departDayOffset - 1);
			if (StringUtil.emptyOrNull(current_price)) {
				leftPriceText.setVisibility(View.GONE);
			} else {
				leftPriceText.setVisibility(View.VISIBLE);
				leftPriceText.setText(current_price);
			}

			String price2 = getPriceText(this.departDayOffset + 1);
			if (StringUtil.emptyOrNull(price2)) {
				rightPriceText.setVisibility(View.GONE);
			} else {
				rightPriceText.setVisibility(View.VISIBLE);
				rightPriceText.setText(price2);
			}

		} else {

			if ((this.returnDayOffset - 1) <= this.zeroOffset) {
				setButtonDisabled(previousButton);
			} else {
				setButtonEnabled(previousButton);
			}
			setButtonEnabled(nextButton);
			--this.returnDayOffset;
			this.returnCalendar.add(Calendar.DATE, -1);
			setDisplayedChild(datesAnimator, formatDate(this.returnCalendar));
			// On the return leg, each price index adds returnBaseOffset so the lookup counts from
			// today.
			setDisplayedChild(this.priceAnimator,
					getPriceText(this.returnDayOffset + this.returnBaseOffset));
			String current_price = getPriceText((this.returnDayOffset - 1)
					+ this.returnBaseOffset);
			if (StringUtil.emptyOrNull(current_price)) {
				leftPriceText.setVisibility(View.GONE);
			} else {
				leftPriceText.setVisibility(View.VISIBLE);
				leftPriceText.setText(current_price);
			}

			String price2 = getPriceText((this.returnDayOffset + 1)
					+ this.returnBaseOffset);
			if (StringUtil.emptyOrNull(price2)) {
				rightPriceText.setVisibility(View.GONE);
			} else {
				rightPriceText.setVisibility(View.VISIBLE);
				rightPriceText.setText(price2);
			}

		}

		// The push-down animations are set before showPrevious so that this switch uses them, not
		// the push-up pair left by a forward step.
		datesAnimator.setInAnimation(pushDownInAnimation);
		datesAnimator.setOutAnimation(pushDownOutAnimation);
		datesAnimator.showPrevious();// 显示的是更新后日期

		priceAnimator.setInAnimation(pushDownInAnimation);
		priceAnimator.setOutAnimation(pushDownOutAnimation);
		priceAnimator.showPrevious();

		// Both dates are always reported, each formatted with format 6, whichever leg is being
		// changed.
		if (dateClickListener != null) {
			dateClickListener.onPreviousDateClick(DateUtil
					.getCalendarStrBySimpleDateFormat(departCalendar,
							6), DateUtil
					.getCalendarStrBySimpleDateFormat(returnCalendar,
							6));
		}
	}

	/**
	 * 查看后一天
	 */
	private void showNextDate() {

		if (!isInReturnTrip) {

			// Next is disabled once the new offset reaches maxDayOffset. With max 89, stepping
			// from 88 to 89 disables the button.
			if ((this.departDayOffset + 1) >= this.maxDayOffset) {
				setButtonDisabled(nextButton);
			} else {
				setButtonEnabled(nextButton);
			}

			setButtonEnabled(previousButton);
			++this.departDayOffset;
			this.departCalendar.add(Calendar.DATE, 1);
			// Only a forward step can push the departure past the return date, which is why the
			// backward step does not call this.
			adjustReturnDate();
			setDisplayedChild(datesAnimator, formatDate(this.departCalendar));
			setDisplayedChild(this.priceAnimator,
					getPriceText(this.departDayOffset));
			String current_price = getPriceText(this.departDayOffset - 1);
			if (StringUtil.emptyOrNull(current_price)) {
				leftPriceText.setVisibility(View.GONE);
			} else {
				leftPriceText.setVisibility(View.VISIBLE);
				leftPriceText.setText(current_price);
			}

			String price2 = getPriceText(this.departDayOffset + 1);
			if (StringUtil.emptyOrNull(price2)) {
				rightPriceText.setVisibility(View.GONE);
			} else {
				rightPriceText.setVisibility(View.VISIBLE);
				rightPriceText.setText(price2);
			}

		} else {

			if ((this.returnDayOffset + 1) >= this.maxDayOffset) {
				setButtonDisabled(nextButton);
			} else {
				setButtonEnabled(nextButton);
			}
			setButtonEnabled(previousButton);
			++this.returnDayOffset;
			this.returnCalendar.add(Calendar.DATE, 1);
			setDisplayedChild(datesAnimator, formatDate(this.returnCalendar));
			setDisplayedChild(this.priceAnimator,
					getPriceText(this.returnDayOffset + this.returnBaseOffset));
			String current_price = getPriceText((this.returnDayOffset - 1)
					+ this.returnBaseOffset);
			if (StringUtil.emptyOrNull(current_price)) {
				leftPriceText.setVisibility(View.GONE);
			} else {
				leftPriceText.setVisibility(View.VISIBLE);
				leftPriceText.setText(current_price);
			}

			String price2 = getPriceText((this.returnDayOffset + 1)
					+ this.returnBaseOffset);
			if (StringUtil.emptyOrNull(price2)) {
				rightPriceText.setVisibility(View.GONE);
			} else {
				rightPriceText.setVisibility(View.VISIBLE);
				rightPriceText.setText(price2);
			}

		}

		// Mirrors the backward step with the push-up animations and showNext.
		datesAnimator.setInAnimation(pushUpInAnimation);
		datesAnimator.setOutAnimation(pushUpOutAnimation);
		datesAnimator.showNext();
		
		priceAnimator.setInAnimation(pushUpInAnimation);
		priceAnimator.setOutAnimation(pushUpOutAnimation);
		priceAnimator.showNext();

		if (dateClickListener != null) {
			dateClickListener.onNextDateClick(DateUtil
					.getCalendarStrBySimpleDateFormat(departCalendar,
							6), DateUtil
					.getCalendarStrBySimpleDateFormat(returnCalendar,
							6));
		}
	}

	/**
	 * Disables the container and each of its direct children, so the children are greyed out as
	 * well as the container.
	 */
	private void setButtonDisabled(RelativeLayout pButton) {
		pButton.setEnabled(false);
		for (int i = 0; i < pButton.getChildCount(); i++) {
			View vItem = pButton.getChildAt(i);
			if (null != vItem)
				vItem.setEnabled(false);
		}
	}

	private void setButtonEnabled(RelativeLayout pButton) {
		pButton.setEnabled(true);
		for (int i = 0; i < pButton.getChildCount(); i++) {
			View vItem = pButton.getChildAt(i);
			if (null != vItem)
				vItem.setEnabled(true);
		}
	}

	/**
	 * 去程晚于返程时，将返程调整为去程后两天，且不超过结束日期
	 */
	private void adjustReturnDate() {
		// Applies only when there is a return leg and the new departure is after the return date.
		if (this.hasReturn
				&& DateUtil.firstCalendarAfterSecondCalendar(departCalendar,
						returnCalendar, Calendar.MONTH)) {
			// Moves the return date to two days after departure.
			returnCalendar = DateUtil.calculateCalendar(departCalendar,
					Calendar.DATE, 2);
			if (DateUtil.firstCalendarAfterSecondCalendar(returnCalendar,
					endDate, Calendar.MONTH)) {
				// Assigns the endDate object itself, so both fields then refer to the same
				// Calendar.
				returnCalendar = endDate;
			}
		}
	}

	/**
	 * Returns the internal Calendar, not a copy.
	 */
	public Calendar getEndDate() {
		return endDate;
	}

	/**
	 * 外部选择日期后更新当前日期并刷新显示
	 * @param calendar
	 */
	public void onCurrentCalendarChanged(Calendar calendar) {
		// The caller's Calendar is stored rather than copied, so later steps change the caller's
		// object in place. Only the offset of the active leg is recalculated.
		if (!isInReturnTrip) {
			this.departCalendar = calendar;
			this.departDayOffset = (int) (DateUtil.compareCalendarByLevel(
					departCalendar, startDate, Calendar.MONTH) / (86400000L));
		} else {
			this.returnCalendar = calendar;
			this.returnDayOffset = (int) (DateUtil.compareCalendarByLevel(
					returnCalendar, startDate, Calendar.MONTH) / (86400000L));
		}

		setDateDisplay(calendar);
		refreshPriceDisplay();
	}
	/**
	 * 刷新当前日期显示（月-日 周）及前后按钮状态
	 * @param calendar
	 */
	private void setDateDisplay(Calendar calendar) {

		((TextView) datesAnimator.getCurrentView()).setText(""
				+ formatDate(calendar));
		if (!isInReturnTrip) {

			if ((this.departDayOffset <= this.zeroOffset)) {
				setButtonDisabled(previousButton);
			} else if (this.departDayOffset > this.zeroOffset) {
				setButtonEnabled(previousButton);
			}

			if (this.departDayOffset >= this.maxDayOffset) {
				setButtonDisabled(nextButton);
			} else if (this.departDayOffset < this.maxDayOffset) {
				setButtonEnabled(nextButton);
			}

		} else {
			// In return mode both bounds apply to returnDayOffset, which counts days from the
			// departure date.
			if ((this.returnDayOffset <= this.zeroOffset)) {
				setButtonDisabled(previousButton);
			} else if (this.returnDayOffset > this.zeroOffset) {
				setButtonEnabled(previousButton);
			}

			if (this.returnDayOffset >= this.maxDayOffset) {
				setButtonDisabled(nextButton);
			} else if (this.returnDayOffset < this.maxDayOffset) {
				setButtonEnabled(nextButton);
			}
		}

	}

	/**
	 * 当前界面刷新价格试图
	 */
	private void refreshPriceDisplay() {
		// Chooses the price index for the active leg, counted from today.
		int num;
		if (isInReturnTrip) {
			num = this.returnDayOffset + this.returnBaseOffset;
		} else {
			num = this.departDayOffset;
		}
		((TextView) priceAnimator.getCurrentView()).setText(getPriceText(num));
		String current_price = getPriceText(num - 1);
		// Comparing with "" works because getPriceText never returns null. The empty string
		// appears only in itinerary mode, so only there are the side labels hidden.
		if (current_price.equals("")) {
			leftPriceText.setVisibility(View.GONE);
		} else {
			leftPriceText.setVisibility(View.VISIBLE);
			leftPriceText.setText(current_price);
		}

		String price2 = getPriceText(num + 1);
		if (price2.equals("")) {
			rightPriceText.setVisibility(View.GONE);
		} else {
			rightPriceText.setVisibility(View.VISIBLE);
			rightPriceText.setText(price2);
		}
	}

	/**
	 * Fills the child after the displayed one, wrapping past the last child to 0, and does not
	 * switch the view. The caller then animates to it with showNext or showPrevious.
	 */
	public void setDisplayedChild(ViewAnimator view, String displayDate) {

		displayedIndex = view.getDisplayedChild() + 1;

		if (displayedIndex >= view.getChildCount()) {
			displayedIndex = 0;
		} else if (displayedIndex < 0) {
			displayedIndex = view.getChildCount() - 1;
		}
		((TextView) view.getChildAt(displayedIndex)).setText(displayDate);
	}

	private String formatDate(Calendar calendar) {
		return formatCalendarWithWeek(calendar);
	}

	/**
	 * Returns "" in itinerary mode. It returns "--" for an index outside the list, a null entry or
	 * a price of 0; otherwise it returns the price with a prefix. With a list of size 3, index 3
	 * gives "--".
	 */
	private String getPriceText(int pDayIndex) {
		String priceString = "";
		if (isItinerary)
			return priceString;
		if (pDayIndex < 0 || pDayIndex >= lowestPrices.size()) {
			priceString = "--";
		} else {
			if (lowestPrices.get(pDayIndex) != null
					&& lowestPrices.get(pDayIndex).price != 0) {
				priceString = "\uffe5" + lowestPrices.get(pDayIndex).price;
			} else {
				priceString = "--";
			}
		}
		return priceString;

	}

	/**
	 * 将日期转换为“月-日 周X”格式
	 * @param calendar
	 */
	private String formatCalendarWithWeek(Calendar calendar) {
		if (calendar == null) {
			calendar = DateUtil.getCurrentCalendar();
		}
		String tmpDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar,
				6);
		String result = "";
		if ((!StringUtil.emptyOrNull(tmpDate)) && tmpDate.length() > 6) {
			result = tmpDate.substring(4, 6) + "-" + tmpDate.substring(6);
			int week = DateUtil.getWeek(calendar);
			if (week != -1) {
				result += " 周" + weekDayNames[DateUtil.getWeek(calendar)];
			}
		}
		return result;
	}

	/**
	 * Each callback receives the departure and return dates as format-6 strings, taken after the
	 * one-day step.
	 */
	public interface OnDateClickListener {
		public void onPreviousDateClick(String departDate, String rDate);

		public void onNextDateClick(String departDate, String rDate);
	}

	/**
	 * Receives the current window, format 6, the active leg's Calendar and a fixed title.
	 */
	public interface OnPopUpDateClickListener {
		/**
		 * 点击当前日期或日历图标的时候回调
		 * @param startDate
		 * @param endDate
		 * @param format
		 * @param currentDate
		 * @param title
		 */
		public void onPopUpDateClick(Calendar startDate, Calendar endDate,
				int format, Calendar currentDate, String title);
	}
}
