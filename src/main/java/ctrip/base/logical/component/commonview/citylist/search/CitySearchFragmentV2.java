/*
 * Runs a city search screen: each edit to the search box, with spaces stripped, schedules a lookup
 * 100 ms later and replaces any lookup still pending. When it runs, the subclass's
 * getMatchResultList fills mSearchData, and the inner adapter draws it. Subclasses supply
 * initBusinessData, which runs in onCreate, and the matching logic. Tapping a row passes the
 * chosen CityModel to the listener set through setmActionListener. The cancel button logs and
 * dismisses the fragment, and onDestroyView drops any pending lookup.
 */
package ctrip.base.logical.component.commonview.citylist.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.citylist.util.CityActionListener;
import ctrip.base.logical.component.commonview.citylist.util.CityUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索FragmentV2
 *
 */
public abstract class CitySearchFragmentV2 extends CtripBaseFragmentV2 implements
        View.OnClickListener {
    /**
     * 目的地类别code
     */
    private int cityType;
    /**
     * 是否为出发地
     */
    private boolean departCity;
    /**
     * 搜索输入框
     */
    private EditText searchEditText;
    /**
     * The adapter reads mSearchData on every call, so it follows the list even after
     * searchRunnable replaces it with a new instance.
     */
    private ListView resultList;
    private SearchResultAdapter resultAdapter;
    private ProgressBar progressBar;
    /**
     * 搜索输入框清空按钮
     */
    private ImageView clearImage;
    /**
     * 取消按钮
     */
    private TextView searchBtn;

    /**
     * May be null; row taps then only write the log entries.
     */
    private CityActionListener actionListener;

    /**
     * 显示的城市列表数据
     */
    protected List<CityModelForCityList> mSearchData = new ArrayList<CityModelForCityList>();

    /**
     * 查询关键字
     */
    private String searchKeyword;

    /**
     * Debounces searches: afterTextChanged posts searchRunnable here and removes the earlier post,
     * and onDestroyView removes it so no lookup runs once the view is gone.
     */
    private Handler handler = new Handler();

    /**
     * 结果列表View滚动监听
     */
    public AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the keyboard once the user drags or flings the results; other scroll states
            // leave it as it is.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                CtripInputMethodManager.hideSoftInput(searchEditText);
            }
        }

        public void onScroll(AbsListView listview, int firstVisiblePosition,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * 搜索关键字变化监听器
     */
    protected TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            // Spaces are removed anywhere in the text, so "new york" searches as "newyork", and
            // text made only of spaces counts as empty.
            String keyWord = s.toString().replace(" ", "");
            // An empty keyword cancels any pending search and clears the results at once.
            if ("".equals(keyWord)) {
                handler.removeCallbacks(searchRunnable);
                clearImage.setVisibility(View.GONE);
                if (mSearchData != null) {
                    mSearchData.clear();
                }
                resultAdapter.notifyDataSetChanged();
            } else {
                // searchKeyword always holds the newest keyword, and the runnable reads it only
                // when it fires. Typing "s", "sh", "sha" less than 100 ms apart therefore runs one
                // search, for "sha".
                clearImage.setVisibility(View.VISIBLE);
                searchKeyword = keyWord;
                handler.removeCallbacks(searchRunnable);
                handler.postAtTime(searchRunnable, SystemClock.uptimeMillis() + 100);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The list has no header rows, so position indexes mSearchData directly.
            CtripActionLogUtil.logCode("c_item");
            CityUtil.recordItemSearchCityAction(cityType, departCity);
            if (actionListener != null) {
                actionListener.processSearchItemClick(
                        (mSearchData.get(position)).cityModel);
            }
        }
    };
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Logged on every focus change, whether focus is gained or lost.
            CityUtil.recordIndexLayoutFocusChangeAction(cityType, departCity);
        }
    };
    /**
     * Applied as the edit box hint in onCreateView, so it must be set before the view is built; if
     * it is null, no hint shows.
     */
    protected String mHintStr;
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // A null result becomes an empty list, so getCount never reads a null mSearchData.
            mSearchData = getMatchResultList(searchKeyword);
            if (mSearchData == null) {
                mSearchData = new ArrayList<CityModelForCityList>();
            }
            resultAdapter.notifyDataSetChanged();
        }
    };

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                CtripActionLogUtil.logCode("c_cancel");
                CityUtil.recordItemSearchCancelAction(cityType, departCity);
                dismissSelf();
                break;
            case R.id.clean_search_text:
                // setText("") also fires mTextWatcher, which clears the list; the explicit clear
                // below repeats that.
                searchEditText.setText("");
                if (mSearchData != null) {
                    mSearchData.clear();
                }
                resultAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "widget_city_search";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives -1, and with no bundle the field stays 0; either way getView
            // falls to the plain cityName branch.
            cityType = bundle.getInt("SELECT_CITY_TYPE", -1);
            departCity = bundle.getBoolean("isDepartCity", false);
        }
        // Runs after the arguments are read and before any view exists.
        initBusinessData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_city_search_layout, null);
        searchEditText = (EditText) rootView.findViewById(R.id.auto_fix_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.search_progress);
        clearImage = (ImageView) rootView.findViewById(R.id.clean_search_text);
        searchBtn = (TextView) rootView.findViewById(R.id.search_btn);
        resultList = (ListView) rootView.findViewById(R.id.auto_fix_result_list);
        resultAdapter = new SearchResultAdapter();
        resultList.setAdapter(resultAdapter);
        searchEditText.setHint(mHintStr);
        searchBtn.setText(CtripBaseApplication.getInstance().getString(
                R.string.citylist_search_btn_cancel));
        // The cancel button takes focus first; the edit box gets focus only in showSoftInput.
        searchBtn.requestFocus();
        searchBtn.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        resultList.setOnScrollListener(mOnScrollListener);
        resultList.setOnItemClickListener(itemClickListener);
        searchEditText.addTextChangedListener(mTextWatcher);
        searchEditText.setOnFocusChangeListener(focusChangeListener);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the fragment enters with an animation, the keyboard waits until the animation ends;
        // otherwise it opens at once.
        if (view != null && view.getAnimation() != null) {
            view.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showSoftInput();
                }
            });
        } else {
            showSoftInput();
        }
    }

    @Override
    public void onDestroyView() {
        CtripInputMethodManager.hideSoftInput(searchEditText);
        handler.removeCallbacks(searchRunnable);
        super.onDestroyView();
    }


    /**
     * 初始化业务相关数据
     */
    protected abstract void initBusinessData();

    /**
     * 根据关键字获取匹配列表
     */
    protected abstract List<CityModelForCityList> getMatchResultList(
            String key);

    public void setmActionListener(CityActionListener mActionListener) {
        this.actionListener = mActionListener;
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open; focus
        // then moves to the edit box.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        searchEditText.requestFocus();
    }


    class SearchResultAdapter extends BaseAdapter {
        /**
         * A row whose cityName equals this text is the no-result placeholder and is drawn centred.
         */
        private String noResultText = CtripBaseApplication.getInstance()
                .getString(R.string.citylist_search_no_result_2);

        @Override
        public int getCount() {
            return mSearchData.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtripBaseApplication.getInstance())
                        .inflate(R.layout.common_city_select_auto_item, null);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.city_info);
            CityModel model = mSearchData.get(position).cityModel;
            if (model != null) {
                String cityName;
                // The name shown depends on cityType: 4129 shows cityName_Combine in full; 4115,
                // 4116 and 4119 cut it at the last "(", so "Shanghai(SHA)" becomes "Shanghai" and
                // "A(B)(C)" becomes "A(B)". Any other type uses cityName.
                if (cityType == 4129) {
                    cityName = model.cityName_Combine;
                } else if (cityType == 4115 || cityType == 4116 || cityType == 4119) {
                    int fristLeft = model.cityName_Combine.lastIndexOf("(");
                    if (fristLeft != -1) {
                        cityName = model.cityName_Combine.substring(0, fristLeft);
                    } else {
                        cityName = model.cityName_Combine;
                    }
                } else {
                    cityName = model.cityName;
                }
                titleView.setText(cityName);

                // Gravity and padding are set in both branches because a recycled view keeps the
                // previous row's settings. The placeholder is centred with no padding, and real
                // rows are left-aligned with a 15 dp left padding.
                if (noResultText.equals(model.cityName)) {
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setPadding(0, 0, 0, 0);
                } else {
                    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    titleView.setPadding(DeviceInfoUtil.getPixelFromDip(CtripBaseApplication
                            .getInstance().getResources().getDisplayMetrics(),
                            15f), 0, 0, 0);
                }
            }
            return convertView;
        }
    }

}
