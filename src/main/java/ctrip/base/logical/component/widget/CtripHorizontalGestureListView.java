/*
 * Whichever handler runs, the item's own result is ignored and true is returned, so this list
 * keeps getting every event of a gesture; the item stays in charge until setItem(null) is called.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 设置了item时,将触摸事件全部交给该元素处理,否则按ListView默认处理
 */
public class CtripHorizontalGestureListView extends ListView {
	private View item;
	
	public CtripHorizontalGestureListView(Context context) {
		super(context);
	}
	
	public CtripHorizontalGestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(item != null){
			item.onTouchEvent(event);		
		}else{
			super.onTouchEvent(event);
		}
		return true;
	}
	
	public View getItem() {
		return item;
	}

	public void setItem(View item) {
		this.item = item;
	}
}
