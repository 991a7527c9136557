/*
 * Builds a horizontal tab strip whose indicator is narrower than the screen by a fixed margin,
 * stacked above a 3dp indicator bar and a 1dp divider. Tabs exist only after setTabTitle, which
 * replaces all TextView tabs, recomputes the indicator width from tabCount and
 * extraWidthWhenNoFillScreen, and selects tab 0. A tap reaches onTabClicked through the tab's
 * Integer tag, recolours the titles, reports the index to the listener and slides the indicator.
 * selectedIndex and indicatorWidth are shared by both selection paths and feed every indicator
 * animation, so setExtraWidthWhenNoFillScreen only takes effect at the next setTabTitle.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

/**
 * 开关按钮控件（不铺满屏幕的情况下）
 *
 */
public class CtripSwitchTableButtonNoFillScreen extends LinearLayout {

    public interface OnSwithchItemSelectedListener {
        public void onTabItemClicked(int index, View view);
    }

    /**
     * Default count until setTabTitle sets it to the number of titles; createTabItems builds this
     * many tabs.
     */
    private int tabCount = 3;
    private int selectedIndex;
    /**
     * Pixel width of one tab slot and of the indicator, and the step used to turn a tab index into
     * an x offset.
     */
    private float indicatorWidth = 0;
    private float tabHeight = 0;
    /**
     * Margin in dp taken off the screen width before the rest is split among the tabs.
     */
    private int extraWidthWhenNoFillScreen = 80;

    private View indicator;
    private LinearLayout tabLayout;
    private Animation indicatorAnimation;
    private OnSwithchItemSelectedListener tabSelectedListener;

    public CtripSwitchTableButtonNoFillScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#fafafa"));
        setUpChildView(context, attrs);
    }

    public void setOnTabItemSelectedListener(
            OnSwithchItemSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public CtripSwitchTableButtonNoFillScreen(Context context) {
        this(context, null);
    }

    protected void setUpChildView(Context context, AttributeSet attrs) {
        tabHeight = DeviceInfoUtil.getPixelFromDip(50);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        LayoutParams lp_tab = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) tabHeight);
        this.addView(tabLayout, lp_tab);

        int indicatorHeight = DeviceInfoUtil.getPixelFromDip(3);
        // indicatorWidth is still zero here, so the indicator has no width until setTabTitle
        // resizes it.
        LayoutParams lp_indicator = new LinearLayout.LayoutParams(
                (int) indicatorWidth, indicatorHeight);

        indicator = new View(context);
        indicator.setBackgroundResource(R.color.comment_select_btn);
        this.addView(indicator, lp_indicator);

        // add a line below the tab bar
        View lineView = new View(context);
        int lineHeight = DeviceInfoUtil.getPixelFromDip(1);
        LayoutParams lp_line = new LayoutParams(LayoutParams.MATCH_PARENT,
                lineHeight);
        lineView.setBackgroundResource(R.color.ui_bg_divider);
        this.addView(lineView, lp_line);
    }

    /**
     * 设置高度
     */
    public void setTabHeight(int height){
        // Changes only the tab row's layout height, in pixels; the tabHeight field keeps its 50dp
        // value.
        if(tabLayout != null){
            LayoutParams ll = (LayoutParams) tabLayout.getLayoutParams();
            if(ll != null){
                ll.height=height;
                tabLayout.setLayoutParams(ll);
            }
        }
    }

    /**
     * 根据设定的tabCount和extraWidthWhenNoFillScreen计算indicatorWidth
     */
    private void updateIndicatorWidth(){
        if(indicator != null && tabCount != 0){
            LayoutParams ll = (LayoutParams) indicator.getLayoutParams();
            if(ll != null){
                // A zero tabCount is skipped by the guard above. E.g. a 1080px-wide screen where
                // 80dp is 240px, with 3 tabs, gives (1080 - 240) / 3 = 280px.
                indicatorWidth = (DeviceInfoUtil.getScreenSize(this.getResources().getDisplayMetrics())[0] -
                        DeviceInfoUtil.getPixelFromDip(extraWidthWhenNoFillScreen))/ tabCount;
                ll.width=(int) indicatorWidth;
                indicator.setLayoutParams(ll);
            }
        }
    }

    /**
     * The value goes straight to setBackgroundColor, so it is read as an ARGB colour, not looked
     * up as a resource.
     */
    public void setSwitchBackGround(int colorId){
        setBackgroundColor(colorId);
    }

    /**
     * Only stored; updateIndicatorWidth reads it at the next setTabTitle.
     */
    public void setExtraWidthWhenNoFillScreen(int extraWidthWhenNoFillScreen){
        this.extraWidthWhenNoFillScreen = extraWidthWhenNoFillScreen;
    }

    public void setTabTitle(List<? extends CharSequence> titles) {
        if (titles != null) {
            tabCount = titles.size();
            // Old tabs go first so that createTabItems can give the new ones tags 0..n-1 that
            // match their child positions.
            tabLayout.removeAllViews();

            createTabItems();
            updateIndicatorWidth();
            // Shown here and hidden again below when there is only one tab.
            indicator.setVisibility(View.VISIBLE);

            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                TextView tabBtn = (TextView) tabLayout.getChildAt(i);
                tabBtn.setText(titles.get(i));
                // With a single tab the indicator is hidden and the title is left-aligned with
                // 10dp of start padding, so the strip reads as a plain heading.
                if (tabLayout.getChildCount() == 1) {
                    indicator.setVisibility(View.GONE);
                    tabBtn.setPadding(DeviceInfoUtil.getPixelFromDip(
                            getResources().getDisplayMetrics(), 10), 0, 0, 0);
                    tabBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
            }
            // Colours the first title and animates the indicator from the previous selectedIndex
            // back to the start without calling the listener; an empty list leaves no tabs and
            // this call does nothing.
            setSelectTab(0);
        }
    }

    private void createTabItems() {
        for (int i = 0; i < tabCount; i++) {
            LayoutParams lp_btn = new LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 1);
            TextView btn = new TextView(this.getContext());
            // The tag carries the tab's index back to onTabClicked and setSelectTab.
            btn.setTag(Integer.valueOf(i));
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(getResources().getColor(R.color.common_tab_color_selector));
            btn.setTextSize(16);

            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onTabClicked(Integer.parseInt(String.valueOf(v.getTag())));
                }
            });
            tabLayout.addView(btn, lp_btn);
        }
    }

    /**
     * Selection from code: recolours the titles and moves the indicator but does not notify the
     * listener. An index not below the child count is ignored; with a single tab every title gets
     * the unselected colour.
     */
    public void setSelectTab(int index) {
        if (index < tabLayout.getChildCount()) {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                TextView tabBtn = (TextView) tabLayout.getChildAt(i);
                if (Integer.parseInt(String.valueOf(tabBtn.getTag())) == index && tabLayout.getChildCount() > 1) {
                    tabBtn.setTextColor(getResources().getColor(
                            R.color.comment_select_btn));
                } else {
                    tabBtn.setTextColor(getResources().getColor(
                            R.color.background_dialog));
                }
            }

            // start animation
            animateIndicator(selectedIndex, index);
            selectedIndex = index;
        }
    }

    /**
     * Tags equal child positions, so checkedID ends as the tapped index; the listener receives it
     * together with this whole widget as the view, not the tapped TextView.
     */
    private void onTabClicked(int index){
        int checkedID = index;

        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tabBtn = (TextView) tabLayout.getChildAt(i);
            // With one tab the title keeps the unselected colour, yet the listener below is still
            // called.
            if (Integer.parseInt(String.valueOf(tabBtn.getTag())) == checkedID && tabLayout.getChildCount() > 1) {
                tabBtn.setTextColor(getResources().getColor(
                        R.color.comment_select_btn));
                checkedID = i;
            } else {
                tabBtn.setTextColor(getResources().getColor(
                        R.color.background_dialog));
            }
        }

        if (checkedID != -1) {
            if (tabSelectedListener != null)
                tabSelectedListener.onTabItemClicked(checkedID, this);
            // start animation
            animateIndicator(selectedIndex, checkedID);
            selectedIndex = checkedID;
        }
    }

    /**
     * Turns tab indices into x offsets: with 280px tabs, moving from tab 0 to tab 2 translates
     * from 0 to 560px over 300ms. setFillAfter holds the end offset while the layout position
     * stays at x=0, which is why each move starts from selectedIndex times the width rather than
     * from where the indicator is drawn.
     */
    private void animateIndicator(float start_position, float end_position) {
        start_position = start_position * indicatorWidth;
        end_position = end_position * indicatorWidth;
        indicatorAnimation = new TranslateAnimation(start_position,
                end_position, 0, 0);
        indicatorAnimation.setFillAfter(true);
        indicatorAnimation.setDuration(300);
        indicator.startAnimation(indicatorAnimation);
    }
}
