/*
 * FrameLayout host that keeps a base child at the bottom and stacks further children over it,
 * popping them with goBack. The keyboard is hidden on every push and pop. When only the base child
 * is left, goBack removes the host itself from its parent. Through ViewInDialogFragment it can
 * also dismiss the CtripBaseDialogFragment it was given.
 */
package ctrip.android.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import ctrip.base.logical.component.controler.ViewInDialogFragment;

public class CtripBaseView extends FrameLayout implements ViewInDialogFragment
{
    
	private  CtripBaseDialogFragment dialogFragment; 
    public CtripBaseView(Context context)
    {
        super(context);
    }
    
    public CtripBaseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void addChildView(View child, ViewGroup.LayoutParams params)
    {
        addChildView(child, params, -1);
    }
    
    public void addChildView(View child, ViewGroup.LayoutParams params, int animation)
    {
        if (getContext() != null)
        {
            ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(),
                    0);
        }
        // Making the child clickable stops taps from falling through to the views stacked beneath
        // it.
        child.setClickable(true);
        child.requestFocus();
        // Index -1 appends the child on top of the stack.
        super.addView(child, -1, params);
    }
    
    public boolean hasMultiChild() {
		return this.getChildCount() > 1;
	}

	public void removeAllChild() {
		// Pops from the top down until only the base child at index 0 remains.
		while (this.getChildCount() > 1) {
			this.removeView(this.getChildAt(this.getChildCount() - 1));
		}
	}
    
	public void goBack() {
		goBack(-1);
	}

	/**
	 * 移除最上层子视图；只剩一个子视图时移除自身
	 */
	public void goBack(int animation) {
        if (getContext() != null)
        {
            ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(),
                    0);
        }
		// A top CtripBaseDialogView is removed only if it is back-removeable, so otherwise a back
		// action leaves it in place. Any other top child is removed. With one child or none, the
		// host removes itself, which requires a parent.
		if (this.getChildCount() > 1) {
			if (this.getChildAt(this.getChildCount() - 1) instanceof CtripBaseDialogView) {
				CtripBaseDialogView view = (CtripBaseDialogView) this
						.getChildAt(this.getChildCount() - 1);
				if (view.isBackRemoveable()) {
					view.goBackKey();
				}
			} else {
				this.removeView(this.getChildAt(this.getChildCount() - 1), animation);
			}
		} else {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void setBaseDialogFragment(CtripBaseDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

    @Override
    public void removeFragment()
    {
        if (dialogFragment != null)
        {
            dialogFragment.dismiss();
        }
    }
    
    @Override
    public void removeView(View view)
    {
        // Routes single-argument removals through the two-argument overload, so an override of
        // that overload sees every removal, including those from removeAllChild.
        removeView(view, -1);
    }
    
    public void removeView(View view, int animation)
    {
        super.removeView(view);
    }
}
