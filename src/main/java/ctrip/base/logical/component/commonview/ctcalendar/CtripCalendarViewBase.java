/*
 * Shows a scrollable month calendar inside a service fragment, with each month laid out in a
 * ListView as one title row followed by one row per seven day cells. Taps and long presses on day
 * rows become selection callbacks that subclasses override. onCreateView reads options from the
 * extra bundle and inflates the layout, then either builds the date lists at once or waits for the
 * loading layout's success callback to build them and refresh the adapter. WeeksAdapter maps list
 * positions to months through a table of each month's first row, and scrollTo and scrollToDay use
 * that same table to jump to a month or a day.
 */
package ctrip.base.logical.component.commonview.ctcalendar;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.core.util.CallUtil;
import ctrip.base.logical.component.commonview.ctcalendar.CalendarSelectViewHelper.CalendarModel;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.CycleScrollView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.business.R;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历基类
 */
public class CtripCalendarViewBase extends CtripServiceFragment implements
        CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {
    /**
     * Row types passed to each week view through init: getRowType returns MONTHTITLE for the first
     * row of a month and DAYSNUMBER for every week row.
     */
    protected static final int MONTHTITLE = 0;
    protected static final int WEEKTITLE = 1;
    protected static final int DAYSNUMBER = 2;
    protected static final int DAYS_PER_WEEK = 7;
    /**
     * 最小时间
     */
    protected Calendar mMinDate = null;
    /**
     * 最大时间
     */
    protected Calendar mMaxDate = null;
    /**
     * 内容区
     */
    protected LinearLayout mContent;
    /**
     * 小提示区
     */
    protected TextView mTipTextView;
    /**
     * 顶部标题区
     */
    protected CtripTitleView mTitleView;
    /**
     * 上方提示语区域
     */
    protected LinearLayout mTopContainer;
    /**
     * loadingLayout布局
     */
    protected CtripLoadingLayout mPartProcessLayout;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * list的适配器
     */
    protected WeeksAdapter weeksAdapter;

    protected OnCalendarSingleSelectListener calendarSingleSelectListener = null;
    protected OnCalendarDoubleSelectListener calendarDoubleSelectListener = null;
    protected boolean bIsLeft = true; // 是选中了左边or右边
    /**
     * Bitmaps for drawing cells. They are held here and read or replaced through the protected
     * getters and setters; none is created in this class.
     */
    private Bitmap selectBitmap;
    private Bitmap duringBitmap;
    private Bitmap normalBitmap;
    private Bitmap selectBackBitmap;
    private Bitmap workBitmap;
    private Bitmap restBitmap;
    /**
     * Upper bound on months shown: when more month lists are supplied, WeeksAdapter.updateDates
     * keeps only the first nTotalMonth.
     */
    protected int nTotalMonth = 12; // 总共要显示几个月, 默认显示12个月
    /**
     * When true, onCreateView skips loadData and leaves the loading layout running, so the dates
     * are built in businessSuccess instead.
     */
    protected boolean bIsJumpFirst = false; // 是否是第一次跳转
    /**
     * One list of CalendarModel cells per month, which the adapter reads in groups of seven.
     * loadData builds it once, and it is handed to the adapter.
     */
    protected ArrayList<ArrayList<CalendarModel>> allDates = new ArrayList<ArrayList<CalendarModel>>();
    public boolean mShowVacationIcon = true; // 是否显示日历下面的假期图标
    public boolean mShowHolidayBar = false; // 是否显示节日选择条

    protected LinearLayout mHolidayContainer; // 节日条容器
    protected CycleScrollView mHolidayLayout;

    /**
     * Returns only the loading layout as the server interface; the token argument is not used.
     */
    @Override
    public ArrayList<BaseServerInterface> getServerInterfaces(String token) {
        ArrayList<BaseServerInterface> serverInterfaces = new ArrayList<BaseServerInterface>();
        serverInterfaces.add(mPartProcessLayout);
        return serverInterfaces;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // prepareData must run before the views are built, because it sets bIsJumpFirst and
        // mShowHolidayBar, which are read below.
        PageCode = "widget_calendar";
        // 准备数据
        prepareData();
        // 初始化
        mContent = (LinearLayout) inflater.inflate(
                R.layout.common_calendar_layout_v2, null);
        mTitleView = (CtripTitleView) mContent.findViewById(R.id.calendar_title);
        mTopContainer = (LinearLayout) mContent.findViewById(R.id.calendar_tips_id);
        mTipTextView = (TextView) mContent.findViewById(R.id.calendar_tip_tv);
        listView = (ListView) mContent.findViewById(R.id.calendar_list);
        mPartProcessLayout = (CtripLoadingLayout) mContent.findViewById(R.id.calendar_partlayout);
        // The result of the loading layout's request comes back through loadingCallBackListener.
        mPartProcessLayout.setCallBackListener(loadingCallBackListener);
        mHolidayContainer = (LinearLayout) mContent.findViewById(R.id.holiday_container);
        mHolidayLayout = (CycleScrollView) mContent.findViewById(R.id.calendar_holiday);

        // Without a pending jump, the dates are built synchronously and the loading layout's
        // process is removed. Otherwise allDates stays empty until businessSuccess fills it, so
        // the adapter below starts with no months.
        if (!bIsJumpFirst) {
            mPartProcessLayout.removeProcess();
            loadData();
        }
        // 初始化列表适配器
        initWeekApapter();
        // 代码逻辑初始化
        initView();
        // Runs after the adapter is set, because a holiday click scrolls the list.
        initHolidayBar();
        return mContent;
    }

    /**
     * Success builds the dates and pushes them into the existing adapter; failure goes to the
     * overridable doBusinessFail.
     */
    private CtripLoadingCallBackListener loadingCallBackListener = new CtripLoadingCallBackListener() {
        @Override
        public void businessCancel(String processId,
                ResponseModel responseModel) {
        }

        @Override
        public void businessSuccess(String processId, ResponseModel model,
                boolean isExpired) {
            // loadData builds only when allDates is empty, so a later success keeps the first
            // lists. updateDates then recomputes the row table before the list is told to redraw.
            loadData();
            if (weeksAdapter != null) {
                weeksAdapter.updateDates(allDates, nTotalMonth);
                weeksAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void businessFail(String processId, ResponseModel model,
                boolean isExpired) {
            doBusinessFail(processId, model, isExpired);
        }
    };

    public void setCalendarSingleSelectListener(
            OnCalendarSingleSelectListener calendarSingleSelectListener) {
        this.calendarSingleSelectListener = calendarSingleSelectListener;
    }

    public void setCalendarDoubleSelectListener(
            OnCalendarDoubleSelectListener calendarDoubleSelectListener) {
        this.calendarDoubleSelectListener = calendarDoubleSelectListener;
    }

    protected boolean isbIsLeft() {
        return bIsLeft;
    }

    protected void setbIsLeft(boolean bIsLeft) {
        this.bIsLeft = bIsLeft;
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

    /**
     * 获取选中的边框背景
     * 
     * @return
     */
    protected Bitmap getSelectBackBitmap() {
        return selectBackBitmap;
    }

    /**
     * 设置选中的边框背景
     * 
     * @param selectBackBitmap
     */
    protected void setSelectBackBitmap(Bitmap selectBackBitmap) {
        this.selectBackBitmap = selectBackBitmap;
    }

    /**
     * 获取上班前缀显示
     * 
     * @return
     */
    protected Bitmap getWorkBitmap() {
        return workBitmap;
    }

    /**
     * 设置上班前缀
     * 
     * @param workBitmap
     */
    protected void setWorkBitmap(Bitmap workBitmap) {
        this.workBitmap = workBitmap;
    }

    /**
     * 获取休假前缀
     * 
     * @return
     */
    protected Bitmap getRestBitmap() {
        return restBitmap;
    }

    /**
     * 设置休假前缀
     * 
     * @param restBitmap
     */
    protected void setRestBitmap(Bitmap restBitmap) {
        this.restBitmap = restBitmap;
    }

    /**
     * 选中日期的回调
     * 
     * @param calendarModel
     */
    protected void onDateSelected(CalendarModel calendarModel) {
        // Called from WeeksAdapter.onTouch for taps on in-month days. The base version logs and
        // redraws the visible week rows so they show the new state.
        LogUtil.d("base--setSelectedDay");
        refreshListView();
    }

    /**
     * Called from the long-press handler for in-month dates inside the min/max range, just before
     * the popup opens.
     */
    protected void onDateSelectedLong(CalendarModel calendarMode) {
        refreshListView();
    }

    /**
     * Invalidates only the rows currently attached to the list. Rows scrolled out of view are
     * bound again through getView when they return, so they need no redraw here.
     */
    protected void refreshListView() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View childAt = listView.getChildAt(i);
            if (childAt instanceof CtripWeekViewBase) {
                childAt.invalidate();
            }
        }
    }

    /**
     * 供子类扩展
     * 
     * @return
     */
    protected CtripWeekViewBase getCtripWeekView() {
        // Factory used by getView for new rows; returns null when the fragment has no activity.
        return getActivity() != null ? new CtripWeekViewBase(getActivity()) : null;
    }

    /**
     * 供子类扩展
     * 
     * @param ctripWeekViewBase
     */
    protected void setValue(CtripWeekViewBase ctripWeekViewBase) {

    }

    /**
     * 子类复写覆盖
     */
    protected void prepareData() {
        // 准备数据
        if (mExtraData != null) {
            // Bundle.getBoolean yields false for a missing key, so without the flag the dates load
            // immediately in onCreateView.
            bIsJumpFirst = mExtraData.getBoolean("key_calendar_jumpfirst");
            CtripCalendarModel model = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
            if (model != null) {
                mShowVacationIcon = model.getShowVacationIcon();
                mShowHolidayBar = model.getShowHolidayBar();
            }
        }
    }

    /**
     * 供子类扩展
     */
    protected void initView() {

    }

    /**
     * Empty or null text hides the tip view rather than showing a blank line. onCreateView must
     * have run first so that mTipTextView is set.
     */
    public void setTipText(String tipText) {
        if (StringUtil.emptyOrNull(tipText)) {
            mTipTextView.setVisibility(View.GONE);
        } else {
            mTipTextView.setVisibility(View.VISIBLE);
            mTipTextView.setText(tipText);
        }
    }

    /**
     * 初始化假期显示条
     */
    private void initHolidayBar() {
        // The bar is built only when it is requested and the layout has a holiday container.
        if (mHolidayContainer != null && mShowHolidayBar) {
            final ArrayList<CalendarModel> holidayModels = new ArrayList<CalendarModel>();
            List<CalendarModel> models = CalendarSelectViewHelper.getInstance().getHolidayList();
            // The container is hidden when the helper has no holidays, and again below when none
            // falls in range.
            if (models.size() <= 0) {
                mHolidayContainer.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < models.size(); i++) {
                    CalendarModel model = models.get(i);
                    // Keeps holidays within the inclusive range mMinDate..mMaxDate.
                    // Calendar.before and after return false for a null argument, so a null bound
                    // filters nothing.
                    if (!model.getCalendar().before(mMinDate) && !model.getCalendar().after(mMaxDate)) {
                        holidayModels.add(model);
                    }
                }
                if (holidayModels.size() <= 0) {
                    mHolidayContainer.setVisibility(View.GONE);
                } else {
                    mHolidayContainer.setVisibility(View.VISIBLE);
                    mHolidayLayout.setOnItemClickListener(new CycleScrollView.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(final int position) {
                            // Jumps to the holiday's month first and animates the date 300 ms
                            // later, after the list has laid out the new rows. animateSelectedDate
                            // searches only visible rows.
                            scrollTo(holidayModels.get(position).getCalendar());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    animateSelectedDate(holidayModels.get(position).getCalendar());
                                }
                            }, 300);

                            return true;
                        }
                    });
                    // Binds the filtered holidays to mHolidayLayout; no reference to the adapter
                    // is kept here.
                    new AppCycleScrollAdapter(holidayModels, mHolidayLayout, getActivity());
                }
            }
        }
    }

    /**
     * Posts the delayed holiday animation; it is bound to the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Finds the visible row that holds the date and asks that row to animate it. Only cells
     * flagged as within their month match, so a filler cell in a neighbouring month's grid is
     * skipped. Nothing happens if the row is off screen.
     */
    private void animateSelectedDate(Calendar selectedDay) {
        if (selectedDay == null) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View childAt = listView.getChildAt(i);
            if (childAt instanceof CtripWeekViewBase) {
                CtripWeekViewBase weekView = (CtripWeekViewBase) childAt;
                List<CalendarModel> models = weekView.getmDayNumbers();
                for (CalendarModel calendarModel : models) {
                    if (calendarModel.isWithinCurrentMonth()
                            && calendarModel.getCalendar().equals(selectedDay)) {
                        weekView.animateDate(selectedDay);

                    }
                }
            }
        }
    }

    /**
     * 加载日期数据
     */
    protected void loadData() {
        // A detached fragment builds nothing and leaves allDates empty.
        if (getActivity() == null) {
            return;
        }
        // Builds only once; later calls keep the existing lists.
        if (allDates.size() == 0) {
            Calendar minDate = null;
            Calendar maxDate = null;
            Calendar currentDate = null;
            if (mExtraData != null) {
                CtripCalendarModel calendarModel = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
                if (calendarModel != null) {
                    minDate = calendarModel.getmMinDate();
                    maxDate = calendarModel.getmMaxDate();
                    currentDate = calendarModel.getCurrentDate();
                }
            }
            // The helper is seeded with the requested current date, or with the current time when
            // none was passed. It then lists months starting from minDate, which is null when no
            // model was given.
            CalendarSelectViewHelper.getInstance().initData(currentDate == null ? CtripTime.getCurrentCalendar() : currentDate);
            allDates = CalendarSelectViewHelper.getInstance().getAllDates(minDate);
        }

    }

    /**
     * 供子类扩展
     */
    protected void initWeekApapter() {
        // The adapter starts from whatever allDates holds now, which is empty while a jump-first
        // load is pending.
        weeksAdapter = new WeeksAdapter(getActivity(), allDates, nTotalMonth);
        weeksAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // New data changes the row count, so the list is asked to lay itself out again.
                listView.requestLayout();
            }
        });
        // Once a ListView has a footer, it wraps its adapter in a HeaderViewListAdapter, and
        // scrollTo and scrollToDay cast to that wrapper. The footer must therefore be added before
        // setAdapter. The count check keeps a single footer if this method runs again on the same
        // list.
        if (listView.getFooterViewsCount() < 1) {
            View footView = new View(getActivity());
            footView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 10));
            footView.setBackgroundColor(getResources().getColor(R.color.main_bg));
            listView.addFooterView(footView);
        }
        listView.setAdapter(weeksAdapter);
    }

    /**
     * Notifies the adapter's observers, which also trigger requestLayout through the observer
     * registered in initWeekApapter.
     */
    protected void requestAdapterDataChange() {
        if (weeksAdapter != null) {
            weeksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转到时间节点
     *
     * @param selectDate
     */
    protected void scrollTo(Calendar selectDate) {
        if (selectDate == null || listView == null
                || listView.getAdapter() == null) {
            return;
        }
        // Relies on the footer from initWeekApapter, which makes the list's adapter a
        // HeaderViewListAdapter around WeeksAdapter.
        WeeksAdapter adapter = (WeeksAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        List<ArrayList<CalendarModel>> models = adapter.getCalendarModelLists();
        // Months are compared as year*12+month, so December of one year and January of the next
        // differ by 1. Cell 7 of the first month, the first cell of its second row of seven,
        // stands for that month; a first month with 8 or fewer cells makes the method do nothing.
        if (models.size() > 0 && models.get(0).size() > 8) {
            int selectMonthIndex = selectDate.get(Calendar.YEAR) * 12 + selectDate.get(Calendar.MONTH);
            CalendarModel calendarModel = models.get(0).get(7);
            int startMonthIndex = calendarModel.getCalendar().get(Calendar.YEAR) * 12 + calendarModel.getCalendar().get(Calendar.MONTH);
            int monthPosition = selectMonthIndex - startMonthIndex;
            int position;
            // index maps a month offset to that month's title row. Offsets outside the months
            // shown fall back to row 0.
            if (monthPosition >= 0 && monthPosition < adapter.getIndex().length) {
                position = adapter.getIndex()[monthPosition];
            } else {
                position = 0;
            }
            Calendar currentCalendar = DateUtil.getCurrentCalendar();
            int month = currentCalendar.get(Calendar.YEAR) * 12 + currentCalendar.get(Calendar.MONTH);
            int dayOfMonth = currentCalendar.get(Calendar.DAY_OF_MONTH);
            int maxDayOfMonth = currentCalendar.getActualMaximum(Calendar.DATE);
            //选中的是下个月且今天是月末时，位置前移一行
            if (selectMonthIndex - month == 1 && dayOfMonth >= maxDayOfMonth) {
                // Example: today is the last day of its month, the target is next month, and its
                // title is row 40. The selection becomes row 39, the row just above next month's
                // title.
                position = position - 1;
            }
            // setSelection jumps without animation, unlike scrollToDay.
            if (position >= 0) {
                listView.setSelection(position);
            }
        }
    }

    /**
     * 跳转到指定日期
     *
     * @param selectDate
     */
    protected void scrollToDay(Calendar selectDate) {
        if (selectDate == null || listView == null
                || listView.getAdapter() == null) {
            return;
        }
        WeeksAdapter adapter = (WeeksAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        List<ArrayList<CalendarModel>> models = adapter.getCalendarModelLists();
        if (models.size() > 0 && models.get(0).size() > 8) {
            int selectMonthIndex = selectDate.get(Calendar.YEAR) * 12 + selectDate.get(Calendar.MONTH);
            CalendarModel calendarModel = models.get(0).get(7);
            int startMonthIndex = calendarModel.getCalendar().get(Calendar.YEAR) * 12 + calendarModel.getCalendar().get(Calendar.MONTH);
            int monthPosition = selectMonthIndex - startMonthIndex;
            int position;
            if (monthPosition >= 0 && monthPosition < adapter.getIndex().length) {
                position = adapter.getIndex()[monthPosition];
            } else {
                position = 0;
            }
            // MonthDisplayHelper with two arguments starts weeks on Sunday and returns a
            // zero-based row; adding one skips the title row. Example: a title at row 40 and a day
            // in grid row 2 give position 43.
            int day = selectDate.get(Calendar.DAY_OF_MONTH);
            MonthDisplayHelper helper = new MonthDisplayHelper(selectDate.get(Calendar.YEAR), selectDate.get(Calendar.MONTH));
            //获取日期选中日期所在行数
            int rowOf = helper.getRowOf(day);
            //+1用于跳过月份标题的item
            position = position + (rowOf + 1);
            if (position >= 0) {
                // runOnUiThread runs the scroll at once when already on the UI thread and posts it
                // otherwise. Nothing is scrolled if the fragment is detached.
                final int finalPosition = position;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollDuration > 0) {
                                listView.smoothScrollToPositionFromTop(finalPosition, 0, scrollDuration);
                            } else {
                                listView.smoothScrollToPositionFromTop(finalPosition, 0);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Smooth-scroll duration in milliseconds for scrollToDay; any value not above zero, including
     * the default -1, uses the ListView default duration.
     */
    private int scrollDuration = -1;

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }


    /**
     * Flattens the month lists into list rows and handles touches on them. The same instance is
     * the touch listener of every row, so the fragment's touchedView and selectDayView hold the
     * last touched row's state for the gesture listener.
     */
    protected class WeeksAdapter extends BaseAdapter implements View.OnTouchListener {
        private List<ArrayList<CalendarModel>> calendarModelLists = new ArrayList<ArrayList<CalendarModel>>();
        /**
         * 月份位置的索引
         */
        private int[] index;
        /**
         * 由真实数据->视图item的总数
         */
        private int count;
        /**
         * Turns a row's touch stream into tap and long-press callbacks. Because of
         * WeeksGestureListener, onTouchEvent reports true for single taps.
         */
        private GestureDetector gestureDetector;
        /**
         * Popup opened by a long press; onTouch closes it when the finger lifts or the gesture is
         * cancelled.
         */
        public CalendarPopupWindow popupWindow;

        public WeeksAdapter(Context context, ArrayList<ArrayList<CalendarModel>> monthCalendarModels, int nTotalMonth) {
            gestureDetector = new GestureDetector(context, new WeeksGestureListener());
            updateDates(monthCalendarModels, nTotalMonth);
        }

        /**
         * 初始化数据
         *
         * @param monthCalendarModels
         */
        private void updateDates(ArrayList<ArrayList<CalendarModel>> monthCalendarModels, int nTotalMonth) {
            // With at least nTotalMonth months, only the first nTotalMonth are kept, as a subList
            // view of the caller's list; shorter lists are used as given.
            if (monthCalendarModels != null && monthCalendarModels.size() >= nTotalMonth) {
                this.calendarModelLists = monthCalendarModels.subList(0, nTotalMonth);
            } else {
                this.calendarModelLists = monthCalendarModels;
            }
            // Each month takes one title row plus size/7 week rows, and index records the first
            // row of each month. Example: months of 42 and 35 cells give index {0, 7} and count
            // 13.
            this.count = 0;
            this.index = new int[this.calendarModelLists.size()];
            for (int i = 0; i < this.calendarModelLists.size(); i++) {
                this.index[i] = this.count;
                this.count += this.calendarModelLists.get(i).size() / 7 + 1;
            }
        }

        public List<ArrayList<CalendarModel>> getCalendarModelLists() {
            return calendarModelLists;
        }

        public int[] getIndex() {
            return index;
        }

        public void setIndex(int[] index) {
            this.index = index;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items are just row positions; getView derives each row's content from the position
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getRowType fills this list with the row's seven cells for week rows and leaves it
            // empty for title rows.
            ArrayList<CalendarModel> calendars = new ArrayList<CalendarModel>();
            int type = getRowType(position, calendars);//获取type
            String monthTitle = getMonthTitle(position);//获取月份标题显示
            LogUtil.d("dev_calendar", "type = " + type + "  month = " + monthTitle + "  position = " + position);
            // Every row is a CtripWeekViewBase, so rows are reused across types; init overwrites
            // position, cells, type and title each time.
            if (convertView == null) {
                convertView = getCtripWeekView();
                ((CtripWeekViewBase) convertView).setCalendarViewBase(CtripCalendarViewBase.this);
            }
            CtripWeekViewBase weekView = (CtripWeekViewBase) convertView;
            // The subclass hook runs before init, so its settings are in place when the row is
            // bound.
            setValue(weekView);
            weekView.init(position, calendars, type, monthTitle);
            // The adapter handles the row's touches itself; clickable makes the row take the full
            // event stream.
            weekView.setOnTouchListener(this);
            weekView.setClickable(true);
            return weekView;
        }

        /**
         * 获取月份标题显示
         *
         * @param position
         * @return
         */
        private String getMonthTitle(int position) {
            // Finds the month that holds the row the same way getRowType does, and titles only a
            // month's first row, using cell 7 of that month. Example: with index {0, 7}, row 7 is
            // month 1 at offset 0 and gets a title, while row 8 gets an empty string.
            String monthTitleString = "";
            int count = 0;
            int month = 0;
            for (int i = 0; i < index.length; i++) {
                if (position < index[i]) {
                    if (i - 1 >= 0) {
                        count = position - index[i - 1];
                        month = i - 1;
                    } else {
                        count = position;
                    }
                    break;
                } else {
                    if (position >= index[index.length - 1]) {
                        if (index.length - 1 >= 0) {
                            count = position - index[index.length - 1];
                            month = index.length - 1;
                        }
                        break;
                    }
                }
            }
            if (count == 0 && calendarModelLists.get(month).size() > 7) {
                monthTitleString = calendarModelLists.get(month).get(7).getCalendar().get(Calendar.YEAR) + "年" + (calendarModelLists.get(month).get(7).getCalendar().get(Calendar.MONTH) + 1) + "月";
            }
            return monthTitleString;
        }

        /**
         * 返回类型
         *
         * @param position
         * @return
         */
        private int getRowType(int position, ArrayList<CalendarModel> weeksCalendars) {
            // Scans index for the first month start past the position; the month before it holds
            // the row. A position at or past the last month's start belongs to the last month.
            // Offset 0 is the title row, and offset n covers cells (n-1)*7 to (n-1)*7+6. Example:
            // index {0, 7} and position 3 give month 0, offset 3, cells 14 to 20.
            int count = 0;
            int month = 0;
            for (int i = 0; i < index.length; i++) {
                if (position < index[i]) {
                    if (i - 1 >= 0) {
                        count = position - index[i - 1];
                        month = i - 1;
                    } else {
                        count = position;
                    }
                    break;
                } else {
                    if (position < index[index.length - 1]) {
                        continue;
                    }
                    if (index.length - 1 >= 0) {
                        count = position - index[index.length - 1];
                        month = index.length - 1;
                    }
                    break;
                }
            }
            if (count == 0) {
                return MONTHTITLE;
            }
            if (count >= 1) {
                ArrayList<CalendarModel> list = new ArrayList<CalendarModel>();
                for (int j = 0; j < 7; j++) {
                    list.add(calendarModelLists.get(month).get((count - 1) * 7 + j));
                }
                weeksCalendars.addAll(list);
            }
            return DAYSNUMBER;
        }

        public View getSelectDayView() {
            return selectDayView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Lifting the finger or a cancelled gesture closes the long-press popup.
            if (popupWindow != null && popupWindow.isShowing()) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                        event.getAction() == MotionEvent.ACTION_UP) {
                    popupWindow.dismiss();
                }
            }
            // Stored for onLongPress, which receives only the MotionEvent and needs the row the
            // event came from.
            touchedView = v;
            boolean onTouchEvent = gestureDetector.onTouchEvent(event);
            // Returning false lets the list keep handling the stream. Only a single tap on an
            // enabled list reaches the selection code below.
            if (!listView.isEnabled() || !onTouchEvent) {
                return false;
            }
            final CtripWeekViewBase weekView = (CtripWeekViewBase) v;
            boolean bRet = true;
            switch (weekView.getType()) {
                case DAYSNUMBER:
                    CalendarModel calendarModel = weekView.getDateFromOffset(event.getX());
                    selectDayView = weekView.getSelectDayPopView(event.getX());
                    int itemWidth = weekView.getItemWidth();
                    // Snaps the touch x to the left edge of its column: itemWidth 100 and x 250
                    // give 200. The popup view's tag then holds that x and the row's on-screen y.
                    int position = (int) (event.getX() / itemWidth) * itemWidth;
                    int[] location = new int[2];
                    weekView.getLocationOnScreen(location);
                    location[0] = position;
                    selectDayView.setTag(location);
                    // Taps on cells outside the month are ignored; unlike a long press, a tap gets
                    // no min/max check here.
                    if (calendarModel != null && calendarModel.isWithinCurrentMonth()) {
                        notifyDateSelected(calendarModel);
                    }
                    break;
                default:
                    break;
            }
            return bRet;
        }

        private void notifyDateSelected(CalendarModel modelSelected) {
            onDateSelected(modelSelected);
        }

        private void notifyDateSelectedLong(CalendarModel modelSelected) {
            onDateSelectedLong(modelSelected);
        }

        /**
         * Scroll and fling report false, so onTouch returns false and the list still receives
         * those events.
         */
        class WeeksGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Uses the row stored by onTouch, because the long press arrives here without a
                // view.
                if (touchedView != null && listView.isEnabled()
                        && touchedView instanceof CtripWeekViewBase) {
                    CtripWeekViewBase weekView = (CtripWeekViewBase) touchedView;
                    if (weekView.getType() == DAYSNUMBER) {
                        final CalendarModel calendarModel = weekView.getDateFromOffset(e.getX());
                        // A long press selects only in-month dates within mMinDate..mMaxDate. A
                        // null bound does not restrict, because Calendar.before and after return
                        // false for null.
                        if (calendarModel != null && calendarModel.isWithinCurrentMonth() &&
                                !calendarModel.getCalendar().before(mMinDate) &&
                                !calendarModel.getCalendar().after(mMaxDate)) {
                            notifyDateSelectedLong(calendarModel);
                            popupWindow = new CalendarPopupWindow(weekView.getContext(), calendarModel, weekView.getSelectDayPopView(e.getX()));
                            int[] location = new int[2];
                            weekView.getLocationOnScreen(location);
                            int itemWidth = weekView.itemWidth;
                            // Centres the popup over the pressed cell: the cell index times
                            // itemWidth, plus the loading layout's left padding, minus half of how
                            // much wider the popup is than a cell. Example: index 3, itemWidth
                            // 100, padding 10 and a popup 160 wide give 300 + 10 - 30 = 280.
                            int x = (weekView.getmDayNumbers().indexOf(calendarModel) * itemWidth) + (mPartProcessLayout.getPaddingLeft()) - (popupWindow.mWindowWidth - weekView.itemWidth) / 2;
                            // The y offset places the popup's bottom edge at the row's top edge on
                            // screen.
                            popupWindow.showAtLocation(weekView, Gravity.NO_GRAVITY, x, location[1] - popupWindow.mWindowHeight);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared between the adapter's touch handler and the gesture listener: the popup view of the
     * last tapped cell and the last touched row.
     */
    private View selectDayView;
    private View touchedView;

    @Override
    public void onDestroyView() {
        // Resets the calendar model of the helper obtained through getInstance before the view
        // goes away; loadData seeds it again through initData.
        CalendarSelectViewHelper.getInstance().resetCalendarModel();
        super.onDestroyView();
    }

    public interface OnCalendarSingleSelectListener {
        /**
         * 单选日期回调
         */
        public void onCalendarSingleSelected(Calendar selectedCalendar);
    }

    public interface OnCalendarDoubleSelectListener {
        /**
         * 双选日期回调
         */
        public void onCalendarDoubleSelected(Calendar beginCalendar, Calendar endCalendar);
    }

    @Override
    public void onSingleBtnClick(String tag) {
        // Only the plain error dialog's button closes the screen, and only when the host is
        // CalendarSelectActivity.
        if (!StringUtil.emptyOrNull(tag) && tag.equals("error dialog")) {

            if (getActivity() != null && getActivity() instanceof CalendarSelectActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag) && "error dialog with call".equals(tag)) {
            // The call variant dials the number from ChannelManageUtil first, then closes the
            // calendar activity.
            CallUtil.makeCall(mCtripBaseActivityV2, ChannelManageUtil.getTelNumberStr(), null, null);
            if (getActivity() != null && getActivity() instanceof CalendarSelectActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Declining the call also closes the calendar activity, without dialing.
        if (!StringUtil.emptyOrNull(tag) && "error dialog with call".equals(tag)) {
            if (getActivity() != null && getActivity() instanceof CalendarSelectActivity) {
                getActivity().finish();
            }
        }
    }

    protected void doBusinessFail(String processId, ResponseModel model,
            boolean isExpired) {
        // Shows the error dialog through CtripDialogManager and passes this fragment, which
        // implements both dialog callbacks handled above.
        CtripDialogManager.processErrorDialog(model, this, (CtripBaseActivityV2) getActivity(), true);
    }

    /**
     * 供子类扩展，父类中不需要处理
     */
    protected void finishAnimation() {

    }
}
