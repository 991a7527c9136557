/*
 * Draws a bar showing how far through a CtripImageViewFlow the current item is, and fades itself
 * out after a pause in scrolling. setViewFlow and onScrolled restart a FadeOutTask that counts
 * about delayMillis one-millisecond sleeps on a background thread. When it finishes, a fade-out
 * animation starts, and onAnimationEnd hides the view until the next scroll makes it visible.
 * Width follows the measure spec; height comes from padding and stroke width unless it is exact.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ProcessFlowIndicator extends View implements Animation.AnimationListener, FlowIndicator {
	private CtripImageViewFlow viewFlow;

	private float strokeWidth = 4;
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int scrollPosition = 0;
	private int viewWidth = 0;
	private FadeOutTask fadeOutTask;
	private int delayMillis = 1000;
	private Animation fadeOutAnimation;
	/**
	 * The fade-out reports here; if another listener is assigned, onAnimationEnd below no longer
	 * hides the view.
	 */
	public Animation.AnimationListener mAnimationListener = this;

	public ProcessFlowIndicator(Context context) {
		super(context);
	}

	public ProcessFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a flow, the bar assumes three items at index 0 and fills the first third.
		int count = 3;
		if(viewFlow != null){
			count = viewFlow.getViewsCount();
		}
        if (count > 0) {
        		canvas.drawColor(Color.parseColor("#000000"));
            Rect r = new Rect();
            r.left = 0;
            r.top = 0;
            r.bottom = this.getMeasuredHeight();
            int index = viewFlow != null ? viewFlow.getCurrentAdapterIndex() : 0;
            // Index 1 of 4 on a 400 px wide view fills (2 / 4) * 400 = 200 px.
            r.right = (int) (((float)(index + 1) / (float) count) * this.getMeasuredWidth());
            // Clipping limits the second fill to the progress rectangle over the black background.
            canvas.clipRect(r);
            canvas.drawColor(Color.parseColor("#ff5d5d"));
        }
	}

	@Override
	public void onSwitched(View view, int position) {
	}

	@Override
	public void setViewFlow(CtripImageViewFlow view) {
		restartFadeTask();
		viewFlow = view;
		// setViewFlow needs a non-null flow, and onScrolled needs setViewFlow to have run first,
		// since both read the flow's width.
		viewWidth = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int ol, int ov) {
		setVisibility(View.VISIBLE);
		restartFadeTask();
		scrollPosition = h;
		viewWidth = viewFlow.getWidth();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int pWidthMeasureSpec) {
		return MeasureSpec.getSize(pWidthMeasureSpec);
	}

	private int measureHeight(int pHeightMeasureSpec) {
		int result = 0;
		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = heightSize;
		} else {
			// Measure thickness of the stroke
			float height = getPaddingTop() + getPaddingBottom() + (2 * strokeWidth) + 1;
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			result = (int) height;
			if (heightMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, heightSize);
			}
		}
		return result;
	}

	public void setFillColor(int rgb) {
		fillPaint.setColor(rgb);
		invalidate();
	}

	public void setStrokeColor(int rgb) {
		strokePaint.setColor(rgb);
		invalidate();
	}

	private void restartFadeTask() {
		if (delayMillis > 0) {
			// A running task is rewound instead of replaced; only a finished one leads to a new
			// task.
			if (fadeOutTask == null || !fadeOutTask.resetCounter()) {
				fadeOutTask = new FadeOutTask();
				fadeOutTask.execute();
			}
		}
	}

	class FadeOutTask extends AsyncTask<Void, Void, Void> {
		private int elapsed = 0;
		private volatile boolean running = true;

		@Override
		protected Void doInBackground(Void... params) {
			// Each pass sleeps about 1 ms and counts once, so the task lasts at least delayMillis
			// ms; an interrupted sleep is not counted.
			while (running) {
				try {
					Thread.sleep(1);
					// Locked together with resetCounter, so a reset and a count never interleave.
					synchronized (this) {
						elapsed++;
						if (elapsed == delayMillis) {
							running = false;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		/** Restarts the wait of a task still running; answers whether it was. */
		public synchronized boolean resetCounter() {
			if (running) {
				elapsed = 0;
			}
			return running;
		}

		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask runs this on the UI thread, so the animation can start here.
			fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
			fadeOutAnimation.setAnimationListener(mAnimationListener);
			startAnimation(fadeOutAnimation);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void rightOverScroll() {
	}
}
