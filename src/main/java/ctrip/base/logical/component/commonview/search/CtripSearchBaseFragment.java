/*
 * Provides a reusable search screen: it inflates a layout with an edit box, a clear icon, a search
 * button, a progress bar and a result list, and subclasses supply the adapter, matching logic and
 * input listeners. onCreateView finds the views, calls creatAdapter and then buildListener. The
 * clear icon empties the text and resultCityList and calls buildListener again. The search button
 * passes the typed text to searchClickListener when one is set. The soft keyboard is toggled once
 * the view is created (after any entry animation) and hidden on list scrolling and when the view
 * is destroyed.
 */
package ctrip.base.logical.component.commonview.search;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.fragment.CtripServiceFragment;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public abstract class CtripSearchBaseFragment<E> extends CtripServiceFragment {
    protected View searchLayout;
    protected LayoutInflater inflater;
    protected ImageView clearImage;
    protected TextView searchBtn;
    protected EditText autoFixEditText;
    protected ProgressBar process;
    protected ListView resultList;
    protected BaseAdapter resualtAdapter;
    protected SearchClickListener searchClickListener;
    /**
     * Starts empty and is cleared in place, never replaced, by the clear icon, so an adapter
     * holding this same list reference stays in sync after notifyDataSetChanged.
     */
    protected ArrayList<E> resultCityList = new ArrayList<>();
    /**
     * Set only by the two-argument constructor and applied to the edit box in onCreateView.
     */
    protected String hint = "";
    /**
     * Both history strings are overwritten from resources on every onCreateView.
     */
    protected String mNoHistory = "";
    protected String mClearHistory = "";
    /**
     * When non-empty, onCreateView prefills the edit box with it, puts the cursor after it and
     * shows the clear icon.
     */
    protected String defualtText;
    public CtripSearchBaseFragment() {
    }

    public CtripSearchBaseFragment(String defualtText) {
        this.defualtText = defualtText;
    }

    public CtripSearchBaseFragment(String defualtText, String hint) {
        this.defualtText = defualtText;
        this.hint = hint;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // With a null root the inflated view is not attached here; the fragment framework attaches
        // the returned view.
        searchLayout = inflater.inflate(R.layout.common_city_search_layout, null);
        //搜索编辑框
        autoFixEditText = (EditText) searchLayout.findViewById(R.id.auto_fix_text);
        autoFixEditText.setHint(hint);
        process = (ProgressBar) searchLayout.findViewById(R.id.search_progress);
        clearImage = (ImageView) searchLayout.findViewById(R.id.clean_search_text);
        clearImage.setOnClickListener(clearClickListener);
        // The clear icon is made visible only in this branch; otherwise its initial visibility
        // comes from the layout.
        if (!StringUtil.emptyOrNull(defualtText)) {
            // 显示defualtText，光标置于末尾
            autoFixEditText.setText(defualtText);
            autoFixEditText.setSelection(defualtText.length());
            clearImage.setVisibility(View.VISIBLE);
        }
        // 读资源文件
        Resources res = getActivity().getResources();
        mNoHistory = res.getString(R.string.hotel_search_nohistory);
        mClearHistory = res.getString(R.string.hotel_search_clear);

        searchBtn = (TextView) searchLayout.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(searchBtnClickListener);
        resultList = (ListView) searchLayout.findViewById(R.id.auto_fix_result_list);
        resultList.setOnScrollListener(onScrollListener);
        // 由用户创建Adapter
        resualtAdapter = creatAdapter();
        resultList.setAdapter(resualtAdapter);// 结果
        buildListener();// 由用户创建搜索语义

        return searchLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 有进入动画时，动画结束后再弹出输入法
        if (view != null && view.getAnimation() != null) {
            view.getAnimation().setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            autoFixEditText.requestFocus();
                        }
                    });
        } else {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            autoFixEditText.requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        // 视图销毁，隐藏输入法
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(autoFixEditText.getWindowToken(), 0);
        super.onDestroyView();
    }
    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 当进行滑动的时候，隐藏输入法
            if (scrollState == 1 || scrollState == 2) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autoFixEditText.getWindowToken(), 0);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

    /**
     * 清除关键字
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clearing the text fires any text watchers already attached before the list is
            // emptied and the adapter refreshed.
            autoFixEditText.setText("");
            resultCityList.clear();
            resualtAdapter.notifyDataSetChanged();
            /*buildListener()方法用于重新给输入框设置监听器*/
            buildListener();
        }
    };
    /**
     * 全文搜索
     */
    private View.OnClickListener searchBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener the search button does nothing.
            if (searchClickListener != null)
                searchClickListener.onSearch(autoFixEditText.getText().toString());

        }
    };
    /**
     * 搜索语义（由用户自己设置），用于给输入框添加监听器。
     */
    public abstract void buildListener();
        /**
         * 获取要显示的数据列表
         *
         * @param newText 输入的关键字
         * @return 匹配的数据列表
         */
    public abstract  ArrayList<E> getMatchedList(String newText);

    /**
     * Called once per onCreateView, so a recreated view gets a fresh adapter.
     */
    public abstract  BaseAdapter creatAdapter();
    /**
     * 搜索按钮点击回调
     */
    public interface SearchClickListener {
        <E> void onSearch(E keyword);
    }

    public SearchClickListener getSearchClickListener() {
        return searchClickListener;
    }

    public void setSearchClickListener(SearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }
}
