/*
 * Generic base for a city search screen that leaves matching, result display and row handling to
 * subclasses through creatAdapter, processTextChanged and processItemClick. Each text edit goes
 * straight to processTextChanged, with spaces stripped unless isHotelSearch is set. There is no
 * delay or empty-text check, and this class never calls getMatchedList itself. Row taps hide the
 * keyboard and then pass the position to processItemClick. Cancel calls processSearchBtnTraceLog
 * and dismisses, and the clear button empties the box and mSearchCityList.
 */
package ctrip.base.logical.component.commonview.citylist.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;

import java.util.ArrayList;

/**
 * 城市搜索servicefragement
 *
 * @param <E>
 */
public abstract class CitySearchServiceFragment<E> extends CtripServiceFragment implements
        View.OnClickListener {
    /**
     * The clear button empties this list and then refreshes resualtAdapter.
     */
    protected ArrayList<E> mSearchCityList = new ArrayList<E>();
    protected String mHintStr = "";
    /**
     * Stays empty until onCreateView loads its text from resources.
     */
    protected String mNoHistory = "";
    protected String mClearHistory = "";
    /**
     * Created by creatAdapter in onCreateView; null before that.
     */
    protected BaseAdapter resualtAdapter;
    protected EditText mEditText; // 搜索输入框
    protected ListView resultList; // 结果列表
    protected ProgressBar mProcessBar; // 进度条
    protected ImageView clearImage; // 清空图片
    protected TextView searchBtn; // 取消按钮
    /**
     * When true, the keyword reaches processTextChanged with its spaces kept.
     */
    protected boolean isHotelSearch = false;
    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the keyboard once the user drags or flings the results.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                CtripInputMethodManager.hideSoftInput(mEditText);
            }
        }

        public void onScroll(AbsListView listview, int firstVisiblePosition,
                             int visibleItemCount, int totalItemCount) {

        }
    };
    /**
     * 搜索返回行点击
     */
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The keyboard is hidden before the subclass handles the tapped position.
            CtripInputMethodManager.hideSoftInput(mEditText);
            processItemClick(position);

        }
    };
    protected TextWatcher cityTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, "new york" is passed unchanged for hotel search and as "newyork"
            // otherwise; empty text is passed through too.
            if (isHotelSearch) {
                processTextChanged(s.toString());
            } else {
                String keyWord = s.toString().replace(" ", "");
                processTextChanged(keyWord);
            }
        }
    };

    public CitySearchServiceFragment() {
    }

    /**
     * Only the hint is stored; onCreateView applies it to the edit box.
     */
    public CitySearchServiceFragment(String defualtText, String hint) {
        this.mHintStr = hint;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // 取消
                processSearchBtnTraceLog();
                dismissSelf();
                break;
            case R.id.clean_search_text:
                // 清空搜索关键字
                mEditText.setText("");
                mSearchCityList.clear();
                resualtAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * dismiss时，记录trace日志
     */
    public void processSearchBtnTraceLog() {
        // 取消trace日志
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化业务相关数据
        initBusinessData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_city_search_layout, null);
        mEditText = (EditText) rootView.findViewById(R.id.auto_fix_text);
        mProcessBar = (ProgressBar) rootView.findViewById(R.id.search_progress);
        clearImage = (ImageView) rootView.findViewById(R.id.clean_search_text);
        mNoHistory = CtripBaseApplication.getInstance().getString(R.string.hotel_search_nohistory);
        mClearHistory = CtripBaseApplication.getInstance().getString(R.string.hotel_search_clear);
        searchBtn = (TextView) rootView.findViewById(R.id.search_btn);
        resultList = (ListView) rootView.findViewById(R.id.auto_fix_result_list);
        resultList.setOnScrollListener(onScrollListener);
        // The adapter comes from the subclass and is created anew each time the view is built.
        resualtAdapter = creatAdapter();
        resultList.setAdapter(resualtAdapter);
        mEditText.setHint(mHintStr);
        searchBtn.setText("取消");
        // 清除输入框中的关键字
        clearImage.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        resultList.setOnItemClickListener(mOnItemClickListener);
        mEditText.addTextChangedListener(cityTextWatcher);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the fragment enters with an animation, the keyboard waits until it ends; otherwise it
        // opens at once.
        if (view != null && view.getAnimation() != null) {
            (view.getAnimation()).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    CtripInputMethodManager.showSoftInput(mEditText);
                }
            });
        } else {
            CtripInputMethodManager.showSoftInput(mEditText);
        }
    }

    @Override
    public void onDestroyView() {
        // Only the keyboard needs closing here, since this class posts no delayed work.
        CtripInputMethodManager.hideSoftInput(mEditText);
        super.onDestroyView();
    }

    protected abstract void initBusinessData();

    public abstract BaseAdapter creatAdapter();

    public abstract ArrayList<E> getMatchedList(String keyWord);

    protected abstract void processItemClick(int position);

    protected abstract void processTextChanged(String keyWord);

    public SearchClickListener getSearchClickListener() {
        return searchClickListener;
    }

    public void setSearchClickListener(SearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    protected SearchClickListener searchClickListener;

    /**
     * Stored through setSearchClickListener; the E of onSearch is the method's own type parameter,
     * separate from the class's E.
     */
    public interface SearchClickListener {
        <E> void onSearch(E obj);
    }
}
