/*
 * Vertical LinearLayout that asks its subclass for the scrolling view through
 * createRefreshableView and adds it to fill the whole layout. The mode and animation style default
 * to PULL_FROM_START and ROTATE. Only the constructors that take them replace those defaults.
 */
package ctrip.base.logical.component.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新控件的基类: 按模式和动画样式建好, 子类用createRefreshableView给出里面真正滚动的view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 可以从哪一端拉 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		static Mode getDefault() {
			return PULL_FROM_START;
		}
	}

	/** 拉动时指示图标的动画 */
	public enum AnimationStyle {
		ROTATE, FLIP;

		static AnimationStyle getDefault() {
			return ROTATE;
		}
	}

	private Mode mMode = Mode.getDefault();
	private AnimationStyle mLoadingAnimationStyle = AnimationStyle.getDefault();
	private T mRefreshableView;

	/**
	 * Only the AttributeSet constructor hands XML attributes on to createRefreshableView; the
	 * others pass null.
	 */
	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		mMode = mode;
		mLoadingAnimationStyle = animStyle;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		// This runs inside the base constructor, so a subclass's own fields are not yet
		// initialised when its createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 里面真正滚动的view
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);
}
