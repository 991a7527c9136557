/*
 * A FrameLayout button that shrinks to 95% around its center on touch down and grows back on
 * release, firing its click only at the end of the release animation while still pressed.
 * onTouchEvent consumes every event and drives the pressed flag and the two animations. When the
 * showMessageView attribute is set, initMessageView adds a badge that setMessageCount,
 * setMessageText and addMessageCount update, and setOnClickListener targets the first child
 * instead of the frame. setNewFlagStatus adds a 'new' image at the top right, sized from the
 * window width.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.R;

public class HomeButtonView extends FrameLayout implements CtripMessageViewHelper.MessageViewInterface{
	/**
	 * True from touch down until the touch leaves the slop area, is cancelled, or the release
	 * animation ends.
	 */
	private boolean pressed;

	private float touchSlop;
	private ScaleAnimation pressAnimation, releaseAnimation;
	/* for msg views */
	private Context context;
	private boolean showMessageView;
	private TextView messageView;
	private int messageCount;
	private ImageView newFlagView;

	public HomeButtonView(Context context) {
		this(context, null);
	}

	public HomeButtonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeButtonView);
		if (typedArray != null) {
			showMessageView = typedArray.getBoolean(R.styleable.HomeButtonView_showMessageView, false);
			typedArray.recycle();
		} else {
			showMessageView = false;
		}
		messageCount = 0;
		initAnimations();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			startPressAnimation();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			pressed = false;
			startReleaseAnimation();
			break;
		// A release inside the slop area plays the release animation, whose end performs the click
		// because pressed is still true.
		case MotionEvent.ACTION_UP:
			if (isTouchInside(event)) {
				startReleaseAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving out releases only once and without a click, because pressed is cleared first.
			if (!isTouchInside(event)) {
				if (pressed) {
					pressed = false;
					startReleaseAnimation();
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		View targetView = null;
		if(getChildCount() > 0) {
			targetView = getChildAt(0);
		}
		// If the first child is the badge itself, the listener falls back to the frame.
		if (showMessageView && targetView != null && targetView != messageView) {
			targetView.setOnClickListener(listener);
		} else {
			super.setOnClickListener(listener);
		}
	}
	
	public void setOnClickListenerToSelf(OnClickListener listener) {
		super.setOnClickListener(listener);
	}

	@Override
	public void setMessageCount(int count) {
		if (showMessageView && messageView != null) {
			// A non-positive count hides the badge but keeps the last positive count, so
			// addMessageCount(1) after counts 5 then 0 shows 6.
			if (count <= 0) {
				messageView.setVisibility(View.GONE);
			} else {
				messageCount = count;
				messageView.setText(String.valueOf(count));
				messageView.setVisibility(View.VISIBLE);
				messageView.bringToFront();
			}
		}
	}

	@Override
	public void setMessageText(String text) {
		if (showMessageView && messageView != null) {
			if (text == null || text.length() == 0) {
				messageView.setVisibility(View.GONE);
			} else {
				// Text resets the count, so a later addMessageCount(2) shows 2.
				messageCount = 0;
				messageView.setText(text);
				messageView.setVisibility(View.VISIBLE);
				messageView.bringToFront();
			}
		}
	}

	@Override
	public void addMessageCount(int diff) {
		// Zero or negative differences are ignored.
		if (diff > 0) {
			setMessageCount(messageCount + diff);
		}
	}

	@Override
	public void initMessageView(int drawable) {
		// Must run before the badge setters, which do nothing while messageView is null; the badge
		// is created once and re-added if it was detached.
		if (showMessageView) {
			if (messageView == null) {
				messageView = CtripMessageViewHelper.createMessageView(getContext(), drawable);
				messageView.setFocusable(false);
			}
			if (messageView.getParent() == null) {
				addView(messageView);
			}
		}
	}
	
	// below is animation related methods
	private void initAnimations() {
		// 10 dp in pixels, e.g. 30 px at density 3.
		touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		pressAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Fill-after keeps the button at 95% until the release animation runs.
		pressAnimation.setFillAfter(true);
		pressAnimation.setDuration(200);
		releaseAnimation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		releaseAnimation.setFillAfter(true);
		releaseAnimation.setDuration(200);
		releaseAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// performClick reaches the listener set on the frame itself.
				if (pressed) {
					performClick();
				}
				pressed = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	private void startPressAnimation() {
		invalidate();
		startAnimation(pressAnimation);
	}

	private void startReleaseAnimation() {
		invalidate();
		startAnimation(releaseAnimation);
	}
	
	private boolean isTouchInside(MotionEvent event) {
		int curX = (int) event.getX();
		int curY = (int) event.getY();
		// With width 200 and slop 30, x from -30 up to 229 counts as inside and 230 as outside.
		return !(curX < -touchSlop || curY < -touchSlop || curX >= getWidth() + touchSlop ||
				curY >= getHeight() + touchSlop);
	}

	/**
	 * 设置new图标是否显示
	 * @param isShow 是否显示
	 */
	public void setNewFlagStatus(Boolean isShow) {
		// The Boolean is unboxed, so null throws NullPointerException.
		if (isShow) {
			if (newFlagView == null) {
				newFlagView = new ImageView(context);
				newFlagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_icon_homepage_new));
				int displayWidth = CtripAppController.getWindowWidth();
				int validWidth = 62;
				int validHeight = 29;
				// Keeps a 62x29 size on a 1080 px wide window and scales with integer division: at
				// 1440 px the width is 82 and the height 82 * 29 / 62 = 38.
				int width = displayWidth * validWidth / 1080;
				int height = width * validHeight / validWidth;
				LayoutParams params = new LayoutParams(width, height);
				params.gravity = Gravity.RIGHT;
				addView(newFlagView, params);
			}
			newFlagView.setVisibility(View.VISIBLE);
		} else {
			if (newFlagView != null) {
				newFlagView.setVisibility(View.GONE);
			}
		}
	}
}
