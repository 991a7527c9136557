/*
 * Abstract selection screen with a list, a touch index strip and a top bar holding a search field,
 * a two-tab switch or both. onCreateView calls initTypeData first, then wires the views and builds
 * the top bar. Each onResume reads data on a background thread, then runs initPageData,
 * initIndexLayout and initListLayout on the UI thread. refreshLayout repeats those three steps on
 * the loaded data when the tab changes or the user accepts an update. doShow offers the update
 * dialog or posts a failure notification, and declining the dialog makes onDestroy start the
 * update.
 */
package ctrip.base.logical.component.commonview.listchoice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CitySelectController;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.CtripTabGroupButton;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ListChoiceFragment
 * @Description: 基本选择器列表类
 */
public abstract class ListChoiceFragment<T> extends CtripBaseFragmentV2 implements CtripExcuteDialogFragmentCallBack,CitySelectController.CityIncrementalUpdateListener {
    
    /**
     * initTopLayout hides the tabs for SEARCH and the search field for SWITCH. Any other value,
     * SEARCH_SWITCH included, keeps both and resizes the top layout; computeListHeight counts two
     * bars for SEARCH_SWITCH.
     */
    protected static final int TOP_LAYOUT_SEARCH = 1;
    protected static final int TOP_LAYOUT_SWITCH = 2;
    protected static final int TOP_LAYOUT_SEARCH_SWITCH = 4;
    
    /**
     * A fixed id, so a new notification replaces the previous one and dismissNotification can
     * cancel it.
     */
    private static final int NOTIFICATION_ID = 90474023;
    
    /**
     * The click listener reads this list by row position, so its order must match the rows of
     * mChoiceAdapter.
     */
    protected List<T> data = new ArrayList<T>(); //列表数据
    /**
     * Each entry becomes one equal-height label in the index strip, and the touch listener divides
     * the strip height by this size.
     */
    protected List<String> indexData = new ArrayList<String>(); //索引数据
    
    protected LinearLayout mTopLayout, mIndexLayout;
    private CtripTitleView titleView;
    protected int mTopLayoutType = TOP_LAYOUT_SWITCH;
    private ListView listView;
    protected ListChoiceAdapter<T> mChoiceAdapter;
    protected int itemHeight;
    protected int itemTitleHeight;
    protected CtripTabGroupButton mTabButton;
    /**
     * True means tab 0 is selected. It is changed only by the tab listener and sets the default
     * tab in initTopLayout.
     */
    protected boolean isLeftSelected = true;
    
    protected ChoiceListener<T> listener;

    private NotificationManager notificationManager;
    /**
     * Set false when the user declines the update dialog; onDestroy then starts the update and
     * sets it back to true.
     */
    protected boolean mIsIncrementUpdate = true;
    
    /**
     * When false, a click keeps the page open and marks the clicked item in currentModel instead.
     */
    protected boolean mIsNeedDismiss = true;
    
    protected String mActionCodePrefix;
    
    protected boolean mIsBanklist;
    
    /**
     * The last clicked item, set only when mIsNeedDismiss is false.
     */
    protected T currentModel;
    
    protected String mTitleStr;
    protected String mHintStr;
    
    /* 返回主页面数据的监听器 */
    public interface ChoiceListener<T> {
        void onChoiceListener(T data);
    }
    
    public interface SearchPageItemClickListener<T> {
        void searchPageItemClick(T data);
    }
    
    /**
     * Called at the end of onCreateView; onDestroy removes this fragment from
     * CitySelectController's listeners whether or not a subclass registered it.
     */
    protected void regIncrementUpdateListener() {
        // override in subclass
    }
    
    /**
     * Passed to updateCityIncremental, both when the dialog is accepted and from onDestroy.
     */
    protected int getIncrementUpdateType() {
        return 0;
    }
    
    /**
     * The number shown in the update dialog; zero or less suppresses the dialog.
     */
    protected int getIncrementUpdateCount() {
        return 0;
    }
    
