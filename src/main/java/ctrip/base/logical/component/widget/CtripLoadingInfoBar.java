/*
 * Shows an info bar row with three states: while loading, a spinner replaces the value text; on
 * success the value text returns; on failure the value text shows the no-data string in a grey
 * style. createChildViews sets the style fields, lets the parent build its children and then
 * appends the spinner. setCurrentState swaps which child is visible and whether the bar is
 * clickable. Clicks pass through an internal listener that drops them while loading.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 
 * 带加载状态（加载中、成功、失败）的InfoBar
 *
 */
public class CtripLoadingInfoBar extends CtripInfoBar {
	
	/**
	 * State codes accepted by setCurrentState; any other value is stored as the current state but
	 * changes no view.
	 */
	public final static int STATE_LOADING = 1;
	public final static int STATE_SUCCESS = 2;
	public final static int STATE_FAIL = 3;
	
	private int currentState = STATE_LOADING;
	private ProgressBar progressBar;
	private int failTextStyle;
	private OnClickListener userClickListener;
	/**
	 * This is the listener installed on the view; it forwards to the caller's listener only when
	 * the state is not loading.
	 */
	private OnClickListener internalClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (currentState != STATE_LOADING && userClickListener != null) {
				userClickListener.onClick(v);
			}
		}
	};

	public CtripLoadingInfoBar(Context context) {
		super(context);
	}

	public CtripLoadingInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void createChildViews() {
		// Runs before super.createChildViews(), so any use of these style fields inside that call
		// sees these values.
		setDefaultStyles();
		super.createChildViews();
		
		Context context = getContext();
		nDrawablePadding = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10);
		
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.common_loading_drawable_progress));
		
		// The spinner is a 22dp square, vertically centred and added after the parent's children.
		int iconSize = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 22);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
		lp.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		addView(progressBar, lp);
		this.setCurrentState(STATE_LOADING);
	}
	
	private void setDefaultStyles() {
		nLabelDefaultStyle = R.style.text_16_515c68;
		nValueDefaultStyle = R.style.text_16_666666;
		
		failTextStyle = R.style.text_16_999999;
	}
	
	/**
	 * 设置当前状态
	 * @param state
	 */
	public void setCurrentState(int state) {
		// Repeating the current state does nothing, so the view changes only run on a real
		// transition.
		if (currentState != state) {
			currentState = state;
			if (STATE_LOADING == state) {
				showLoadingState();
			} else if (STATE_SUCCESS == state) {
				showSuccessState();
			} else if (STATE_FAIL == state) {
				showFailState();
			}
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		userClickListener = l;
		// Setting a listener through View also makes the bar clickable. The loading state
		// therefore relies on the internal listener, not on clickability alone, to swallow taps.
		super.setOnClickListener(internalClickListener);
	}
	
	/**
	 * 设置为正在加载状态
	 */
	private void showLoadingState() {
		if (mValueText != null) {
			mValueText.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		setClickable(false);
	}
	
	/**
	 * 设置为加载成功之后的状态
	 */
	private void showSuccessState() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (mValueText != null) {
			mValueText.setVisibility(View.VISIBLE);
		}
		setClickable(true);
	}
	
	/**
	 * 设置为加载失败之后的状态
	 */
	private void showFailState() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (mValueText != null) {
			// Failure overwrites both the style and the content of the value text; a later success
			// shows that text as it stands unless the caller sets it again.
			mValueText.setTextAppearance(getContext(), failTextStyle);
			mValueText.setText(R.string.no_data);
			mValueText.setVisibility(View.VISIBLE);
		}
		// A failed bar takes no taps, although the internal listener would pass them on.
		setClickable(false);
	}
}
