/*
 * A vertical container that re-places its children after LinearLayout's own layout pass, ignoring
 * padding. Other children are stacked top-down, each after its top margin. An ImageView is placed
 * so that it ends at the current top, sitting above the next stacked child without adding height.
 * Every placed child gets the full measured width.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 该视图宽度固定,高度为自适应
 * 必须包含一个imageview控件
 */

public class CtripHeightLessView extends LinearLayout {

	public CtripHeightLessView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
        int cCount = getChildCount();  
        int cTop = 0;  
        //并没有考虑Paddingd的值  
        for (int i = 0; i < cCount; i++) {  
            View childView = getChildAt(i);  
            // Hidden (GONE) children and children without layout params keep whatever position
            // super.onLayout gave them.
            if (childView.getVisibility() == View.GONE
            		|| childView.getLayoutParams() == null) {//如果隐藏不做处理  
                continue;  
            }  
            if (childView instanceof ImageView) {
            	// 图片放在当前顶部之上,不占用高度
            	childView.layout(0, cTop - childView.getMeasuredHeight(), getMeasuredWidth(), cTop);
            	continue;
			}
            // Only topMargin is applied; bottom and side margins do not affect placement.
            LayoutParams lp = (LayoutParams) childView  
                    .getLayoutParams();  
          //这里对topMargin做处理  
            cTop += lp.topMargin;  
            int cHeight = childView.getMeasuredHeight();
            childView.layout(0, cTop, getMeasuredWidth(), cTop + cHeight);  
            cTop += cHeight;  
        }  
	}

}
