/*
 * Shows a scrollable calendar of months as rows in a ListView and reports the day a user taps.
 * Each month becomes a month-title row, a weekday-title row and one row per seven day cells.
 * CalendarWeeksAdapter precomputes the first row of each month and maps every list position back
 * to a month and a row within it. A tap on a day row is resolved to a cell by its x offset and
 * passed to onDateSelected. Data is loaded when the view is created, or later when the loading
 * layout reports success if the fragment was opened with the jump-first flag.
 */
package ctrip.base.logical.component.commonview.calender;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.core.util.CallUtil;
import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.business.R;
import ctrip.business.ViewModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CtripCalendarViewBase extends CtripServiceFragment implements
        CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {
    /**
     * View 的类型
     */
    protected static final int MONTHTITLE = 0;
    /**
     * Row types returned by fillWeekRow and checked in onTouch: only DAYSNUMBER rows respond to
     * taps.
     */
    protected static final int WEEKTITLE = 1;
    protected static final int DAYSNUMBER = 2;

    /**
     * Each month's cell list is read in groups of this size, so its length divided by 7 gives that
     * month's number of week rows.
     */
    protected static final int DAYS_PER_WEEK = 7;

    public interface OnCalendarSingleSelectListener {
        /**
         * 单日期选择监听器
         */
        public void onCalendarSingleSelected(Calendar date);
    }

    /**
     * Each listener field stays null until its setter is called.
     */
    protected OnCalendarSingleSelectListener calendarSingleSelectListener = null;

    public interface OnCalendarDoubleSelectListener {
        /**
         * 双日期选择监听器（开始日期和结束日期）
         */
        public void onCalendarDoubleSelected(Calendar fromdate, Calendar todate);
    }

    protected OnCalendarDoubleSelectListener calendarDoubleSelectListener = null;

    public interface OnCalendarSingleModelSelectListener {
        /**
         * 单日期选择监听器，带ViewModel
         */
        public void onCalendarSingleModelSelected(ViewModel model);
    }

    protected OnCalendarSingleModelSelectListener calendarSingleModelSelectListener = null;

    public interface OnCalendarHotelDetailSelectListener {
        public void onCalendarHotelDetailSelected(Calendar fromdate,
                                                  boolean bForward, int nIndex);
    }

    protected OnCalendarHotelDetailSelectListener calendarHotelDetailSelectListener = null;

    public interface OnCalendarAbroadHotelDetailSelectListener {
        public void onCalendarAbroadHotelDetailSelected(Calendar fromdate,
                                                        int nCount, int nAdult, boolean bIsEdit);
    }

    protected OnCalendarAbroadHotelDetailSelectListener calendarAbroadHotelDetailSelectListener = null;

    protected boolean bIsLeft = true;
    private ListView calendarListView;
    protected LinearLayout mContent;
    protected CtripTitleView mTitleView;
    protected CtripLoadingLayout mPartProcessLayout;

    private Bitmap selectBitmap;// 选中背景图片
    /**
     * These bitmaps are only stored and returned by the protected accessors. setValue, called for
     * every row, is where a subclass can hand them to the row view.
     */
    private Bitmap duringBitmap;
    private Bitmap normalBitmap;
    private Bitmap selectBackBitmap;

    private Bitmap weekBgBitmap;
    private Bitmap monthBgBitmap;

    /**
     * Passed to the adapter as the month count. If allDates holds fewer months than this, the
     * adapter keeps an empty month list and the calendar shows no rows.
     */
    protected int nTotalMonth = 12;// 显示多少个月的内容

    protected CalendarWeeksAdapter weeksAdapter;
    /**
     * One list of day cells per month, filled lazily on the first loadData and reused on later
     * loads.
     */
    protected ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates;

    /**
     * Set from the extras in prepareData. When true, onCreateView skips the immediate load and
     * data arrives through loadingCallBackListener.businessSuccess.
     */
    protected boolean bIsJumpFirst = false;

    @Override
    public ArrayList<BaseServerInterface> getServerInterfaces(String tag) {
        ArrayList<BaseServerInterface> interfaces = new ArrayList<BaseServerInterface>();
        interfaces.add(mPartProcessLayout);
        return interfaces;
    }

    /**
     * The order matters: prepareData must run first so bIsJumpFirst is known. The loading layout
     * must be found and given its callback before any load. initView runs last, after the list and
     * title views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PageCode = "widget_calendar";
        prepareData();

        mContent = (LinearLayout) inflater.inflate(
                R.layout.common_calendar_layout, null);
        mTitleView = (CtripTitleView) mContent.findViewById(R.id.calendar_title);

        calendarListView = (ListView) mContent.findViewById(R.id.calendar_list);

        mPartProcessLayout = (CtripLoadingLayout) mContent
                .findViewById(R.id.calendar_partlayout);
        mPartProcessLayout.setCallBackListener(loadingCallBackListener);

        // With no jump flag, the progress indicator is removed and the adapter is built at once.
        // Otherwise the list stays empty until the loading callback succeeds.
        if (!bIsJumpFirst) {
            // 不是跳转时，创建View时即加载数据
            mPartProcessLayout.removeProcess();
            loadData();
        }
        initView();

        return mContent;
    }

    public void setCalendarSingleSelectListener(
            OnCalendarSingleSelectListener calendarSelectListener) {
        this.calendarSingleSelectListener = calendarSelectListener;
    }

    public void setCalendarSingleModelSelectListener(
            OnCalendarSingleModelSelectListener calendarSelectListener) {
        this.calendarSingleModelSelectListener = calendarSelectListener;
    }

    public void setCalendarDoubleSelectListener(
            OnCalendarDoubleSelectListener calendarSelectListener) {
        this.calendarDoubleSelectListener = calendarSelectListener;
    }

    public void setCalendarHotelDetailSelectListener(
            OnCalendarHotelDetailSelectListener calendarSelectListener) {
        this.calendarHotelDetailSelectListener = calendarSelectListener;
    }

    public void setCalendarAbroadHotelDetailSelectListener(
            OnCalendarAbroadHotelDetailSelectListener calendarSelectListener) {
        this.calendarAbroadHotelDetailSelectListener = calendarSelectListener;
    }

    protected boolean isbIsLeft() {
        return bIsLeft;
    }

    protected void setbIsLeft(boolean bIsLeft) {
        this.bIsLeft = bIsLeft;
    }

    protected Bitmap getMonthBgBitmap() {
        return monthBgBitmap;
    }

    protected void setMonthBgBitmap(Bitmap monthBgBitmap) {
        this.monthBgBitmap = monthBgBitmap;
    }

    protected Bitmap getWeekBgBitmap() {
        return weekBgBitmap;
    }

    protected void setWeekBgBitmap(Bitmap weekBgBitmap) {
        this.weekBgBitmap = weekBgBitmap;
    }

    protected Bitmap getSelectBitmap() {
        return selectBitmap;
    }

    protected void setSelectBitmap(Bitmap selectBitmap) {
        this.selectBitmap = selectBitmap;
    }

    protected Bitmap getDuringBitmap() {
        return duringBitmap;
    }

    protected void setDuringBitmap(Bitmap duringBitmap) {
        this.duringBitmap = duringBitmap;
    }

    protected Bitmap getNormalBitmap() {
        return normalBitmap;
    }

    protected void setNormalBitmap(Bitmap normalBitmap) {
        this.normalBitmap = normalBitmap;
    }

    protected Bitmap getSelectBackBitmap() {
        return selectBackBitmap;
    }

    protected void setSelectBackBitmap(Bitmap selectBackBitmap) {
        this.selectBackBitmap = selectBackBitmap;
    }

    /**
     * The base version only refreshes the adapter. The observer registered in loadData then
     * requests a new layout of the list. Subclasses can override to record the selection first.
     */
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel model) {
        LogUtil.d("base--setSelectedDay");
        weeksAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null when the fragment is not attached to an activity.
     */
    protected CtripWeekViewBase getCtripWeekView() {
        if (getActivity() != null) {
            return new CtripWeekViewBase(getActivity());
        }
        return null;
    }

    /**
     * Empty hook called in getView for every row, before the row's init, whether the view is new
     * or recycled.
     */
    protected void setValue(CtripWeekViewBase itemView) {
    }

    /**
     * 读取传入参数，判断是否为跳转进入
     */
    protected void prepareData() {
        // Bundle.getBoolean yields false when the key is absent, so a missing flag means load
        // immediately.
        if (mExtraData != null) {
            bIsJumpFirst = mExtraData.getBoolean("key_calendar_jumpfirst");
        }
    }

    protected void initView() {

    }

    /**
     * 加载数据，把数据转换为列表(分组列表有分区头)
     */
    protected void loadData() {
        // Does nothing while detached, since the adapter, footer view and colour lookup all need
        // the activity.
        if (getActivity() == null)
            return;
        // Month data is fetched once. A later call, such as one from businessSuccess, builds a new
        // adapter over the same lists.
        if (allDates == null) {
            allDates = CalendarSelectViewHelper.getInstance().getAllDates(null);
        }
        weeksAdapter = new CalendarWeeksAdapter(getActivity(), allDates,
                nTotalMonth);
        // Any notifyDataSetChanged, for example from onDateSelected, triggers requestLayout so the
        // row views are measured and drawn again.
        weeksAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                calendarListView.requestLayout();
            }
        });

        // The footer count check keeps repeated loadData calls from stacking extra 10-pixel
        // spacers below the last month.
        if (calendarListView.getFooterViewsCount() < 1) {
            View v = new View(getActivity());
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 10);
            v.setLayoutParams(lp);
            v.setBackgroundColor(getResources().getColor(R.color.main_bg));
            calendarListView.addFooterView(v);
        }
        // Because a footer exists, ListView wraps this adapter in a HeaderViewListAdapter, which
        // scrollTo depends on when it casts getAdapter().
        calendarListView.setAdapter(weeksAdapter);
    }

    /**
     * 滚动月份
     *
     * @param currentCalendar
     */
    protected void scrollTo(Calendar currentCalendar) {

        // Returns silently when there is no target, no list, or no adapter yet, so callers may
        // invoke it before data is loaded.
        if (currentCalendar == null)
            return;
        if (calendarListView == null)
            return;
        if (calendarListView.getAdapter() == null)
            return;
        // Unwraps the HeaderViewListAdapter that ListView creates because of the footer added in
        // loadData.
        CalendarWeeksAdapter wrappedAdapter = (CalendarWeeksAdapter) ((HeaderViewListAdapter) calendarListView
                .getAdapter()).getWrappedAdapter();
        List<ArrayList<CalendarSelectViewHelper.CalendarModel>> months = wrappedAdapter.getMonths();
        int currentselecttotal = 0;
        if (months.size() > 0) {
            // Requiring more than eight cells ensures index 7 exists. The eighth cell, the first
            // of the second week row, is read as the first month's year and month.
            if (months.get(0).size() > 8) {
                currentselecttotal = currentCalendar.get(Calendar.YEAR) * 12
                        + currentCalendar.get(Calendar.MONTH);
                int currentstarttotal = 0;
                Calendar currentstartCalendar = months
                        .get(0)
                        .get(7).getCalendar();
                currentstarttotal = currentstartCalendar.get(Calendar.YEAR)
                        * 12 + currentstartCalendar.get(Calendar.MONTH);
                // Months are flattened to year*12+month. If the first displayed month flattens to
                // T and the target to T+2, nSelectIndex is 2 and the list jumps to starts[2]. A
                // target outside the displayed range leaves the position at 0.
                int nSelectIndex = currentselecttotal - currentstarttotal;
                int setposstion = 0;
                int[] starts = wrappedAdapter.getMonthStartRows();
                if (nSelectIndex >= 0 && nSelectIndex < starts.length) {
                    setposstion = starts[nSelectIndex];
                }
                Calendar currenttime = DateUtil.getCurrentCalendar();
                int currenttimetotal = currenttime.get(Calendar.YEAR) * 12
                        + currenttime.get(Calendar.MONTH);
                // When today is the last day of its month and the target is the next month, the
                // position steps back one row, onto the last week row of the current month.
                if (currentselecttotal - currenttimetotal == 1) {
                    if (currenttime.get(Calendar.DATE) >= currenttime
                            .getActualMaximum(Calendar.DATE))
                        setposstion--;
                }
                // Guards against the decrement above producing -1 when the target row was 0.
                if (setposstion >= 0)
                    calendarListView.setSelection(setposstion);

            }
        }
    }

    @Override
    public void onSingleBtnClick(String tag) {
        // The error-dialog button closes the host only when it is a CalendarSelectActivity. Other
        // hosts keep running.
        if (!StringUtil.emptyOrNull(tag) && tag.equals("error dialog") && getActivity() != null
                && getActivity() instanceof CalendarSelectActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag) && "error dialog with call".equals(tag)) {
            // The call is placed before the activity is finished, using mCtripBaseActivityV2
            // rather than getActivity().
            CallUtil.makeCall(mCtripBaseActivityV2, ChannelManageUtil.getTelNumberStr(), null, null);
            if (getActivity() != null && getActivity() instanceof CalendarSelectActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Declining the call option also closes a CalendarSelectActivity host, so both buttons of
        // that dialog leave the calendar.
        if (!StringUtil.emptyOrNull(tag) && "error dialog with call".equals(tag) && getActivity() != null
                && getActivity() instanceof CalendarSelectActivity) {
            getActivity().finish();
        }
    }

    /**
     * 按周展示日期的列表适配器，每个月依次为月份标题、星期标题和若干周
     */
    class CalendarWeeksAdapter extends BaseAdapter implements View.OnTouchListener {

        /**
         * Total number of list rows across all months, returned by getCount.
         */
        private int rowCount;// 展示的行数
        /**
         * Index i holds the list position of month i's title row. Its week-title row follows at +1
         * and its first week row at +2.
         */
        private int[] monthStartRows;// 每个月的起始行
        private List<ArrayList<CalendarSelectViewHelper.CalendarModel>> months = new ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>>();
        private GestureDetector detector;

        public CalendarWeeksAdapter(
                Context context,
                ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allMonths,
                int monthCount) {

            // Used in onTouch to tell a tap from a scroll or fling.
            detector = new GestureDetector(context, new TapOnlyGestureListener());

            // months remains an empty list unless at least monthCount months are supplied. subList
            // returns a view backed by allMonths rather than a copy.
            if (allMonths != null && allMonths.size() >= monthCount) {
                months = allMonths.subList(0, monthCount);
            }
            computeMonthStartRows();
        }

        /**
         * Each month takes its week rows plus two title rows. Month sizes of 35 and 42 cells give
         * 7 and 8 rows, so starts are [0, 7] and rowCount is 15.
         */
        private void computeMonthStartRows() {
            this.rowCount = 0;
            monthStartRows = new int[months.size()];
            for (int i = 0; i < months.size(); i++) {
                monthStartRows[i] = this.rowCount;
                this.rowCount += months.get(i).size() / DAYS_PER_WEEK + 2;
            }
        }

        public List<ArrayList<CalendarSelectViewHelper.CalendarModel>> getMonths() {
            return months;
        }

        public int[] getMonthStartRows() {
            return monthStartRows;
        }

        @Override
        public int getCount() {
            return rowCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The row's cells and type are recomputed from the position on every call, so a
            // recycled view never keeps a previous row's dates.
            ArrayList<CalendarSelectViewHelper.CalendarModel> data = new ArrayList<CalendarSelectViewHelper.CalendarModel>();
            int nType = fillWeekRow(position, data);

            String actionBarTitle = getMonthTitle(position);

            // A new row view is linked back to this fragment only once, when it is created.
            // Recycled views keep that link.
            if (convertView == null) {
                convertView = getCtripWeekView();
                ((CtripWeekViewBase) convertView).setCalendarViewBase(CtripCalendarViewBase.this);
            }

            CtripWeekViewBase reusableCtripWeekView = (CtripWeekViewBase) convertView;
            setValue(reusableCtripWeekView);
            reusableCtripWeekView.init(position, data, nType, actionBarTitle);
            // Every row routes touches to this adapter, which decides whether the touch was a tap
            // on a day.
            reusableCtripWeekView.setOnTouchListener(this);
            reusableCtripWeekView.setClickable(true);
            return reusableCtripWeekView;
        }

        /**
         * 月份标题行返回“年月”文字，其余行返回空串
         *
         * @param position
         * @return
         */
        private String getMonthTitle(int position) {
            // Finds the month containing the position by scanning monthStartRows, then makes the
            // position relative to that month. With starts [0, 7], position 9 passes the last
            // start, so it becomes month 1 at offset 2. Position 3 is below starts[1], so it
            // becomes month 0 at offset 3.
            int month = 0;
            int i = 0;
            while (true) {
                // Reached only when monthStartRows is empty. The offset is forced to 0.
                if (i >= monthStartRows.length) {
                    position = 0;
                    break;
                }
                // The first start greater than the position marks the following month, so the loop
                // steps back one month and subtracts that month's start.
                if (position < monthStartRows[i]) {
                    i--;
                    if (i >= 0) {
                        position -= monthStartRows[i];
                        month = i;
                    }
                    break;
                }
                // While the position precedes the last month's start, the scan continues to the
                // next month. Otherwise the last month is taken directly.
                if (position < monthStartRows[monthStartRows.length - 1]) {
                    i++;
                    continue;
                }
                month = monthStartRows.length - 1;
                position -= monthStartRows[month];
                break;
            }

            // Only offset 0 (the title row) gets a title. It is built from the eighth cell, with
            // Calendar.MONTH raised by one because it counts from zero.
            if (position == 0 && months.get(month).size() > 7) {
                return months.get(month).get(7).getCalendar()
                        .get(Calendar.YEAR)
                        + "年"
                        + (months.get(month).get(7).getCalendar()
                        .get(Calendar.MONTH) + 1) + "月";
            }
            return "";
        }

        /**
         * 返回行的类型：月份标题、星期标题或日期行，日期行的日期填入targetWeekRow
         *
         * @param position
         * @return
         */
        private int fillWeekRow(int position,
                                ArrayList<CalendarSelectViewHelper.CalendarModel> targetWeekRow) {
            // Uses the same month lookup as getMonthTitle, but falls back to month 0 when no
            // earlier month exists. Offset 0 is the month title, offset 1 the week title, and 2 or
            // more a week row.
            int month = 0;
            while (true) {
                if (month >= monthStartRows.length) {
                    position = 0;
                    month = 0;
                    break;
                }
                if (position < monthStartRows[month]) {
                    month--;
                    if (month >= 0) {
                        position -= monthStartRows[month];
                    } else {
                        month = 0;
                    }
                    break;
                }
                if (position < monthStartRows[monthStartRows.length - 1]) {
                    month++;
                    continue;
                }
                month = monthStartRows.length - 1;
                if (month >= 0) {
                    position -= monthStartRows[month];
                } else {
                    month = 0;
                }
                break;
            }

            // Week row k of a month, at offset k+2, holds cells k*7 to k*7+6 of that month's list.
            // Offset 3 therefore copies cells 7 to 13.
            if (position > 1) {
                ArrayList<CalendarSelectViewHelper.CalendarModel> weekRow = new ArrayList<CalendarSelectViewHelper.CalendarModel>();
                for (int i = 0; i < DAYS_PER_WEEK; i++) {
                    weekRow.add(months.get(month).get((position - 2) * DAYS_PER_WEEK + i));
                }
                targetWeekRow.addAll(weekRow);
            } else if (position == 1) {
                return WEEKTITLE;
            } else if (position == 0) {
                return MONTHTITLE;
            }
            // Reached only through the week-row branch, after the seven cells have been appended
            // to the caller's list.
            return DAYSNUMBER;
        }

        /**
         * Taps on title rows are still consumed but select nothing. Day rows map the touch's x
         * coordinate to one of their seven cells.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // 只在单击抬起时处理日期选择
            if (calendarListView.isEnabled() && detector.onTouchEvent(motionEvent)) {
                CtripWeekViewBase itemView = (CtripWeekViewBase) view;
                if (itemView.getType() == DAYSNUMBER) {
                    CalendarSelectViewHelper.CalendarModel model = itemView.getDateFromOffset(motionEvent.getX());
                    // Cells that lie outside their own month, or positions that resolve to no
                    // cell, are ignored.
                    if (model != null && model.isWithinCurrentMonth()) {
                        notifyDateSelected(model);
                        LogUtil.e("onTouch" + model.getCalendar().get(Calendar.YEAR) + "/"
                                + (model.getCalendar().get(Calendar.MONTH) + 1) + "/" + model.getCalendar().get(Calendar.DAY_OF_MONTH));
                    }
                }
                // Returning true only for a recognised tap lets scroll gestures reach the
                // ListView, since the detector reports false for them.
                return true;
            }
            return false;
        }

        private void notifyDateSelected(CalendarSelectViewHelper.CalendarModel date) {
            onDateSelected(date);
        }

        /**
         * Makes the detector report true only for a single tap's up event. Scroll and fling report
         * false.
         */
        class TapOnlyGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // 滑动交给ListView处理
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return false;
            }
        }
    }

    /**
     * Callbacks from the loading layout: success builds the list, failure shows the error dialog,
     * and cancel does nothing.
     */
    private CtripLoadingCallBackListener loadingCallBackListener = new CtripLoadingCallBackListener() {

        @Override
        public void businessSuccess(String tag, ResponseModel model,
                                    boolean isGoback) {
            // This is how data arrives when bIsJumpFirst skipped the load in onCreateView.
            loadData();
        }

        @Override
        public void businessFail(String tag, ResponseModel model,
                                 boolean isGoback) {
            // The fragment is passed as the dialog callback target, so the error dialog's buttons
            // return to onSingleBtnClick, onPositiveBtnClick or onNegtiveBtnClick here.
            CtripDialogManager
                    .processErrorDialog(model, CtripCalendarViewBase.this,
                            (CtripBaseActivityV2) getActivity(), true);
        }

        @Override
        public void businessCancel(String tag, ResponseModel model) {

        }
    };

}
