/*
 * Extends the platform TabWidget and applies an orientation during construction; the AttributeSet
 * is handed on but not read.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabWidget;

/**
 * 本机TabWidget新增加设置横竖对齐方式
 * 
 */
public class CtripTabWigdet extends TabWidget{

	public static final int TAB_HORIZONTAL = 0;
	public static final int TAB_VERTICAL = 1;
	private int orientation; //本文件中定义的方向变量
	
	public CtripTabWigdet(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}
	private void applyAttributes(AttributeSet set){
        // orientation still holds its default 0, equal to TAB_HORIZONTAL, so the tabs are arranged
        // horizontally.
        setOrientation(orientation);
	}
}
