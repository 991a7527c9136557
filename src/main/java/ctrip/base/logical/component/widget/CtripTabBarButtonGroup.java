/*
 * Keeps at most one CtripTabBarButton checked in a horizontal bar, in the manner of a radio group.
 * setupTabView must run first: it creates both dispatchers, installs the hierarchy listener that
 * hands each added button the CheckedChangeDispatcher, adds the buttons with ids equal to their
 * list positions and equal weights, and checks the initial one. A tap checks a button, whose
 * listener call reaches CheckedChangeDispatcher, which unchecks the previous button and records
 * and reports the new id. check and clearCheck change the buttons directly and do not notify the
 * OnCheckedChangeListener.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 底部bar
 *
 */
public class CtripTabBarButtonGroup extends LinearLayout {
    /**
     * Id of the checked button, or -1 when none; buttons are found again by this id through
     * findViewById.
     */
    private int checkedId = -1;
    private CheckedChangeDispatcher checkedChangeDispatcher;
    private HierarchyChangeDispatcher hierarchyChangeDispatcher;
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * Set while the group unchecks a button itself, so CheckedChangeDispatcher drops any report
     * made during that step.
     */
    private boolean ignoreChange = false;

    public CtripTabBarButtonGroup(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }
    public CtripTabBarButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setupTabView(ArrayList<CtripTabBarButton> tabBarButtonList, int cuttentSelect){
        checkedChangeDispatcher = new CheckedChangeDispatcher();
        hierarchyChangeDispatcher = new HierarchyChangeDispatcher();
        super.setOnHierarchyChangeListener(hierarchyChangeDispatcher);
        // The id is set before addView so that the override below and the hierarchy listener see
        // the final id; three buttons get ids 0, 1 and 2.
        for(int i=0;i<tabBarButtonList.size();i++){
            tabBarButtonList.get(i).setId(i);
            addView(tabBarButtonList.get(i), i, new LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1f));
        }
        check(cuttentSelect);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // hierarchyChangeDispatcher exists only after setupTabView, so this must be called
        // afterwards; the given listener is chained behind the group's own handling.
        hierarchyChangeDispatcher.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Re-applies an id recorded while children were added from XML, and reports it.
        if(checkedId != -1){
            ignoreChange = true;
            setButtonChecked(checkedId,true);
            ignoreChange = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params){
        if(child instanceof CtripTabBarButton){
            CtripTabBarButton b = (CtripTabBarButton) child;
            // A button added already checked takes over: the previous one is unchecked and the new
            // id is recorded and reported.
            if(b.isChecked()){
                ignoreChange = true;
                if(checkedId != -1){
                    setButtonChecked(checkedId,false);
                }
                ignoreChange = false;
                setCheckedId(b.getId());
            }
        }
        super.addView(child, index, params);
    }

    public void check(int id){
        // Checking the current id again does nothing, while -1 always passes and just unchecks the
        // current button. E.g. with checkedId 0, check(2) unchecks 0, checks 2 and stores 2.
        if(id == -1 || (id != checkedId)){
            if(checkedId != -1)
                setButtonChecked(checkedId,false);
            if(id != -1){
            	setButtonChecked(id, true);
            }
            checkedId = id;
        }
    }

    private void setCheckedId(int id) {
        notifyCheckedChanged(id, true);
    }

    private void notifyCheckedChanged(int id, boolean checked) {
        if(checked){
            checkedId = id;
        }
        if(checkedChangeListener != null){
            checkedChangeListener.onCheckedChanged(this,id);
        }
    }

    private void setButtonChecked(int id, boolean checked) {
        // An id that is not found, or that is not a tab button, is ignored.
        View v = findViewById(id);
        if(v != null && v instanceof CtripTabBarButton){
            ((CtripTabBarButton) v).setChecked(checked);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void clearCheck() {
        check(-1);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected android.widget.LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private class HierarchyChangeDispatcher implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if(parent == CtripTabBarButtonGroup.this && child instanceof CtripTabBarButton){
                // A button without an id gets its hash code so findViewById can find it later.
                if(child.getId() == View.NO_ID){
                    child.setId(child.hashCode());
                }
                ((CtripTabBarButton) child).setBottomTabButtonCheckListener(checkedChangeDispatcher);
            }
            if(delegate != null)
                delegate.onChildViewAdded(parent, child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Removed buttons lose the group's listener, so they stop reporting to it.
            if(parent == CtripTabBarButtonGroup.this && child instanceof CtripTabBarButton){
                ((CtripTabBarButton) child).setBottomTabButtonCheckListener(null);
            }
            if(delegate != null)
                delegate.onChildViewRemoved(parent, child);
        }
    }


    private class CheckedChangeDispatcher implements CtripTabBarButton.BottomTabButtonCheckListener {
        @Override
        public void onCheckedChanged(CtripTabBarButton buttonView, boolean isChecked) {
            // The tapped button is already checked by the time this runs. E.g. with button 0
            // checked, tapping button 2 unchecks 0, sets checkedId to 2 and calls the listener
            // with 2.
            if(!ignoreChange){
                ignoreChange = true;
                if(checkedId != -1){
                    setButtonChecked(checkedId, false);
                }
                ignoreChange = false;
                if(isChecked){
                    int id = buttonView.getId();
                    setCheckedId(id);
                }
            }
        }
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(CtripTabBarButtonGroup group, int checkedId);
    }

    public static class LayoutParams extends android.widget.LinearLayout.LayoutParams{

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(int w, int h, float initWeight) {
            super(w, h, initWeight);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        @Override
        protected void setBaseAttributes(TypedArray a,int widthAttr, int heightAttr){
            // A missing layout_width or layout_height falls back to WRAP_CONTENT instead of being
            // required.
            if(a.hasValue(widthAttr)){
                width = a.getLayoutDimension(widthAttr, "layout_width");
            }else{
                width = WRAP_CONTENT;
            }
            if(a.hasValue(heightAttr)){
                height = a.getLayoutDimension(heightAttr, "layout_height");
            }else{
                height = WRAP_CONTENT;
            }

        }

    }
}
