/*
 * A date bar with previous and next buttons around a center area that shows one day and,
 * optionally, that day's lowest price, animating each change. initData fixes the allowed range and
 * the day offsets inside it, and must run before the buttons or onCurrentCalendarChanged are used,
 * since they read the calendars it sets. Button taps go through clickListener to showPrevious or
 * showNext, which shift the departure date or, on the return leg, the return date by one day,
 * update the button states and report both dates to the OnDateClickListener. A tap on the center
 * hands the range to the OnPopUpDateClickListener, and a date picked there comes back through
 * onCurrentCalendarChanged.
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
import ctrip.business.bus.Bus;
import ctrip.business.flightCommon.model.FlightIntlAndInlandLowestPriceModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CtripDateSwitchView extends FrameLayout {
    /**
     * Month count used until initData computes the real span of the range.
     */
    private static final int DEFAULT_MONTH_COUNT = 12;
    private OnDateClickListener dateClickListener;
    private OnPopUpDateClickListener popUpDateClickListener;
    private RelativeLayout leftButton;
    private RelativeLayout rightButton;
    private View centerLayout;
    private ViewAnimator dateSwitcher;
    private ViewAnimator priceSwitcher;
    private TextView currentDateText;
    private TextView currentPriceText;
    private TextView leftPriceText;
    private TextView rightPriceText;
    /**
     * Lowest prices indexed by departure day offset from startCalendar: index 0 is the start day,
     * so refreshPriceTexts reads departOffset - 1, departOffset and departOffset + 1.
     */
    private ArrayList<FlightIntlAndInlandLowestPriceModel> lowestPriceList = new ArrayList<FlightIntlAndInlandLowestPriceModel>();
    private Calendar startCalendar = null;//起始日期
    private Calendar endCalendar = null;//终止日期
    /**
     * Departure date; in departure mode the buttons move it in place and it may push
     * arriveCalendar forward.
     */
    private Calendar departCalendar;
    /**
     * Return date; the buttons move it only when inReturnTrip is set.
     */
    private Calendar arriveCalendar;
    private int monthCount = DEFAULT_MONTH_COUNT;
    /**
     * Offsets count whole days from startCalendar; minOffset 0 is the start day itself and
     * maxOffset is the day of endCalendar.
     */
    private int minOffset = 0;
    private int maxOffset;
    private int baseOffset = 0;
    private int departOffset;
    /**
     * Day offset of arriveCalendar; on the return leg startCalendar is the departure day, so 0
     * means returning on the departure day.
     */
    private int returnOffset;
    /**
     * Chooses which date the controls move and which label the pop-up gets.
     */
    private boolean inReturnTrip = false;
    private boolean hasReturn = false;
    private boolean needDisplayPrice;

    //动画
    private Animation pushUpInAnim;
    private Animation pushUpOutAnim;
    private Animation pushDownInAnim;
    private Animation pushDownOutAnim;

    /**
     * Receives both dates in format 6 after each one-day step.
     */
    public interface OnDateClickListener {
        public void onPreviousDateClick(String strDepDate, String strRetDate);

        public void onNextDateClick(String strDepDate, String strRetDate);
    }

    /**
     * Asked to open a date picker over the range, starting at the current date, with a leg label.
     */
    public interface OnPopUpDateClickListener {

        public void onPopUpDateClick(final Calendar calendarStart,
                                     final Calendar calendarEnd, final int monthCount, final Calendar currentDate, final String desc);
    }


    /**
     * Shared by both buttons and the center area; fast repeat taps are dropped before any log code
     * or date change, and the view ID picks the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.btnDatePrevious) {
                CtripActionLogUtil.logCode("c_previous_day");
                showPrevious();
            } else if (viewId == R.id.btnDateNext) {
                CtripActionLogUtil.logCode("c_next_day");
                showNext();
            } else if (viewId == R.id.center_layout) {
                CtripActionLogUtil.logCode("c_date");
                LogUtil.d("vaDates");
                if (popUpDateClickListener != null) {
                    // Before departing the pop-up is labelled "出发" (depart) and opens on the
                    // departure date; on the return leg it is labelled "返回" (return) and opens on
                    // the return date, with the same range and month count in both cases.
                    if (!inReturnTrip) {
                        popUpDateClickListener.onPopUpDateClick(startCalendar, endCalendar, monthCount, departCalendar, "出发");
                    } else {
                        popUpDateClickListener.onPopUpDateClick(startCalendar, endCalendar, monthCount, arriveCalendar, "返回");
                    }
                }
            }
        }
    };


    /**
     * Order matters: initViews needs the layout ID from setView, and bindClickListeners needs the
     * views initViews finds. The dates stay unset until initData runs.
     */
    public CtripDateSwitchView(Context context) {
        super(context);
        initAnimations();
        initViews(setView());
        bindClickListeners();
    }

    public CtripDateSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
        initViews(setView());
        bindClickListeners();
    }

    /**
     * The search span in months comes from the Bus service as a string; a null or non-numeric
     * answer falls back to 12. The range ends one day short of that many months from today, so
     * with 12 the last allowed day is the day before today's date one year on.
     */
    public void initData(boolean pInReturnTrip, boolean pIsTwoWay, String strDepDate, String strRtnDate, boolean pNeedDisplayPrice) {
        inReturnTrip = pInReturnTrip;
        hasReturn = pIsTwoWay;
        needDisplayPrice = pNeedDisplayPrice;
        int maxMonth = 12;
        String monthCountStr = (String) Bus.callData(null, "flight/getSearchMonthCount", 2);
        try {
            maxMonth = Integer.parseInt(monthCountStr);
        } catch (NumberFormatException ex) {
            maxMonth = 12;
        }
        endCalendar = DateUtil.getCurrentCalendar();
        endCalendar.add(Calendar.DATE, -1);
        endCalendar.add(Calendar.MONTH, maxMonth);
        if (!pInReturnTrip) {
            startCalendar = DateUtil.getCurrentCalendar();

            departCalendar = DateUtil.getCalendarByDateTimeStr(strDepDate);
            arriveCalendar = DateUtil.getCalendarByDateTimeStr(strRtnDate);

            // For a round trip the departure may not pass the return date, so the range ends there
            // and endCalendar becomes the same object as arriveCalendar.
            if (pIsTwoWay) {
                endCalendar = arriveCalendar;
            }
            // Dividing the result by 86,400,000, the milliseconds in one day, turns it into a day
            // count.
            departOffset = (int) (DateUtil.compareCalendarByLevel(departCalendar, startCalendar, Calendar.MONTH) / 86400000L);
        } else {
            // On the return leg the range starts at the departure date, so the return date cannot
            // be moved before it.
            startCalendar = DateUtil.getCalendarByDateStr(strDepDate);

            departCalendar = DateUtil.getCalendarByDateTimeStr(strDepDate);
            arriveCalendar = DateUtil.getCalendarByDateTimeStr(strRtnDate);

            returnOffset = (int) (DateUtil.compareCalendarByLevel(arriveCalendar, startCalendar, Calendar.MONTH) / 86400000L);
        }
        maxOffset = (int) (DateUtil.compareCalendarByLevel(endCalendar, startCalendar, Calendar.MONTH) / 86400000L);
        // Months spanned, counting both ends: a start in March and an end in the next February
        // give 12 * 1 + (1 - 2) + 1 = 12, using Calendar's zero-based months.
        monthCount = monthsBetween(startCalendar, endCalendar) + 1;

        // Shows the date of the leg being edited and sets the buttons from the offsets just
        // computed.
        if (!pInReturnTrip) {
            setCurrentDisplayDate(departCalendar);
        } else {
            setCurrentDisplayDate(arriveCalendar);
        }
    }

    /**
     * Counts calendar-month boundaries crossed, ignoring days; a null calendar gives 0.
     */
    private int monthsBetween(Calendar dateFrom, Calendar dateTo) {
        if (dateFrom == null || dateTo == null) {
            return 0;
        }
        return 12 * (dateTo.get(Calendar.YEAR) - dateFrom.get(Calendar.YEAR)) + (dateTo.get(Calendar.MONTH) - dateFrom.get(Calendar.MONTH));
    }

    /**
     * Down animations go with showPrevious and up animations with showNext.
     */
    private void initAnimations() {
        pushDownInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_push_down_in);
        pushDownOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_push_down_out);
        pushUpInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_push_up_in);
        pushUpOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_push_up_out);
    }

    /**
     * A subclass may return another layout, which must still hold every ID initViews looks up.
     */
    protected int setView() {
        return R.layout.common_ft_g_date_switch_layout;
    }

    /**
     * Inflates into this view itself; the price and current-date texts are searched inside their
     * parent button or switcher.
     */
    private void initViews(int layoutId) {
        View rootView = LayoutInflater.from(getContext()).inflate(layoutId, this);

        leftButton = (RelativeLayout) rootView.findViewById(R.id.btnDatePrevious);
        leftPriceText = (TextView) leftButton.findViewById(R.id.text_left_price);
        rightButton = (RelativeLayout) rootView.findViewById(R.id.btnDateNext);
        rightPriceText = (TextView) rightButton.findViewById(R.id.text_right_price);
        centerLayout = rootView.findViewById(R.id.center_layout);
        dateSwitcher = (ViewAnimator) rootView.findViewById(R.id.vaDates);
        priceSwitcher = (ViewAnimator) rootView.findViewById(R.id.va_price);
        currentDateText = (TextView) dateSwitcher.findViewById(R.id.text_current_date);
        currentPriceText = (TextView) priceSwitcher.findViewById(R.id.text_current_price);
    }

    private void bindClickListeners() {
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        centerLayout.setOnClickListener(clickListener);
    }

    /**
     * Moves the edited date back one day. The left button is disabled when the new offset will
     * equal minOffset, so taps on it cannot pass the start day, and the right button is enabled
     * again since a later day now exists.
     */
    public void showPrevious() {
        if (!inReturnTrip) {
            if (departOffset - 1 == minOffset) {
                setButtonDisabled(leftButton);
            } else {
                setButtonEnabled(leftButton);
            }

            setButtonEnabled(rightButton);

            departOffset--;
            departCalendar.add(Calendar.DAY_OF_MONTH, -1);

            currentDateText.setText(formatDateText(departCalendar));
            // Prices follow only the departure offset, so they are refreshed only in departure
            // mode.
            if (needDisplayPrice) {
                refreshPriceTexts();
            }
        } else {
            if (returnOffset - 1 == minOffset) {
                setButtonDisabled(leftButton);
            } else {
                setButtonEnabled(leftButton);
            }

            setButtonEnabled(rightButton);

            returnOffset--;

            arriveCalendar.add(Calendar.DAY_OF_MONTH, -1);
            currentDateText.setText(formatDateText(arriveCalendar));
        }
        // The switchers slide downward for an earlier day; the price switcher takes departOffset
        // even on the return leg.
        dateSwitcher.setInAnimation(pushDownInAnim);
        dateSwitcher.setOutAnimation(pushDownOutAnim);
        // The switchers only cycle their child views, so the child now shown gets the date text here.
        dateSwitcher.showPrevious();
        ((TextView) dateSwitcher.getCurrentView()).setText(formatDateText(inReturnTrip ? arriveCalendar : departCalendar));
        if (needDisplayPrice) {
            priceSwitcher.setInAnimation(pushDownInAnim);
            priceSwitcher.setOutAnimation(pushDownOutAnim);
            priceSwitcher.showPrevious();
            ((TextView) priceSwitcher.getCurrentView()).setText(formatPrice(departOffset));
        }
        // Both dates go to the listener in format 6 whatever the mode, so it sees the pair after
        // the move.
        if (dateClickListener != null) {
            dateClickListener.onPreviousDateClick(DateUtil.getCalendarStrBySimpleDateFormat(departCalendar, 6), DateUtil.getCalendarStrBySimpleDateFormat(arriveCalendar, 6));
        }
    }

    /**
     * Mirror of showPrevious toward maxOffset; a departure move can also push the return date
     * forward through clampArriveDate before the text and prices are set.
     */
    public void showNext() {
        if (!inReturnTrip) {
            if (departOffset + 1 == maxOffset) {
                setButtonDisabled(rightButton);
            } else {
                setButtonEnabled(rightButton);
            }

            setButtonEnabled(leftButton);
            departOffset++;
            departCalendar.add(Calendar.DAY_OF_MONTH, 1);

            // Runs before the listener is told, so the reported return date already reflects the
            // new departure.
            clampArriveDate();

            currentDateText.setText(formatDateText(departCalendar));
            if (needDisplayPrice) {
                refreshPriceTexts();
            }
        } else {
            if (returnOffset + 1 == maxOffset) {
                setButtonDisabled(rightButton);
            } else {
                setButtonEnabled(rightButton);
            }

            setButtonEnabled(leftButton);

            returnOffset++;
            arriveCalendar.add(Calendar.DAY_OF_MONTH, 1);

            currentDateText.setText(formatDateText(arriveCalendar));
        }

        // Upward slide for a later day.
        dateSwitcher.setInAnimation(pushUpInAnim);
        dateSwitcher.setOutAnimation(pushUpOutAnim);
        dateSwitcher.showNext();
        ((TextView) dateSwitcher.getCurrentView()).setText(formatDateText(inReturnTrip ? arriveCalendar : departCalendar));
        if (needDisplayPrice) {
            priceSwitcher.setInAnimation(pushUpInAnim);
            priceSwitcher.setOutAnimation(pushUpOutAnim);
            priceSwitcher.showNext();
            ((TextView) priceSwitcher.getCurrentView()).setText(formatPrice(departOffset));
        }
        if (dateClickListener != null) {
            dateClickListener.onNextDateClick(DateUtil.getCalendarStrBySimpleDateFormat(departCalendar, 6), DateUtil.getCalendarStrBySimpleDateFormat(arriveCalendar, 6));
        }
    }

    public Calendar getEndDate() {
        return endCalendar;
    }

    public void setOnDateClickListener(OnDateClickListener pOnDateClickListener) {
        dateClickListener = pOnDateClickListener;
    }

    public void setOnPopUpDateClickListener(OnPopUpDateClickListener pOnPopUpDateClickListener) {
        popUpDateClickListener = pOnPopUpDateClickListener;
    }

    /**
     * Writes the text into whichever switcher child is showing and sets each button from the
     * edited offset: left off at or below minOffset, right off at maxOffset. With maxOffset 30 and
     * departOffset 0, left is disabled and right enabled.
     */
    private void setCurrentDisplayDate(Calendar pCalendar) {
        ((TextView) dateSwitcher.getCurrentView()).setText("" + formatDateText(pCalendar));

        if (!inReturnTrip) {
            if (departOffset <= minOffset) {
                setButtonDisabled(leftButton);
            } else if (departOffset > minOffset) {
                setButtonEnabled(leftButton);
            }

            if (departOffset == maxOffset) {
                setButtonDisabled(rightButton);
            } else if (departOffset < maxOffset) {
                setButtonEnabled(rightButton);
            }
        } else {
            if (returnOffset == minOffset) {
                setButtonDisabled(leftButton);
            } else if (returnOffset > minOffset) {
                setButtonEnabled(leftButton);
            }

            if (returnOffset == maxOffset) {
                setButtonDisabled(rightButton);
            } else if (returnOffset < maxOffset) {
                setButtonEnabled(rightButton);
            }
        }
    }


    /**
     * Date in format 17 followed by the week string, used for the first display and for each step.
     */
    private String formatDateText(Calendar calendar) {
        return DateUtil.getCalendarStrBySimpleDateFormat(calendar, 17) + " " + DateUtil.getShowWeekByCalendar2(calendar);
    }

    /**
     * Takes the date picked in the pop-up for the leg being edited, recomputes its day offset from
     * startCalendar as initData does, and redraws text, buttons and, if shown, prices. The passed
     * Calendar object is kept and later moved in place by the buttons.
     */
    public void onCurrentCalendarChanged(Calendar pCalendar) {
        if (!inReturnTrip) {
            departCalendar = pCalendar;
            departOffset = (int) (DateUtil.compareCalendarByLevel(departCalendar, startCalendar, Calendar.MONTH) / 86400000L);
        } else {
            arriveCalendar = pCalendar;
            returnOffset = (int) (DateUtil.compareCalendarByLevel(arriveCalendar, startCalendar, Calendar.MONTH) / 86400000L);
        }
        setCurrentDisplayDate(pCalendar);

        if (needDisplayPrice) {
            refreshPriceTexts();
        }
    }

    /**
     * Children are switched too so their drawn state, such as the price text, follows the
     * button's; null children are skipped.
     */
    private void setButtonEnabled(RelativeLayout pButton) {
        pButton.setEnabled(true);
        for (int i = 0; i < pButton.getChildCount(); i++) {
            View child = pButton.getChildAt(i);
            if (child == null)
                continue;
            child.setEnabled(true);
        }
    }

    /**
     * Counterpart of setButtonEnabled.
     */
    private void setButtonDisabled(RelativeLayout pButton) {
        pButton.setEnabled(false);
        for (int i = 0; i < pButton.getChildCount(); i++) {
            View child = pButton.getChildAt(i);
            if (child == null)
                continue;
            child.setEnabled(false);
        }
    }

    /**
     * In a round trip, if the departure has moved past the return date, the return becomes three
     * days after the departure, capped at endCalendar.
     */
    private void clampArriveDate() {
        if (hasReturn && DateUtil.firstCalendarAfterSecondCalendar(departCalendar, arriveCalendar, Calendar.MONTH)) {
            arriveCalendar = DateUtil.calculateCalendar(departCalendar, Calendar.DAY_OF_MONTH, 3);
            if (DateUtil.firstCalendarAfterSecondCalendar(arriveCalendar, endCalendar, Calendar.MONTH)) {
                arriveCalendar = endCalendar;
            }
        }
    }

    /**
     * GONE rather than INVISIBLE so the hidden price views take no space.
     */
    private void setPriceVisible(boolean pVisible) {
        int visibility = pVisible ? View.VISIBLE : View.GONE;
        leftPriceText.setVisibility(visibility);
        priceSwitcher.setVisibility(visibility);
        rightPriceText.setVisibility(visibility);
    }

    /**
     * Fills the three price slots around the departure offset: with departOffset 5 the left,
     * center and right show entries 4, 5 and 6 of lowestPriceList.
     */
    private void refreshPriceTexts() {
        leftPriceText.setText(formatPrice(departOffset - 1));
        currentPriceText.setText(formatPrice(departOffset));
        rightPriceText.setText(formatPrice(departOffset + 1));
    }

    /**
     * Returns "--" for an index outside the list, a null entry or a price not above zero;
     * otherwise the display value after a yuan sign.
     */
    private String formatPrice(int pIndex) {
        if (pIndex < 0 || pIndex >= lowestPriceList.size())
            return "--";
        String strPrice = "--";
        if (lowestPriceList.get(pIndex) != null && lowestPriceList.get(pIndex).price.priceValue > 0) {
            strPrice = "￥" + lowestPriceList.get(pIndex).price.getPriceValueForDisplay();
        }
        return strPrice;
    }

    /**
     * Keeps the given list itself, then shows or hides the price views by needDisplayPrice and
     * fills them; needDisplayPrice is set by initData, so that call must come first for the
     * visibility to be right.
     */
    public void setLowestPriceList(ArrayList<FlightIntlAndInlandLowestPriceModel> pLowestPriceList) {
        lowestPriceList = pLowestPriceList;
        setPriceVisible(needDisplayPrice);
        refreshPriceTexts();
    }

    /**
     * Enables or disables the whole control, but a button at its end of the range stays disabled;
     * the checks use departOffset whatever the mode, and only the containers change, not their
     * children.
     */
    public void setSwitchViewEnabled(boolean pEnable) {
        if (leftButton != null) {
            if (departOffset <= minOffset) {
                leftButton.setEnabled(false);
            } else {
                leftButton.setEnabled(pEnable);
            }
        }

        if (rightButton != null) {
            if (departOffset == maxOffset) {
                rightButton.setEnabled(false);
            } else {
                rightButton.setEnabled(pEnable);
            }
        }

        if (centerLayout != null) {
            centerLayout.setEnabled(pEnable);
        }
    }
}
