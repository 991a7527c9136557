/*
 * Abstract search page. Typed text, minus spaces, is matched by getMatchResultList 100 ms after
 * the last edit, on this fragment's Handler. The result replaces mSearchData, which
 * SearchResultAdapter reads for its rows, with each row's text from getDataByPos. Tapping a result
 * can close the page, hides the keyboard and hands the item to pageItemClickListener. The keyboard
 * opens when the enter animation ends, or at once without one, and closes in onDestroyView, which
 * also cancels a pending search.
 */
package ctrip.base.logical.component.commonview.listchoice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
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
import ctrip.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ListSearchFragment
 * @Description: 搜索
 */
public abstract class ListSearchFragment<T> extends CtripBaseFragmentV2 implements View.OnClickListener{
    
    private EditText searchEditText;
    private ImageView cleanButton;
    private TextView searchButton;
    private ListView resultListView;
    /**
     * The latest non-empty query with spaces removed, read by searchRunnable when it fires.
     */
    private String keyword; // 搜索关键字
    /**
     * Each search replaces this list, and the adapter reads the field directly, so the new list
     * shows after notify.
     */
    protected List<T> mSearchData = new ArrayList<T>(); //模糊匹配结果数据
    
    /**
     * Created with the fragment, so searches run on the thread that built it.
     */
    private Handler handler = new Handler();
    
    protected String mActionCodePrefix;
    protected boolean mIsDebit;
    protected String mHintStr;
    private ProgressBar progressBar;
    /**
     * Must be set before a result can be tapped, because the click listener calls it without a
     * null check.
     */
    protected ListChoiceFragment.SearchPageItemClickListener<T> pageItemClickListener;
    
    protected boolean mNeedDismiss;
    
    /**
     * 根据关键字获得匹配的结果
     */
    protected abstract List<T> getMatchResultList(String keyword);
    
    /**
     * Returns the label for row pos of mSearchData and is called by the adapter for each visible
     * row.
     */
    protected abstract String getDataByPos(int pos);
    
    public AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The keyboard is hidden as soon as the user drags or flings the results.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    
    protected TextWatcher mTextWatcher = new TextWatcher() {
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
            // Only ASCII spaces are removed: "a b" searches "ab", and text made of spaces alone
            // clears the results.
            String str = s.toString().replace(" ", "");
            if (str.equals("")) {
                cleanButton.setVisibility(View.GONE);
                // Cancelling the pending search stops a stale result from refilling the list after
                // it was cleared.
                handler.removeCallbacks(searchRunnable);
                if(mSearchData != null)
                    mSearchData.clear();
                resultAdapter.notifyDataSetChanged();
            } else {
                cleanButton.setVisibility(View.VISIBLE);
                keyword = str;
                // Each edit pushes the search back, so typing three characters 50 ms apart runs
                // one search, 100 ms after the third.
                handler.removeCallbacks(searchRunnable);
                handler.postAtTime(searchRunnable, SystemClock.uptimeMillis() + 100);
            }
        }
    };
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if(mNeedDismiss)
                dismissSelf();
            CtripInputMethodManager.hideSoftInput(searchEditText);
            
            // The item is read after dismissSelf, so it comes from mSearchData as it was at the
            // click.
            pageItemClickListener.searchPageItemClick(mSearchData.get(position));
        }
    };

    private ListSearchFragment<T>.SearchResultAdapter resultAdapter;

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // A null result becomes an empty list, so the adapter's getCount never sees null.
            mSearchData = getMatchResultList(keyword);
            if(mSearchData == null)
                mSearchData = new ArrayList<T>();
            resultAdapter.notifyDataSetChanged();
        }
    };
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_btn) {
            this.dismissSelf();
        } else if (id == R.id.clean_search_text) {
            // setText fires afterTextChanged, which already clears the results; the lines below
            // repeat that.
            searchEditText.setText("");
            if(mSearchData != null)
                mSearchData.clear();
            resultAdapter.notifyDataSetChanged();
        }
    }
    
    class SearchResultAdapter extends BaseAdapter {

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
                LayoutInflater mInflater = LayoutInflater.from(CtripBaseApplication.getInstance());
                convertView = mInflater.inflate(R.layout.common_city_select_auto_item,null);
            }
            // Views are looked up on every call rather than cached, since the row has one text
            // field.
            TextView smartNotesView = (TextView) convertView.findViewById(R.id.city_info);
            smartNotesView.setText(getDataByPos(position));
            return convertView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View view =  inflater.inflate(R.layout.common_city_search_layout, null);
        
        searchEditText = (EditText) view.findViewById(R.id.auto_fix_text);
        progressBar = (ProgressBar) view.findViewById(R.id.search_progress);
        cleanButton = (ImageView) view.findViewById(R.id.clean_search_text);
        searchButton = (TextView) view.findViewById(R.id.search_btn);
        resultListView = (ListView) view.findViewById(R.id.auto_fix_result_list);
        // Created before the watcher is attached, because afterTextChanged notifies it.
        resultAdapter = new SearchResultAdapter();
        resultListView.setAdapter(resultAdapter);
        
        
        searchEditText.setHint(mHintStr);
        searchButton.setText("取消");
        searchButton.requestFocus();
        
        searchButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        resultListView.setOnScrollListener(mOnScrollListener);
        resultListView.setOnItemClickListener(itemClickListener);
        searchEditText.addTextChangedListener(mTextWatcher);
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Opening the keyboard waits for the enter animation to end.
        if (view != null && view.getAnimation() != null) {
            Animation enterAnim = view.getAnimation();
            enterAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    showKeyboard();
                }
            });
        } else {
            showKeyboard();
        }
    }
    
    
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        hideKeyboard();
        
        // Cancelling prevents a search posted just before teardown from updating a destroyed list.
        handler.removeCallbacks(searchRunnable);
    }
    

    private void hideKeyboard() {

        CtripInputMethodManager.hideSoftInput(searchEditText);
    }

    private void showKeyboard() {

        CtripInputMethodManager.showSoftInput(searchEditText);
    }
}
