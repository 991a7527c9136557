/*
 * Wraps content in a FrameLayout and overlays a badge TextView that shows either a count or free
 * text and hides when empty. initMessageView creates the badge through the helper, and the setters
 * do nothing until it has run. Click listeners set the usual way go to the first child when that
 * child is content rather than the badge.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 
 * 可以显示消息数量的View。
 * 
 */
public class CtripMessageView extends FrameLayout implements CtripMessageViewHelper.MessageViewInterface {

	private TextView messageView;
	private int messageCount = 0;

	public CtripMessageView(Context context) {
		this(context, null);
	}

	public CtripMessageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtripMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		View child = null;
		if (getChildCount() > 0) {
			child = getChildAt(0);
		}
		if (child != null && child != messageView) {
			child.setOnClickListener(l);
		} else {
			super.setOnClickListener(l);
		}
	}

	/**
	 * 如果第一个子控件不是{@link #messageView}的情况下，想直接在CtripMessageView上添加点击事件，需要在代码中手动调用此方法
	 * 
	 * @param listener
	 */
	public void setOnClickListenerToSelf(OnClickListener listener) {
		super.setOnClickListener(listener);
	}

	@Override
	public void setMessageCount(int count) {
		if (messageView != null) {
			// Zero hides the badge without changing messageCount; any other count, negative
			// included, is shown as its decimal text.
			if (count == 0) {
				messageView.setVisibility(View.GONE);
			} else {
				messageCount = count;
				messageView.setText(String.valueOf(count));
				messageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setMessageText(String text) {
		if (messageView != null) {
			if (text == null || text.length() == 0) {
				messageView.setVisibility(View.GONE);
			} else {
				// Text replaces the count, so calling addMessageCount(2) afterwards shows 2.
				messageCount = 0;
				messageView.setText(text);
				messageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void addMessageCount(int offset) {
		// Zero or negative offsets are ignored; from a count of 3, an offset of 2 displays 5.
		if (offset > 0) {
			this.setMessageCount(messageCount + offset);
		}
	}

	@Override
	public void initMessageView(int style) {
		// The badge is built once, so style only matters on the first call; the parent check keeps
		// repeat calls from adding it twice.
		if (messageView == null) {
			messageView = CtripMessageViewHelper.createMessageView(getContext(), style);
			messageView.setFocusable(false);
		}
		if (messageView.getParent() == null) {
			this.addView(messageView);
		}
	}
}
