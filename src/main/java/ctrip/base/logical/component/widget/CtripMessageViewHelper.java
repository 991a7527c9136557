/*
 * Defines the badge calls that message views expose and builds the badge TextView from a style
 * resource. createMessageView reads background, text appearance, size, gravity and margins from
 * the CtripMessageView styleable, using R.style.CtripMessageView when style is 0. It returns a
 * hidden TextView with centred text and FrameLayout params already attached.
 */
package ctrip.base.logical.component.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.business.R;

public class CtripMessageViewHelper {
	/**
	 * Badge operations; in CtripMessageView the other three do nothing until initMessageView has
	 * created the badge.
	 */
	public static interface MessageViewInterface {
		void setMessageCount(int count);

		void setMessageText(String text);

		void initMessageView(int style);
		
		 void addMessageCount(int offset);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static TextView createMessageView(Context context, int style) {
		TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.CtripMessageView, 0,
				style == 0 ? R.style.CtripMessageView : style);

		TextView view = new TextView(context);
		if (typedArray != null) {
			// setBackground exists only from Jelly Bean on, so older versions use
			// setBackgroundDrawable; an attribute missing from the style gives a null drawable and
			// no background.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(typedArray.getDrawable(R.styleable.CtripMessageView_background));
			} else {
				view.setBackgroundDrawable(typedArray.getDrawable(R.styleable.CtripMessageView_background));
			}

			int textAppearance = typedArray.getResourceId(R.styleable.CtripMessageView_textAppearance, 0);
			// 0 means the style gives no text appearance, so the TextView keeps its default text
			// styling.
			if (textAppearance > 0) {
				view.setTextAppearance(context, textAppearance);
			}

			view.setGravity(Gravity.CENTER);
			// Starts hidden; the view's setters make it visible once there is something to show.
			view.setVisibility(View.GONE);

			// Missing sizes fall back to WRAP_CONTENT, so the badge wraps its text unless the
			// style fixes a size.
			int width = typedArray.getDimensionPixelSize(R.styleable.CtripMessageView_width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int height = typedArray.getDimensionPixelSize(R.styleable.CtripMessageView_height,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
			// -1 表示未指定gravity
			lp.gravity = typedArray.getInt(R.styleable.CtripMessageView_gravity, -1);
			// Margins default to 0 and come back as pixels after dimension conversion.
			lp.leftMargin = typedArray.getDimensionPixelSize(R.styleable.CtripMessageView_marginLeft, 0);
			lp.topMargin = typedArray.getDimensionPixelSize(R.styleable.CtripMessageView_marginTop, 0);
			lp.rightMargin = typedArray.getDimensionPixelSize(R.styleable.CtripMessageView_marginRight, 0);
			lp.bottomMargin = typedArray.getDimensionPixelSize(R.styleable.CtripMessageView_marginBottom, 0);
			view.setLayoutParams(lp);

			// Recycled only after every attribute has been read, because a recycled TypedArray
			// must not be read again.
			typedArray.recycle();
		}
		return view;
	}
}
