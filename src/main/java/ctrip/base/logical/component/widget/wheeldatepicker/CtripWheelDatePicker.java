/*
 * Builds a year, month and day wheel date picker from three CtripWheelNumberPicker wheels inflated
 * from a layout. The chosen date is held in currentCalendar and its bounds in minCalendar and
 * maxCalendar. A wheel change, updateDate, init or a state restore each pass through
 * setDateClamped, which pins the date into the bounds, and then updatePickerRanges, which
 * recomputes each wheel's range, labels and wrapping before setting the wheel values. Wheel
 * changes and updateDate then call notifyDateChanged, which sends an accessibility event and calls
 * the optional listener. setCurrentLocale creates the four Calendar fields, so it must run before
 * any method that reads them.
 */
package ctrip.base.logical.component.widget.wheeldatepicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 滚轮式日期选择插件，年月日选择
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CtripWheelDatePicker extends FrameLayout {

    private static final String TAG = CtripWheelDatePicker.class.getSimpleName();

    /**
     * 时间改变回调
     */
    public interface OnDateChangedListener{
        /**
         * Receives the date after clamping; monthOfYear is zero-based as in Calendar, so January
         * is 0.
         */
        void onDateChanged(CtripWheelDatePicker view, int year,
                        int monthOfYear, int dayOfMonth);
    }

    /**
     * Holds the three wheels and the two dividers; arrangePickers refills it in date-format order
     * and setSpinnersShown toggles its visibility.
     */
    private final LinearLayout pickersLayout;

    private final View firstDivider;

    private final View secondDivider;

    private final CtripWheelNumberPicker yearPicker;
    /**
     * The wheel's text field, kept so hideKeyboard can test whether the soft keyboard is attached
     * to it.
     */
    private final EditText yearInput;

    private final CtripWheelNumberPicker monthPicker;
    private final EditText monthInput;

    private final CtripWheelNumberPicker dayPicker;
    private final EditText dayInput;

    /**
     * Medium-length month names indexed by Calendar month, 0 for January; updatePickerRanges shows
     * the slice between the month wheel's min and max.
     */
    private String[] monthNames;

    /**
     * One label per year from CtripWheelDatePickDialog.minYear to maxYear, each with a 年 suffix;
     * index i is year minYear + i.
     */
    private String[] yearNames;

    /**
     * 31 labels with a 日 suffix; index i is day i + 1.
     */
    private String[] dayNames;

    /**
     * yearCount is maxYear minus minYear, so yearNames holds yearCount + 1 entries; monthCount is
     * the calendar's month count and dayCount is fixed at 31.
     */
    private int yearCount;
    private int monthCount;
    private int dayCount;

    /**
     * Scratch calendar for intermediate dates, so the other three calendars change only when meant
     * to.
     */
    private Calendar tempCalendar;
    private Calendar minCalendar;   // 可选最小时间
    private Calendar maxCalendar;   // 可选最大时间
    private Calendar currentCalendar;   // 已选时间

    /**
     * Tracks the state set through setEnabled, so repeating the same value does nothing.
     */
    private boolean enabled = true;

    private boolean showSpinners = true;    // 是否显示滚轮
    private boolean spinnersForced = false; // 强制显示滚轮

    private OnDateChangedListener dateChangedListener;

    private Locale locale;

    private final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Order matters: setCurrentLocale creates the calendars and label arrays before anything reads
     * them, and the wheels are looked up before setMinDate and setMaxDate, which call
     * updatePickerRanges on them.
     */
    public CtripWheelDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // On this first call every calendar is still null, so each is created at the current time.
        setCurrentLocale(Locale.getDefault());

        //obtainStyledAttributes 返回所选的属性值的数组。
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DatePicker, defStyle, 0);
        // Only the layout resource comes from the styled attributes; the year and date bounds are
        // read from static fields of CtripWheelDatePickDialog as they stand when this constructor
        // runs.
        int minYear = CtripWheelDatePickDialog.minYear;
        Calendar minDate = CtripWheelDatePickDialog.minDate;
        Calendar maxDate = CtripWheelDatePickDialog.maxDate;
        int layoutResourceId = a.getResourceId(R.styleable.DatePicker_dp_internalLayout, R.layout.common_ctrip_wheel_date_picker_holo);
        a.recycle();

        // 显示时间布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so the findViewById calls below resolve
        // inside it.
        inflater.inflate(layoutResourceId, this, true);

        // Shared by all three wheels; it applies the wheel's step to a copy of the date with
        // Calendar.add, so overflow follows Calendar rules, e.g. moving the month wheel by +1 from
        // March 31 gives April 30, and moving the year by +1 from Feb 29 2016 gives Feb 28 2017.
        CtripWheelNumberPicker.OnValueChangeListener onChangeListener = new CtripWheelNumberPicker.OnValueChangeListener() {

            // 滚轮数值改变回调
            @Override
            public void onValueChange(CtripWheelNumberPicker picker, int oldVal, int newVal) {
                // Dismisses any keyboard opened by typing into a wheel before the date moves.
                hideKeyboard();
                // Starting from currentCalendar keeps its time of day, which the bound comparisons
                // in setDateClamped also see.
                tempCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
                if(picker ==dayPicker){ // 日期滚轮
                    tempCalendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
                }else if(picker == monthPicker){    // 月份滚轮
                    tempCalendar.add(Calendar.MONTH, newVal - oldVal);
                }else if (picker == yearPicker) {   // 年滚轮
                    tempCalendar.add(Calendar.YEAR, newVal - oldVal);
                }else{
                    // Only the three wheels built here register this listener.
                    throw new IllegalArgumentException();
                }
                // Clamps into the bounds, then rebuilds the wheel ranges because a new month or
                // year can change which days and months are valid, then notifies.
                setDateClamped(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
                updatePickerRanges();
                notifyDateChanged();
            }
        };

        pickersLayout = (LinearLayout)findViewById(R.id.pickers);

        //divider
        firstDivider = findViewById(R.id.divider1);
        secondDivider = findViewById(R.id.divider2);

        // initialize year picker
        yearPicker = (CtripWheelNumberPicker)findViewById(R.id.wheelyear);
        yearPicker.setOnLongPressUpdateInterval(100);   // 两次滚轮滚动的时间间隔为100ms
        yearPicker.setOnValueChangedListener(onChangeListener);
        yearPicker.setMinValue(CtripWheelDatePickDialog.minYear);
        // Wheel values are actual years, so with yearCount = maxYear - minYear the maximum comes
        // out as maxYear.
        yearPicker.setMaxValue(yearCount+CtripWheelDatePickDialog.minYear);
        yearPicker.setDisplayedValues(yearNames);
        yearInput = (EditText)yearPicker.findViewById(R.id.np__numberpicker_input);

        // initialize month picker
        monthPicker = (CtripWheelNumberPicker)findViewById(R.id.wheelmonth);
        // Month values follow Calendar's zero-based months; updatePickerRanges later narrows this
        // range and relabels it.
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(monthCount-1);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setOnLongPressUpdateInterval(200);
        monthPicker.setOnValueChangedListener(onChangeListener);
        monthInput = (EditText)monthPicker.findViewById(R.id.np__numberpicker_input);

        // initialize day picker
        dayPicker = (CtripWheelNumberPicker)findViewById(R.id.wheelday);
        // This 0 to 30 range is provisional; updatePickerRanges resets the day wheel to
        // day-of-month values starting at 1.
        dayPicker.setFormatter(CtripWheelNumberPicker.getTwoDigitFormatter());
        dayPicker.setOnLongPressUpdateInterval(100);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(dayCount-1);
        dayPicker.setDisplayedValues(dayNames);
        dayPicker.setOnValueChangedListener(onChangeListener);
        dayInput = (EditText)dayPicker.findViewById(R.id.np__numberpicker_input);

        // 是否显示滚轮选择器
        if (!showSpinners && !spinnersForced)
            setSpinnersShown(true);
        else
            setSpinnersShown(showSpinners);

        // set the min date giving priority of the minDate over minYear
        tempCalendar.clear();
        if (minDate != null) {
            tempCalendar.setTimeInMillis(minDate.getTimeInMillis());
        } else {
            tempCalendar.set(minYear, 0, 1);
        }

        // setMinDate also raises currentCalendar if it falls below the new bound.
        setMinDate(tempCalendar.getTimeInMillis());

        // set the max date giving priority of the maxDate over today
        tempCalendar.clear();
        if (maxDate != null) {
            tempCalendar.setTimeInMillis(maxDate.getTimeInMillis());
        } else {
            // Without a static maxDate the requested bound is today; maxCalendar already holds the
            // construction time, which is the same year and day, so setMaxDate returns without
            // changing it.
            Calendar calendar = Calendar.getInstance();
            tempCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
        setMaxDate(tempCalendar.getTimeInMillis());

        // initialize to current date
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        init(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH), null);

        // re-order the number pickers to match the current date format
        arrangePickers();

        // If not explicitly specified this view is important for accessibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

    }

    public CtripWheelDatePicker(Context context) {
        this(context, null);  // 指向自己另一个构造函数
    }

    public CtripWheelDatePicker(Context context, AttributeSet attrs) {
        // Uses the theme's datePickerStyle attribute as the default style.
        this(context, attrs, R.attr.datePickerStyle);
    }

    /**
     * 最小时间
     * @param minDate
     */
    public void setMinDate(long minDate){
        // The early return compares year and day of year only, ignoring time of day; right after
        // setCurrentLocale minCalendar holds the construction time, so a bound on that same day
        // leaves it unchanged.
        tempCalendar.setTimeInMillis(minDate);
        if (tempCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)
                && tempCalendar.get(Calendar.DAY_OF_YEAR) == minCalendar.get(Calendar.DAY_OF_YEAR)) {   // 年，天相同
            return;
        }
        minCalendar.setTimeInMillis(minDate);
        // Raises the selected date to the bound when it lies earlier; the wheels are refreshed but
        // no listener is called.
        if (currentCalendar.before(minCalendar))
            currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        updatePickerRanges();
    }

    /**
     * 最大时间
     * @param maxDate
     */
    public void setMaxDate(long maxDate){
        // Mirrors setMinDate: the same-day check ignores time of day, and a selected date after
        // the new bound is lowered to it.
        tempCalendar.setTimeInMillis(maxDate);
        if (tempCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)
                && tempCalendar.get(Calendar.DAY_OF_YEAR) == maxCalendar.get(Calendar.DAY_OF_YEAR)) {   // 年，天相同
            return;
        }
        maxCalendar.setTimeInMillis(maxDate);
        if (currentCalendar.after(maxCalendar))
            currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        updatePickerRanges();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Compared against this class's own field, so enabling an already enabled picker does not
        // touch the wheels.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Fills the event from this view only and returns true, so the child wheels add no text of
        // their own.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        // Speaks the selected date, with year, through the platform's locale-aware formatting.
        final String selectedDateUtterance = DateUtils.formatDateTime(getContext(),
                currentCalendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
        event.getText().add(selectedDateUtterance);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CtripWheelDatePicker.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CtripWheelDatePicker.class.getName());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new locale rebuilds the calendars and month names, but the wheels keep their current
        // labels until updatePickerRanges runs again.
        setCurrentLocale(newConfig.locale);
    }

    /**
     * Returns the state of the spinners <code>true</code> if all spinners are shown.
     * @return The state of the spinners.
     */
    public boolean getSpinnersShown() {
        // isShown also needs every ancestor visible and the view attached, so this can be false
        // while the layout itself is VISIBLE.
        return pickersLayout.isShown();
    }

    /**
     * Sets the spinners to be shown.
     *
     * @param shown <code>true</code> if all spinners should be shown.
     */
    public void setSpinnersShown(boolean shown) {
        // GONE removes the wheels from layout rather than only hiding them.
        pickersLayout.setVisibility(shown ? VISIBLE : GONE);
    }

    private void setCurrentLocale(Locale locale) {
        // Skips the rebuild when the locale is unchanged; the first call always rebuilds because
        // this.locale starts null.
        if (locale.equals(this.locale))
            return;
        this.locale = locale;

        // Each calendar is replaced by one for the new locale at the same instant, so the
        // selection and the bounds carry over.
        tempCalendar = localizeCalendar(tempCalendar, locale);
        minCalendar = localizeCalendar(minCalendar, locale);
        maxCalendar = localizeCalendar(maxCalendar, locale);
        currentCalendar = localizeCalendar(currentCalendar, locale);

        // For a Gregorian calendar the maximum MONTH is 11, giving 12 names.
        monthCount = tempCalendar.getActualMaximum(Calendar.MONTH)+1;
        monthNames = new String[monthCount];
        for (int i = 0; i < monthCount; i++) {
            // DateUtils.getMonthString takes Calendar month constants, which start at JANUARY = 0.
            monthNames[i] = DateUtils.getMonthString(i+Calendar.JANUARY,DateUtils.LENGTH_MEDIUM);
        }

        // The array needs one slot more than the year gap so both ends get a label, e.g. minYear
        // 1900 and maxYear 2020 give 121 labels.
        yearCount = CtripWheelDatePickDialog.maxYear-CtripWheelDatePickDialog.minYear;
        yearNames = new String[yearCount+1];
        for (int i = 0; i <= yearCount; i++) {
            int y = CtripWheelDatePickDialog.minYear+i;
            yearNames[i] = y+"年";
        }

        // Always 31 labels, the longest month; updatePickerRanges narrows the wheel range per
        // month.
        dayCount = 31;
        dayNames = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            dayNames[i] = (i+1)+"日";
        }
    }

    /**
     * Copies only the instant: null yields a calendar at the current time, otherwise a new
     * calendar for the locale set to the source's milliseconds.
     */
    private Calendar localizeCalendar(Calendar calendarSrc, Locale locale) {
        if (calendarSrc == null) {
            return Calendar.getInstance(locale);
        } else {
            final long currentTimeMillis = calendarSrc.getTimeInMillis();
            Calendar calendarDest = Calendar.getInstance(locale);
            calendarDest.setTimeInMillis(currentTimeMillis);
            return calendarDest;
        }
    }

    // 按照时间格式添加控件
    private void arrangePickers() {
        // Empties the layout so the wheels and dividers are re-added in the locale's order.
        pickersLayout.removeAllViews();

        // getDateFormatOrder gives the user's date format order as 'd', 'M' and 'y'; e.g. y, M, d
        // yields year, first divider, month, second divider, day.
        char[] order = android.text.format.DateFormat.getDateFormatOrder(getContext());
        final int pickerCount = order.length;
        // A divider follows every wheel but the last: the first divider after position 0 and the
        // second after position 1.
        for (int i = 0; i < pickerCount; i++) {
            switch (order[i]) {
                case 'd':   // dd日
                    pickersLayout.addView(dayPicker);
                    setImeOptionsFor(dayPicker, pickerCount, i);
                    if(i != pickerCount - 1) {
                        if (i == 0) {
                            pickersLayout.addView(firstDivider);
                        } else {
                            pickersLayout.addView(secondDivider);
                        }
                    }
                    break;
                case 'M':  // MMM月
                    pickersLayout.addView(monthPicker);
                    setImeOptionsFor(monthPicker, pickerCount, i);
                    if(i != pickerCount - 1) {
                        if (i == 0) {
                            pickersLayout.addView(firstDivider);
                        } else {
                            pickersLayout.addView(secondDivider);
                        }
                    }
                    break;
                case 'y':   // yyyy年
                    pickersLayout.addView(yearPicker);
                    setImeOptionsFor(yearPicker, pickerCount, i);
                    if(i != pickerCount - 1) {
                        if (i == 0) {
                            pickersLayout.addView(firstDivider);
                        } else {
                            pickersLayout.addView(secondDivider);
                        }
                    }
                    break;
                default:
                    // Any other character in the order is rejected.
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Sets the current date.
     *
     * @param year The current year.
     * @param monthOfYear The current month.
     * @param dayOfMonth The current day of the month.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        // Compares the requested fields with the current ones before any clamping, so a request
        // equal to the current date returns without notifying.
        if (!isDateChanged(year, monthOfYear, dayOfMonth)) {
            return;
        }
        // Clamps into the bounds, rebuilds the wheels, then tells accessibility services and the
        // listener.
        setDateClamped(year, monthOfYear, dayOfMonth);
        updatePickerRanges();
        notifyDateChanged();
    }


    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state, so the wheels do not restore themselves and are
        // refilled from the saved date in onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    /**
     * Parcels the selected year, zero-based month and day alongside the superclass state.
     */
    private static class SavedState extends BaseSavedState {

        private final int year;

        private final int month;

        private final int day;

        /**
         * Constructor called from {@link CtripWheelDatePicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int year, int month, int day) {
            super(superState);
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // Reads in the order writeToParcel writes, year then month then day; changing one
            // order without the other swaps the fields.
            year = in.readInt();
            month = in.readInt();
            day = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(day);
        }

        @SuppressWarnings("all") // suppress unused and hiding
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Saves the clamped date held in currentCalendar, not the raw wheel values.
        return new SavedState(superState, getYear(), getMonth(), getDayOfMonth());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved date is clamped against whatever bounds are set now, and no listener is
        // called.
        setDateClamped(ss.year, ss.month, ss.day);
        updatePickerRanges();
    }

    /**
     * Initialize the state. If the provided values designate an inconsistent
     * date the values are normalized before updating the spinners.
     *
     * @param year The initial year.
     * @param monthOfYear The initial month <strong>starting from zero</strong>.
     * @param dayOfMonth The initial day of the month.
     * @param onDateChangedListener How user is notified date is changed by
     *            user, can be null.
     */
    public void init(int year, int monthOfYear, int dayOfMonth,
                     OnDateChangedListener onDateChangedListener) {
        // Unlike updateDate this always refreshes and never notifies; the listener is stored
        // afterwards and may be null, which notifyDateChanged checks for.
        setDateClamped(year, monthOfYear, dayOfMonth);
        updatePickerRanges();
        dateChangedListener = onDateChangedListener;
    }


    private boolean isDateChanged(int newYear, int newMonthOfYear, int newDayOfMonth) {
        // True if any of year, zero-based month or day differs from the current date.
        return currentCalendar.get(Calendar.YEAR) != newYear
                || currentCalendar.get(Calendar.MONTH) != newMonthOfYear
                || currentCalendar.get(Calendar.DAY_OF_MONTH) != newDayOfMonth;
    }

    private void setDateClamped(int year, int monthOfYear, int dayOfMonth) {
        // Calendar.set keeps currentCalendar's time of day, and before, after and equals compare
        // full instants, so that time affects the clamp; e.g. with max Dec 31 10:00 and a current
        // time of 15:00, asking for Dec 31 snaps to 10:00.
        currentCalendar.set(year, monthOfYear, dayOfMonth);
        // Below the minimum the date takes minCalendar's exact instant and at or after the maximum
        // it takes maxCalendar's, which is what lets the equals checks in updatePickerRanges
        // match.
        if (currentCalendar.before(minCalendar)) {
            currentCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        } else if (currentCalendar.after(maxCalendar) || currentCalendar.equals(maxCalendar)) {
                currentCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        }
    }

    /**
     * Sets the wheel values, rebuilds ranges, labels and wrapping, then sets the values again at
     * the end because the ranges and labels changed in between.
     */
    private void updatePickerRanges() {

        yearPicker.setValue(currentCalendar.get(Calendar.YEAR));
        monthPicker.setValue(currentCalendar.get(Calendar.MONTH));
        dayPicker.setValue(currentCalendar.get(Calendar.DAY_OF_MONTH));

        // make sure that the days are correctly arranged in the picker
        // wheel
        final boolean isSameDay = minCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)
                && minCalendar.get(Calendar.MONTH) == maxCalendar.get(Calendar.MONTH);
        // Both bounds in the same year and month: day and month wheels run from the lower to the
        // upper bound without wrapping.
        if (isSameDay) { // 同年同月
            dayPicker.setWrapSelectorWheel(false);
            int min = minCalendar.get(Calendar.DAY_OF_MONTH);
            int max = maxCalendar.get(Calendar.DAY_OF_MONTH);
            // arrange the day numbers so that the minDate and maxDate for this
            // month are at the limits of the picker (min on top, max at the
            // bottom). The rest of the days are placed in between the limits,
            // forming an increasing ordered list.
            String[] dis = CtripWheelCVArrays.copyOfRange(dayNames, min - 1, dayCount + min);
            dayPicker.setDisplayedValues(dis);
            dayPicker.setMinValue(min);
            dayPicker.setMaxValue(max);
            // same for month
            monthPicker.setWrapSelectorWheel(false);
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(minCalendar.get(Calendar.MONTH));
            monthPicker.setMaxValue(maxCalendar.get(Calendar.MONTH));
        } else if (minCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)){   // 同年不同月
            if(currentCalendar.get(Calendar.MONTH) == minCalendar.get(Calendar.MONTH)){
                // 当前时间与最小时间同月
                dayPicker.setWrapSelectorWheel(false);
                int min = minCalendar.get(Calendar.DAY_OF_MONTH);
                // getActualMaximum gives the length of the min month, e.g. 30 for April.
                int max = minCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                String[] dis = CtripWheelCVArrays.copyOfRange(dayNames, min - 1, dayCount + min);
                dayPicker.setDisplayedValues(dis);
                dayPicker.setMinValue(min);
                dayPicker.setMaxValue(max);
            }else if(currentCalendar.get(Calendar.MONTH) == maxCalendar.get(Calendar.MONTH)){
                // 当前时间与最大时间同月
                dayPicker.setWrapSelectorWheel(false);
                // getActualMinimum of DAY_OF_MONTH is 1 for a Gregorian calendar, so the wheel
                // starts at the first.
                int min = maxCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                int max = maxCalendar.get(Calendar.DAY_OF_MONTH);
                String[] dis = CtripWheelCVArrays.copyOfRange(dayNames, min - 1, dayCount + min);
                dayPicker.setDisplayedValues(dis);
                dayPicker.setMinValue(min);
                dayPicker.setMaxValue(max);
            }else{
                dayPicker.setWrapSelectorWheel(true);
                int min = currentCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                int max = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayPicker.setDisplayedValues(dayNames);
                dayPicker.setMinValue(min);
                dayPicker.setMaxValue(max);
            }
            // 月份滚轮
            monthPicker.setWrapSelectorWheel(false);
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(minCalendar.get(Calendar.MONTH));
            monthPicker.setMaxValue(maxCalendar.get(Calendar.MONTH));
        } else {    // 不同年
            // Equality holds when setDateClamped copied the bound's instant; a date on the bound's
            // day with another time of day falls through to the same-year checks below.
            if (currentCalendar.equals(minCalendar)) {
                // 最小时间
                dayPicker.setWrapSelectorWheel(false);
                int min = minCalendar.get(Calendar.DAY_OF_MONTH);
                int max = minCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                String[] dis = CtripWheelCVArrays.copyOfRange(dayNames, min - 1, dayCount + min);
                dayPicker.setDisplayedValues(dis);
                dayPicker.setMinValue(min);
                dayPicker.setMaxValue(max);
                // 月份滚轮
                monthPicker.setWrapSelectorWheel(false);
                monthPicker.setDisplayedValues(null);
                monthPicker.setMinValue(minCalendar.get(Calendar.MONTH));
                // From the min month to the year's last month, 11 for a Gregorian calendar.
                monthPicker.setMaxValue(minCalendar.getActualMaximum(Calendar.MONTH));
            } else if (currentCalendar.equals(maxCalendar)) {
                // 最大时间
                dayPicker.setWrapSelectorWheel(false);
                int min = maxCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                int max = maxCalendar.get(Calendar.DAY_OF_MONTH);
                String[] dis = CtripWheelCVArrays.copyOfRange(dayNames, min - 1, dayCount + min);
                dayPicker.setDisplayedValues(dis);
                dayPicker.setMinValue(min);
                dayPicker.setMaxValue(max);
                // 月份滚轮
                monthPicker.setWrapSelectorWheel(false);
                monthPicker.setDisplayedValues(null);
                // From the year's first month up to the max month.
                monthPicker.setMinValue(maxCalendar.getActualMinimum(Calendar.MONTH));
                monthPicker.setMaxValue(maxCalendar.get(Calendar.MONTH));
            }else if(currentCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)){
                // 当前时间与最小时间同年
                if(currentCalendar.get(Calendar.MONTH) == minCalendar.get(Calendar.MONTH)){
                    // 当前时间与最小时间同月
                    dayPicker.setWrapSelectorWheel(false);
                    // In the min month the days start at the min day; other months of the min year
                    // show 1 to the month's length and wrap.
                    int min = minCalendar.get(Calendar.DAY_OF_MONTH);
                    int max = minCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    String[] dis = CtripWheelCVArrays.copyOfRange(dayNames, min - 1, dayCount + min);
                    dayPicker.setDisplayedValues(dis);
                    dayPicker.setMinValue(min);
                    dayPicker.setMaxValue(max);
                }else{
                    dayPicker.setWrapSelectorWheel(true);
                    int min = 1;
                    int max = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    dayPicker.setDisplayedValues(dayNames);
                    dayPicker.setMinValue(min);
                    dayPicker.setMaxValue(max);
                }
                monthPicker.setWrapSelectorWheel(false);
                monthPicker.setDisplayedValues(null);
                monthPicker.setMinValue(minCalendar.get(Calendar.MONTH));
                monthPicker.setMaxValue(minCalendar.getActualMaximum(Calendar.MONTH));
            }else if(currentCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)){
                // 当前时间与最大时间同年
                if(currentCalendar.get(Calendar.MONTH) == maxCalendar.get(Calendar.MONTH)){
                    // 当前时间与最大时间同月
                    dayPicker.setWrapSelectorWheel(false);
                    // In the max month the days run from 1 to the max day without wrapping; other
                    // months of the max year show their full length and wrap.
                    dayPicker.setDisplayedValues(dayNames);
                    dayPicker.setMinValue(maxCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    dayPicker.setMaxValue(maxCalendar.get(Calendar.DAY_OF_MONTH));
                }else{
                    // 当前时间与最大时间不同月
                    dayPicker.setWrapSelectorWheel(true);
                    dayPicker.setDisplayedValues(dayNames);
                    dayPicker.setMinValue(1);
                    dayPicker.setMaxValue(currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                monthPicker.setWrapSelectorWheel(false);
                monthPicker.setDisplayedValues(null);
                monthPicker.setMinValue(maxCalendar.getActualMinimum(Calendar.MONTH));
                monthPicker.setMaxValue(maxCalendar.get(Calendar.MONTH));
            }else{
                // 当前时间与最大/最小时间不同年
                dayPicker.setWrapSelectorWheel(true);
                // A year between the bounds: days 1 to the month's length and all twelve months,
                // both wrapping.
                dayPicker.setDisplayedValues(dayNames);
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                monthPicker.setWrapSelectorWheel(true);
                monthPicker.setDisplayedValues(null);
                monthPicker.setMinValue(0);
                // 11 is the last zero-based month of a Gregorian year.
                monthPicker.setMaxValue(11);
            }
        }

        // Slices the month labels to the wheel's range, e.g. min 3 and max 11 give the 9 names at
        // indexes 3 through 11.
        String[] displayedValues = CtripWheelCVArrays.copyOfRange(monthNames,monthPicker.getMinValue(),monthPicker.getMaxValue()+1);
        monthPicker.setDisplayedValues(displayedValues);

        // 年
        yearPicker.setMinValue(CtripWheelDatePickDialog.minYear);
        // The year range is the static minYear to maxYear whatever the bounds are, without
        // wrapping, and is reapplied on every refresh.
        yearPicker.setMaxValue(CtripWheelDatePickDialog.maxYear);
        yearPicker.setWrapSelectorWheel(false);
        // Values are set again now that every range and label list matches the date.
        yearPicker.setValue(currentCalendar.get(Calendar.YEAR));
        monthPicker.setValue(currentCalendar.get(Calendar.MONTH));
        dayPicker.setValue(currentCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Gets the <code>currentCalendar</code> view's year
     *
     * @return The <code>currentCalendar</code> view's year.
     */
    public int getYear() {
        return currentCalendar.get(Calendar.YEAR);
    }

    /**
     * Gets the <code>currentCalendar</code> view's month
     *
     * @return The <code>currentCalendar</code> view's month.
     */
    public int getMonth() {
        // Zero-based, as in Calendar.
        return currentCalendar.get(Calendar.MONTH);
    }

    /**
     * Gets the <code>currentCalendar</code> view's day of month.
     *
     * @return The <code>currentCalendar</code> view's day of month.
     */
    public int getDayOfMonth() {
        return currentCalendar.get(Calendar.DAY_OF_MONTH);
    }

    private void notifyDateChanged() {
        // Announces the selection before calling the listener with the clamped date.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(this, getYear(),
                    getMonth(), getDayOfMonth());
        }
    }

    private void setImeOptionsFor(CtripWheelNumberPicker picker, int picker_count, int index){
        // Every wheel but the last gets a Next action and the last gets Done, so the keyboard
        // steps through them in display order; with three wheels, indexes 0 and 1 get Next.
        int imeOptions = index<(picker_count-1)?EditorInfo.IME_ACTION_NEXT:EditorInfo.IME_ACTION_DONE;
        final TextView input = (TextView)picker.findViewById(R.id.np__numberpicker_input);
        input.setImeOptions(imeOptions);
    }

    private void hideKeyboard() {
        // Only the first of the three inputs found attached to the input method loses focus, and
        // the keyboard is hidden through this view's window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Returns quietly when the service is unavailable.
        if (imm == null)
            return;
        if (imm.isActive(yearInput)) {
            yearInput.clearFocus();
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }else if(imm.isActive(monthInput)){
            monthInput.clearFocus();
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }else if(imm.isActive(dayInput)){
            dayInput.clearFocus();
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

}
