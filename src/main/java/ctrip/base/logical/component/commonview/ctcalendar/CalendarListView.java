/*
 * A ListView that, right after construction, blanks the glow drawn when scrolling past the top or
 * bottom. Both shorter constructors chain into the three-argument one, so every way of creating
 * the list runs hideEdgeGlow.
 */
package ctrip.base.logical.component.commonview.ctcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

public class CalendarListView extends ListView{


	public CalendarListView(Context context) {
		this(context,null);
	}

	public CalendarListView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public CalendarListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hideEdgeGlow();
	}

	/**
	 * 隐藏listview在滚动到顶部或者底部的黄色提示效果
	 */
	private void hideEdgeGlow( ) {
		try {
			Class<?> listViewClass=Class.forName(AbsListView.class.getName());
			// Reads AbsListView's private edge effect objects by field name; if a platform lacks a
			// field, getDeclaredField throws NoSuchFieldException, the catch below prints it, and
			// the default glow stays.
			Field mEdgeGlowTop = listViewClass.getDeclaredField("mEdgeGlowTop");
			Field mEdgeGlowBottom = listViewClass.getDeclaredField("mEdgeGlowBottom");
			mEdgeGlowTop.setAccessible(true);
			mEdgeGlowBottom.setAccessible(true);
			Object edgeEffectTop = mEdgeGlowTop.get(this);
			Object edgeEffectBottom = mEdgeGlowBottom.get(this);
			// Both edge effects share one class, so the fields looked up on the top one are reused
			// for the bottom one.
			Class<?> edgeEffectClass = Class.forName(edgeEffectTop.getClass().getName());
			Field mGlow = edgeEffectClass.getDeclaredField("mGlow");
			mGlow.setAccessible(true);
			mGlow.set(edgeEffectTop, new ColorDrawable(Color.TRANSPARENT));
			mGlow.set(edgeEffectBottom, new ColorDrawable(Color.TRANSPARENT));
			Field mEdge = edgeEffectClass.getDeclaredField("mEdge");
			mEdge.setAccessible(true);
			mEdge.set(edgeEffectTop, new ColorDrawable(Color.TRANSPARENT));
			mEdge.set(edgeEffectBottom, new ColorDrawable(Color.TRANSPARENT));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
