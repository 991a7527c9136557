/*
 * Shows a row of equal-width text tabs above a thin sliding indicator bar and a divider line.
 * setTabTitle rebuilds the tabs from a list, sizes the indicator to the screen width divided by
 * the tab count, and selects the first tab. A tap or setSelectTab recolours the tabs and animates
 * the indicator from the previous index to the new one, but only a tap notifies the listener. Each
 * tab's tag holds its index, which is how clicks and selection find it.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

public class CtripSwitchTableButton extends LinearLayout {

    /**
     * Stays 3 until setTabTitle replaces it with the list size; it divides the screen width for
     * the indicator.
     */
    private int tabCount = 3;
    private LinearLayout tabContainer;
    private View indicator;
    /**
     * Index the indicator last moved to, used as the start of the next animation.
     */
    private int selectedTab;
    /**
     * Stays 0 until updateIndicatorWidth runs, so before titles are set the indicator has no width
     * and animations have no travel.
     */
    private float indicatorWidth = 0.0f;
    private float tabHeight = 0.0f;
    private Animation indicatorAnimation;
    public CtripSwitchTableButton(Context context) {
        this(context, null);
    }

    public CtripSwitchTableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#fafafa"));
        setUpChildView(context, attrs);
    }

    public void setOnTabItemSelectedListener(OnSwithchTabItemSelectedListener listener){
        this.tabSelectedListener = listener;
    }
    /**
     * Adds three children in vertical order: the tab row at 50dp, the indicator at 3dp and a 1dp
     * divider.
     */
    protected void setUpChildView(Context context, AttributeSet attrs) {
        tabHeight = DeviceInfoUtil.getPixelFromDip(50f);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) tabHeight);
        addView(tabContainer, container_params);

        int indicator_height = DeviceInfoUtil.getPixelFromDip(3);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) indicatorWidth,
                indicator_height);
        indicator = new View(context);
        indicator.setBackgroundResource(R.color.comment_select_btn);
        addView(indicator, params2);

        View divider = new View(context);
        int height = DeviceInfoUtil.getPixelFromDip(1f);
        LinearLayout.LayoutParams containerLine = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        divider.setBackgroundResource(R.color.ui_bg_divider);
        addView(divider, containerLine);

    }
    /**
     * Does nothing before the tab row exists or when it has no layout params.
     */
    public void setTabHeight(int height){
        if(null == tabContainer){
            return;
        }
        LinearLayout.LayoutParams container_params = (android.widget.LinearLayout.LayoutParams) tabContainer.getLayoutParams();
        if(null != container_params){
            container_params.height = height;
            tabContainer.setLayoutParams(container_params);
        }
    }
    private void updateIndicatorWidth(){
        if(null == indicator || tabCount == 0){
            return;
        }
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) indicator.getLayoutParams();
        if(params != null){
            // The width comes from the screen, not from this view. It matches the tabs only when
            // the view spans the screen width; for example, 1080 / 3 = 360.
            int indicator_width = DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics())[0] / tabCount;
            indicatorWidth = indicator_width;
            params.width = indicator_width;
            indicator.setLayoutParams(params);
        }
    }
    public void setSwitchBackGround(int colorId){
        setBackgroundColor(colorId);
    }
    public void setTabTitle(List<? extends CharSequence> tabs){
        if (null == tabs) {
            return;
        }
        // The count must be set before addTabViews and updateIndicatorWidth, which both read it. A
        // null list leaves the current tabs untouched.
        tabCount = tabs.size();
        tabContainer.removeAllViews();
        addTabViews();
        updateIndicatorWidth();
        indicator.setVisibility(View.VISIBLE);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView text = (TextView) tabContainer.getChildAt(i);
            text.setText(tabs.get(i));
            // With a single tab the indicator is hidden and the text is left-aligned with 10dp of
            // padding.
            if (tabContainer.getChildCount() == 1) {
                indicator.setVisibility(View.GONE);
                text.setPadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10f), 0, 0, 0);
                text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
        setSelectTab(0);
    }

    private void addTabViews(){
        for(int i = 0; i < tabCount ; i++ ){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,  android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
            TextView text_view = new TextView(getContext());
            // The index is stored as the tag and parsed back in the click handler and the
            // selection loops.
            text_view.setTag(i);
            text_view.setGravity(Gravity.CENTER);
            text_view.setTextColor(getResources().getColor(R.color.common_tab_color_selector));
            text_view.setTextSize(16f);
            text_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tab = Integer.parseInt(String.valueOf(v.getTag()));
                    onTabSelected(tab);
                }
            });
            tabContainer.addView(text_view, params);
        }
    }

    public void setSelectTab(int curTabIndex) {
        // An index past the last tab is ignored. With only one tab, that tab never gets the
        // highlight colour.
        if(curTabIndex >= tabContainer.getChildCount()){
            return;
        }
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView text_view = (TextView) tabContainer.getChildAt(i);
            if (Integer.parseInt(String.valueOf(text_view.getTag())) == curTabIndex
                    && tabContainer.getChildCount() > 1) {
                text_view.setTextColor(getResources().getColor(R.color.comment_select_btn));
            } else {
                text_view.setTextColor(getResources().getColor(R.color.background_dialog));
            }
        }
        // The animation starts from the old selectedTab, so the field is updated only afterwards.
        animateIndicator(this.selectedTab, curTabIndex);
        this.selectedTab = curTabIndex;
    }
    private OnSwithchTabItemSelectedListener tabSelectedListener;
    public interface OnSwithchTabItemSelectedListener {
        public void onTabItemClicked(int tab_index, View view);
    }
    /**
     * Behaves like setSelectTab and also reports the tapped index to the listener. The index comes
     * from a tag, so no bounds check is made.
     */
    private void onTabSelected(int tabIndex){
        int curIndex = tabIndex;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView text_view = ( 
                    TextView) tabContainer.getChildAt(i);
            if (Integer.parseInt(String.valueOf(text_view.getTag())) == tabIndex
                    && tabContainer.getChildCount() > 1) {
                text_view.setTextColor(getResources().getColor(R.color.comment_select_btn));
                curIndex = i;
            } else {
                text_view.setTextColor(getResources().getColor(R.color.background_dialog));
            }
        }
        if(curIndex != -1){
            if(tabSelectedListener != null){
                tabSelectedListener.onTabItemClicked(curIndex, this);
            }
            animateIndicator(this.selectedTab, curIndex);
            this.selectedTab = curIndex;
        }
    }
    /**
     * Moves the indicator by indicatorWidth times the index. fillAfter keeps it at the end offset,
     * because its layout position stays at the left. With a width of 360, moving from tab 0 to tab
     * 2 goes from 0 to 720 px over 300 ms.
     */
    private void animateIndicator(float fromIndex, float toIndex) {
        float from_x = indicatorWidth * fromIndex;
        float to_x = indicatorWidth * toIndex;
        indicatorAnimation = new TranslateAnimation(from_x, to_x, 0, 0);
        indicatorAnimation.setFillAfter(true);
        indicatorAnimation.setDuration(300);
        indicator.startAnimation(indicatorAnimation);
    }
}