    /**
     * 处理list的item点击
     */
    protected abstract void processItemClick(T data);
    
    /**
     * 依逻辑程序实际需要，跳转到搜索页或国内国外切换页
     */
    protected abstract void skipSearchPage();
    
    /**
     * Empty hook that this class never calls.
     */
    protected void recordRightTabUserOpt(String actionCode) {
        
    }
    
    /**
     * 根据逻辑信息初始化数据
     */
    protected abstract void initTypeData();
    
    /**
     * 初始化页面数据
     */
    protected abstract void initPageData();
    
    /**
     * 初始化列表Layout
     */
    protected abstract void initListLayout();
    
    
    /**
     * 根据手指滑动位置定位list索引位置
     */
    protected abstract int getPosByTouchIndex(int index);
    
    /**
     * 开启线程准备数据
     */
    protected void preparData() {
        // readDataFromDB runs off the UI thread, so it must only fill fields and never touch
        // views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                readDataFromDB();

                final Activity activity = getActivity();
                // If the fragment has been detached by the time the read ends, the views are not
                // rebuilt.
                if(activity == null)
                    return;
                
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        // Page data comes first because the index and list layouts are built from
                        // what it prepares.
                        initPageData();
                        initIndexLayout();
                        initListLayout();
                    }
                });
            }
        }).start();
    }
    
    /**
     * 从db读取所需数据,该方法运行于子线程中
     */
    protected abstract void readDataFromDB();
    
    /**
     * 初始化顶部布局
     */
    protected void initTopLayout() {
        LayoutInflater mInflater = LayoutInflater.from(CtripBaseApplication.getInstance());
        View topView = mInflater.inflate(R.layout.common_city_select_tap_for_flight, null);
        RelativeLayout autoCompleteView = (RelativeLayout) topView.findViewById(R.id.autocomplete_layout);
        EditText autoFixText = (EditText) topView.findViewById(R.id.auto_fix_text);
        mTabButton = (CtripTabGroupButton) topView.findViewById(R.id.tab_group_button);
        // The search-and-switch branch casts mTopLayout's params, so mTopLayout must sit inside a
        // RelativeLayout.
        if (mTopLayoutType == TOP_LAYOUT_SEARCH) {
            mTabButton.setVisibility(View.GONE);
        } else if(mTopLayoutType == TOP_LAYOUT_SWITCH){
            autoCompleteView.setVisibility(View.GONE);
        }else{
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopLayout.getLayoutParams();
            lp.height = (int)this.getResources().getDimension(R.dimen.city_select_search_height_for_flight);
        }
        autoFixText.setHint(mHintStr);
        
        List<String> tabs = new ArrayList<String>();
        // Tab 0 and tab 1 line up with isLeftSelected being true and false.
        tabs.add("国内");
        tabs.add("国际");
        mTabButton.setTabItemArrayText(tabs);
        autoFixText.requestFocus();
        // Tapping the search field opens the search page through switchListener's id check.
        autoFixText.setOnClickListener(switchListener);
        mTabButton.setOnTabItemSelectedListener(mTabSwitchListener);
        
        mTopLayout.removeAllViews();
        mTopLayout.addView(topView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        // Runs after the listener is attached, so whether it triggers mTabSwitchListener depends
        // on CtripTabGroupButton.
        mTabButton.setDefaultTab((isLeftSelected) ? 0 : 1);
    }
    
    /**
     * 初始化列表右侧索引布局
     */
    protected void initIndexLayout(){
        // A height of 0 with weight 1 gives each label an equal share of the strip, which the
        // touch mapping assumes.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,1);
        mIndexLayout.removeAllViews();

        // The strip is cleared before this check, so empty index data leaves it blank.
        if(indexData.size()<=0)
            return;

        if(getActivity() == null)
            return;
        
        int length = indexData.size();
        for (int i = 0; i < length; i++){
            TextView textView = new TextView(getActivity());
            textView.setText(indexData.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#515c68"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_city_list_index));
            textView.setLayoutParams(layoutParams);
            mIndexLayout.addView(textView);
        }
    }
    
    
    /**
     * 选择监听绑定
     */
    public void setOnChoiceListener(ChoiceListener<T> listener){
        this.listener = listener;
    }

    
    protected View.OnClickListener switchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fast repeat taps and taps after detaching are ignored, and only the search field's
            // id opens the search page.
            if (CheckDoubleClick.isFastDoubleClick())
                return;

            if(getActivity() == null)
                return;
            
            if (v.getId() == R.id.auto_fix_text) {
                skipSearchPage();
            }
        }
    };
    
    // 标签切换监听器  
    protected CtripTabGroupButton.OnTabItemSelectedListener mTabSwitchListener = new CtripTabGroupButton.OnTabItemSelectedListener() {

        @Override
        public void onTabItemClicked(int whichButton) {
            // A rebuild happens only when the selection actually changes; a tap on the current tab
            // or any index other than 0 or 1 does nothing.
            if (whichButton == 0) {
                if (!isLeftSelected) {
                    isLeftSelected = true;
                    refreshLayout();
                }
            } else if (whichButton == 1) {
                if (isLeftSelected) {
                    isLeftSelected = false;
                    refreshLayout();
                }
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // processItemClick sees the item before the page closes or the selection redraws.
            processItemClick(data.get(position));
            
            if(mIsNeedDismiss)
                dismissSelf();
            else
                {
                    currentModel = data.get(position);
                    // The redraw lets the adapter show the new currentModel.
                    mChoiceAdapter.notifyDataSetChanged();
                }
            
        }
    };
    
    private View.OnTouchListener indexTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (indexData.size() > 0) {
                    // Example: a 520 px strip with 26 labels gives 20 px per label, and a touch at
                    // y=105 maps to index 5. A touch below the strip clamps to 25, and one above
                    // it clamps to 0.
                    int viewHeight = v.getHeight();
                    if (viewHeight <= 0) {
                        // Before layout the view height is 0, so the available list height is
                        // estimated instead.
                        viewHeight = (int) computeListHeight();
                    }
                    int itemHeight = viewHeight / indexData.size();
                    int index = (int) (event.getY() / itemHeight);
                    if (index >= indexData.size()) {
                        index = indexData.size() - 1;
                    } else if (index < 0) {
                        index = 0;
                    }
                    int position = getPosByTouchIndex(index);
                    // A negative position from getPosByTouchIndex scrolls to the top.
                    listView.setSelection(position >= 0 ? position : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
            }
            
            // Consuming every event keeps MOVE events coming after DOWN, so dragging along the
            // strip keeps scrolling the list.
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Runs before any view setup because mTitleStr, mHintStr, mChoiceAdapter and
        // mTopLayoutType are read just below.
        initTypeData();
        
        View view = inflater.inflate(R.layout.common_base_city_select_layout, null);
        titleView = (CtripTitleView) view.findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {

            @Override
            public void onLogoClick(View v) {
            }
        });
        mTopLayout = (LinearLayout) view.findViewById(R.id.tap_layout);
        mIndexLayout = (LinearLayout) view.findViewById(R.id.list_view_index);
        listView = (ListView) view.findViewById(R.id.list_view);
        
        titleView.setTitleText(mTitleStr);
        listView.setAdapter(mChoiceAdapter);
        
        // 获得城市选择页面列表每一项的高度；字母序号外层高度；
        itemHeight = (int) CtripBaseApplication.getInstance().getResources()
                .getDimension(R.dimen.city_select_text_height);
        itemTitleHeight = (int) CtripBaseApplication.getInstance().getResources()
                .getDimension(R.dimen.city_select_index_height);
        
        listView.setOnItemClickListener(itemClickListener);
        mIndexLayout.setOnTouchListener(indexTouchListener);
        
        // Needs mTopLayout, which was looked up above.
        initTopLayout();
        
        regIncrementUpdateListener();
        
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including a return from the search page, rereads the data and rebuilds all
        // three layouts.
        preparData();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        CitySelectController.getInstance().removeCityIncrementalUpdateListener(this);
        
        dismissNotification();
        
        // The user declined the update earlier, so it starts as the page closes.
        if(!mIsIncrementUpdate){
            CitySelectController.getInstance().updateCityIncremental(getIncrementUpdateType());
            mIsIncrementUpdate = true;
        }
    }
    
    /**
     * Window height minus the status bar, the title bar and one or two search bars. Example: 1920
     * - 60 - 120 - 2 × 100 = 1540 px when both bars are shown.
     */
    private float computeListHeight(){
        int topLayoutCount = 1;
        if(mTopLayoutType == TOP_LAYOUT_SEARCH_SWITCH)
            topLayoutCount = 2;
        
        return CtripAppController.getWindowHeight() - CtripFragmentExchangeController.getStatuBar()
                - this.getResources().getDimension(R.dimen.titlePreferredHeightNoShadow)
                - topLayoutCount * this.getResources().getDimension(R.dimen.city_select_search_height);
    }

    @Override
    public void doShow(boolean isShow) {
        // Showing first clears any failure notification, then asks only if getIncrementUpdateCount
        // is above zero.
        if(isShow){
            dismissNotification();
            
            int count = getIncrementUpdateCount();
            
            if(count <= 0)
                return;
            
            // DIALOG_TAG comes back in the button callbacks, which act only on this dialog.
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,DIALOG_TAG);
            builder.setDialogContext(this.getResources().getString(R.string.city_incremental_dialog,(count + "")))
                .setPostiveText("立即刷新").setNegativeText("下次再说")
                .setBackable(false)
                .setSpaceable(false);
            CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this, null);
        }else{
            showNotification("更新失败");
            
            // Removes the failure notification again after three seconds.
            new Handler().postDelayed(new Runnable(){

                @Override
                public void run() {
                    dismissNotification();
                }
                
            }, 3000);
        }
    }
    
    private final static String DIALOG_TAG = "tag_dialog_increment_tip";
    
    @Override
    public void onPositiveBtnClick(String arg0) {
        if(DIALOG_TAG.equals(arg0)){
            mIsIncrementUpdate = true;
            // Starts the update, then rebuilds the layouts from the already loaded data without
            // rereading the database.
            CitySelectController.getInstance().updateCityIncremental(getIncrementUpdateType());
            
            refreshLayout();
        }
    }

    /**
     * Rebuilds in the same order as preparData and scrolls back to the first row.
     */
    protected void refreshLayout(){
        initPageData();
        initIndexLayout();
        initListLayout();
        listView.setSelection(0);
    }
    
    @Override
    public void onNegtiveBtnClick(String arg0) {
        if(DIALOG_TAG.equals(arg0)){
            // Remembered so onDestroy runs the update instead.
            mIsIncrementUpdate = false;
        }
    }
    
    protected void showNotification(String content){
        if (notificationManager == null) {
            // The manager is looked up once, on the first notification, and reused after that.
            notificationManager = (NotificationManager) CtripBaseApplication
                    .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        
        int icon = R.drawable.common_ic_launcher;
        Intent intent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(CtripBaseApplication.getInstance(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n = new Notification.Builder(CtripBaseApplication.getInstance())
                .setContentTitle(this.getResources().getString(R.string.app_name))
                .setContentText(content)
                .setContentIntent(pIntent).setSmallIcon(icon).setTicker(content)
                .setWhen(System.currentTimeMillis()).getNotification();
        // Because of this flag the user cannot clear the notification, so only dismissNotification
        // removes it.
        n.flags |= Notification.FLAG_NO_CLEAR;

        // 向系统发送该通知
        notificationManager.notify(NOTIFICATION_ID, n);
    }
    
    protected void dismissNotification() {
        // Does nothing if no notification was ever shown, since the manager is only created there.
        if(notificationManager != null)
        {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
