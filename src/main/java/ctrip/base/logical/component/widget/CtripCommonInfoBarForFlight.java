/*
 * Builds the info-bar row for flights on its own, without calling the parent's createChildViews.
 * It has a label 100 dp wide, a multi-line value that takes the remaining width, and an extra info
 * text at the end. Value styling and the arrow are also applied to the extra text, and setExtInfo
 * and getExtInfo read and write that text.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import ctrip.business.util.DeviceInfoUtil;

public class CtripCommonInfoBarForFlight extends CtripCommonInfoBar {

	private CtripTextView extInfoText;

	public CtripCommonInfoBarForFlight(Context context) {
		this(context, null);
	}

	public CtripCommonInfoBarForFlight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void createChildViews() {

		// Vertically centres all three children within the row.
		setGravity(Gravity.CENTER_VERTICAL);

		LayoutParams llp = new LayoutParams(DeviceInfoUtil
				.getPixelFromDip(getResources().getDisplayMetrics(), 100),
				LayoutParams.WRAP_CONTENT);
		mLabelText = new CtripTextView(getContext());
		mLabelText.setLayoutParams(llp);
		mLabelText = new CtripTextView(getContext());
		mLabelText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		addView(mLabelText, llp);

		// Zero width with weight 1 lets the value take the width left between the label and the
		// extra text.
		llp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		mValueText = new CtripTextView(getContext());
		mValueText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mValueText.setSingleLine(false);
		mValueText.setLineSpacing(3.4f, 1f); // 增加行间距
		addView(mValueText, llp);

		// Wrap-content text at the end of the row; it carries both the extra info and the arrow.
		extInfoText = new CtripTextView(getContext());
		extInfoText.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		llp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(extInfoText, llp);
	}

	@Override
	public final void setValueStyle(int style) {
		super.setValueStyle(style);

		// A zero style is ignored for the extra text. The null check covers calls made before
		// createChildViews has created it.
		if (style != 0 && extInfoText != null) {
			extInfoText.setTextAppearance(getContext(), style);
		}
	}

	@Override
	public final void setHasArrow(boolean hasArrow) {
		if (extInfoText != null) {
			if (hasArrow) {
				Drawable arrow = null;
				// Direction 0 and direction 1 pick different arrow icons. Any other value leaves
				// arrow null.
				switch (nArrowDirection) {
				case 0:
					arrow = getResources().getDrawable(
							ctrip.business.R.drawable.common_icon_arrow);
					break;
				case 1:
					arrow = getResources().getDrawable(
							ctrip.business.R.drawable.common_icon_arrowx);
					break;
				}
				extInfoText.setCompoundDrawable(arrow,
						2, 0, 0);
				extInfoText.setCompoundDrawablePadding(DeviceInfoUtil
						.getPixelFromDip(getResources().getDisplayMetrics(), 2));
			} else {
				// Hiding the arrow clears every compound drawable of the extra text.
				extInfoText.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	public void setExtInfo(String ext) {
		if (extInfoText != null) {
			extInfoText.setText(ext);
		}
	}

	public CharSequence getExtInfo() {
		// Returns null if the extra text has not been created yet.
		return extInfoText != null ? extInfoText.getText() : null;
	}
}
