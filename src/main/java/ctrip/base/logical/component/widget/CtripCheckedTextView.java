/*
 * Adds a checked state to a text view and shows an optional check-mark drawable as its left
 * compound drawable. The constructor reads the mark and the initial state from XML attributes.
 * setChecked refreshes the drawable state. onCreateDrawableState adds state_checked while checked,
 * and drawableStateChanged pushes the new state set onto the mark so a state-list drawable can
 * switch its image.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import ctrip.business.R;

public class CtripCheckedTextView extends TextView implements Checkable {

	private int checkMarkResId;
	private Drawable checkMarkDrawable;

	/**
	 * One-element state set, merged into the view state while checked and used to measure the mark
	 * in its checked appearance.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked
	};

	public CtripCheckedTextView(Context context) {
		this(context, null);
	}

	public CtripCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CtripCheckedTextView, 0, 0);
		if (a != null) {
			// The drawable is applied only when the attribute is present, so a view without a
			// checkMark attribute keeps no compound drawable.
			Drawable checkMarkDrawable = a.getDrawable(R.styleable.CtripCheckedTextView_checkMark);
			if (checkMarkDrawable != null) {
				setCheckMarkDrawable(checkMarkDrawable);
			}

			boolean checked = a.getBoolean(R.styleable.CtripCheckedTextView_checked, false);
			setChecked(checked);

			a.recycle();
		}

	}

	public void toggle() {
		setChecked(!checked);
	}

	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(final boolean checked) {
		// Skipping equal values avoids a drawable-state refresh when nothing changed; toggle
		// relies on this method for the refresh.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	public void setCheckMarkDrawable(int resid) {
		// A zero id is never short-circuited: it falls through and clears the mark by passing
		// null.
		if (resid != 0 && resid == checkMarkResId) {
			return;
		}

		checkMarkResId = resid;
		setCheckMarkDrawable(checkMarkResId != 0 ? getResources().getDrawable(
				checkMarkResId) : null);
	}

	public void setCheckMarkDrawable(Drawable d) {
		// Detaching the old drawable's callback keeps it from invalidating or scheduling
		// animations on this view after it is replaced.
		if (checkMarkDrawable != null) {
			checkMarkDrawable.setCallback(null);
			unscheduleDrawable(checkMarkDrawable);
		}
		if (d != null) {
			d.setCallback(this);
			d.setVisible(getVisibility() == VISIBLE, false);
			// The mark is switched to its checked state before its intrinsic height is read, so
			// the view's minimum height fits the checked image. The real state is restored on the
			// following line.
			d.setState(CHECKED_STATE_SET);

			setMinHeight(d.getIntrinsicHeight());

			d.setState(getDrawableState());
		}
		checkMarkDrawable = d;

		// The mark takes the left slot and replaces any other compound drawables with null.
		setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so that mergeDrawableStates has room to append state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (checkMarkDrawable != null) {
			final int[] myDrawableState = getDrawableState();

			checkMarkDrawable.setState(myDrawableState);

			invalidate();
		}
	}

}
