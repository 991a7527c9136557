/*
 * Sets END ellipsizing at construction and limits an unset line count to one line.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 放不下时在末尾显示省略号的TextView
 */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context) {
		this(context, null);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
		// A line limit from XML, such as 3, is kept; only an unset limit, or one not given in
		// lines, becomes 1.
		if (getMaxLines() <= 0 || getMaxLines() == Integer.MAX_VALUE) {
			setMaxLines(1);
		}
	}
}
