/*
 * Builds a tab bar from a RadioGroup of text-only RadioButtons, a 3dp sliding indicator one tab
 * wide and a 1dp divider, all spanning the screen width. Tab count, default tab and row height
 * come from the CtripTabRadio attributes, and the indicator width is the screen width split evenly
 * among the tabs. A tap checks a RadioButton; the group's check listener maps it to an index,
 * recolours the titles, reports the index and slides the indicator from selectedIndex.
 * setSelectTab and setTabTitle change the selection from code without reporting it, sharing
 * selectedIndex and indicatorWidth with that listener.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

public class CtripTabButton extends LinearLayout {

    public interface OnTabItemSelectedListener {
        public void onTabItemClicked(int index, View view);
    }

    /**
     * Defaults to 3 and is replaced by the tab_num attribute or by a title list of a different
     * size.
     */
    private int tabCount = 3;
    private int selectedIndex;
    private float indicatorWidth = 0;
    private float tabHeight = 0;

    private RadioGroup radioGroup;
    private View indicator;
    private Animation indicatorAnimation;
    private OnTabItemSelectedListener tabSelectedListener;

    public CtripTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setUpChildView(context, attrs);
    }

    public void setOnTabItemSelectedListener(
            OnTabItemSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public CtripTabButton(Context context) {
        this(context, null);
    }

    protected void setUpChildView(Context context, AttributeSet attrs) {

        // With null attrs, as from the one-argument constructor, the defaults apply: 3 tabs, tab 0
        // and a 50dp row.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CtripTabRadio);
        if (array != null) {
            tabCount = array.getInteger(R.styleable.CtripTabRadio_tab_num, 3);
            selectedIndex = array.getInteger(R.styleable.CtripTabRadio_tab_default, 0);
            tabHeight = array.getDimension(R.styleable.CtripTabRadio_tab_height, DeviceInfoUtil.getPixelFromDip(50));
            array.recycle();
        }

        // E.g. a 1080px-wide screen with 3 tabs gives 360px per tab.
        indicatorWidth = DeviceInfoUtil.getScreenSize(this.getResources()
                .getDisplayMetrics())[0]
                / tabCount;

        radioGroup = new RadioGroup(context);

        radioGroup.setOrientation(HORIZONTAL);

        createRadioButtons();

        LayoutParams lp_radio = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int)tabHeight);
        this.addView(radioGroup, lp_radio);

        int indicatorHeight = DeviceInfoUtil.getPixelFromDip(3);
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

        // The first call places the indicator at the default tab: the animation runs from
        // selectedIndex to that same index, so it only sets the offset.
        setSelectTab(selectedIndex);

        // setSelectTab already attached the listener when the default tab is in range; this call
        // covers a default index outside it.
        setupCheckListener();
    }

    private void createRadioButtons() {
        for (int i = 0; i < tabCount; i++) {
            RadioGroup.LayoutParams lp_btn = new RadioGroup.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 1);
            RadioButton btn = new RadioButton(this.getContext());
            // A transparent button drawable hides the radio circle and leaves only the text.
            btn.setButtonDrawable(android.R.color.transparent);
            btn.setGravity(Gravity.CENTER);
            // This selector colour is replaced by fixed colours once setSelectTab or the check
            // listener runs.
            btn.setTextColor(getResources().getColor(R.color.common_tab_color_selector));
            btn.setTextSize(13);
            btn.setChecked(false);
            radioGroup.addView(btn, lp_btn);
        }
    }
    
    /**
     * 设置高度
     */
    public void setTabHeight(int height){
        // Changes only the RadioGroup's layout height, in pixels; tabHeight keeps its earlier
        // value.
        if(radioGroup != null){
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) radioGroup.getLayoutParams();
            if(ll != null){
                ll.height=height;
                radioGroup.setLayoutParams(ll);
            }
        }
    }

    private void updateIndicatorWidth(){
        if(indicator != null && tabCount != 0){
            LayoutParams ll = (LayoutParams) indicator.getLayoutParams();
            if(ll != null){
                // Same split as at construction, redone after the tab count changes.
                indicatorWidth = DeviceInfoUtil.getScreenSize(this.getResources().getDisplayMetrics())[0]/ tabCount;
                ll.width=(int) indicatorWidth;
                indicator.setLayoutParams(ll);
            }
        }
    }
    
    public void setTabTitle(List<? extends CharSequence> titles) {
        if (titles != null) {
            // Buttons are rebuilt only when the count changes; otherwise the existing buttons and
            // their checked state are kept. A rebuild keeps selectedIndex when it is still in
            // range, otherwise falls back to the first tab, and re-places the indicator.
            if(titles.size() != tabCount){
                tabCount = titles.size();
                radioGroup.removeAllViews();
                createRadioButtons();
                updateIndicatorWidth();
                if (selectedIndex >= tabCount) {
                    selectedIndex = 0;
                }
                setSelectTab(selectedIndex);
            }

            // After the check above, the button count equals the list size, so each button gets
            // the title at its position.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton tabBtn = (RadioButton) radioGroup.getChildAt(i);
                tabBtn.setText(titles.get(i));
            }
        }
    }

    public void setSelectTab(int index) {
        // Recolours the titles and moves the indicator. The RadioGroup's check is cleared so a
        // later tap on any tab is reported; the item listener does not fire.
        if (index < radioGroup.getChildCount()) {
            // Detaching first stops clearCheck from firing the listener with -1; reattaching
            // restores tap handling.
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.clearCheck();
            setupCheckListener();
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton tabBtn = (RadioButton) radioGroup.getChildAt(i);
                if (i == index) {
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

    private void setupCheckListener() {
        this.radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // RadioGroup gives each added button an id, so checkedId is matched
                        // against child ids to find the position; an id matching no child leaves
                        // -1, and nothing is reported or animated.
                        int checkedID = -1;
                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            RadioButton tabBtn = (RadioButton) radioGroup
                                    .getChildAt(i);
                            if (tabBtn.getId() == checkedId) {
                                checkedID = i;
                                tabBtn.setTextColor(getResources().getColor(
                                        R.color.comment_select_btn));
                            } else {
                                tabBtn.setTextColor(getResources().getColor(
                                        R.color.background_dialog));
                            }
                        }

                        if (checkedID != -1) {
                            if (tabSelectedListener != null)
                                tabSelectedListener.onTabItemClicked(checkedID, CtripTabButton.this);
                            // start animation
                            animateIndicator(selectedIndex, checkedID);
                            selectedIndex = checkedID;
                        }
                    }
                });
    }

    /**
     * With 360px tabs, moving from tab 1 to tab 0 translates from 360 to 0px over 300ms.
     * setFillAfter holds the end offset while the layout position stays at x=0, so each move is
     * worked out from selectedIndex rather than from where the indicator is drawn.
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
