/*
 * Shows a departure and an arrival city label with a switch button between them, and animates the
 * two names swapping sides. A tap on the button, outside the fast double-click window and with
 * both labels non-empty, copies the names into two other text views, blanks the labels and slides
 * each copy horizontally for 500 ms. While sliding, the animating flag makes onLayout skip its
 * pass; the departure slide's end listener clears it, and the arrival slide reports to the
 * listener given to setAnimationEndListener. The labels stay blank until setDepartText and
 * setArriveText fill them again.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

public class FlightCtripCityChangeView extends LinearLayout {
	private TextView departCityView;
	private TextView arriveCityView;
	/**
	 * Copies that carry the city names during the slide, while the real labels are blank.
	 */
	private TextView departAnimView;
	private TextView arriveAnimView;
	private Button switchButton;
	private View.OnClickListener departListener;
	private View.OnClickListener arriverListener;
	/**
	 * True from the start of a slide until the departure slide ends; while true, onLayout does
	 * nothing.
	 */
	private boolean animating = false;
	private Animation.AnimationListener animationEndListener;
	private OnAnimationEndListener animationEndCallback;

	public FlightCtripCityChangeView(Context context) {
		super(context);
		// setView is called from the constructor, so an override runs before the subclass's own
		// field initializers and should only return a layout id that holds all five ids looked up
		// in initView.
		int layoutId = setView();
		initView(layoutId);
	}

	public FlightCtripCityChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int layoutId = setView();
		initView(layoutId);
	}

	protected int setView() {
		return R.layout.common_flight_city_change_layout;
	}

	public void initView(int viewId) {
		View view = inflate(getContext(), viewId, this);

		departCityView = (TextView) view.findViewById(R.id.f1_text_depart_city);
		departAnimView = (TextView) view.findViewById(R.id.f1_depart_anim_tv);
		departCityView.setOnClickListener(emptyClickListener);
		arriveCityView = (TextView) view.findViewById(R.id.f1_text_arrive_city);
		arriveCityView.setOnClickListener(emptyClickListener);
		arriveAnimView = (TextView) view.findViewById(R.id.f1_arrive_anim_tv);
		switchButton = (Button) view.findViewById(R.id.f1_btn_switch_city);
		switchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_change_city");
				if (!CheckDoubleClick.isFastDoubleClick()) {
					String departCityText = departCityView.getText()
							.toString();
					String arriveCityText = arriveCityView.getText()
							.toString();
					// Both names are needed because the slide distances are derived from their
					// lengths.
					if (!StringUtil.emptyOrNull(departCityText) && !StringUtil.emptyOrNull(arriveCityText)) {
						doAnimation();
					}
				}
			}

		});

		buildListener();
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	// 做城市反转动画
	protected void doAnimation() {
		departAnimView.clearAnimation();
		arriveAnimView.clearAnimation();
		departAnimView.setText(departCityView.getText());
		arriveAnimView.setText(arriveCityView.getText());
		// Text width is estimated as character count times text size in pixels, e.g. three
		// characters at 42 px give 126.
		int departTextWidth = (int) ((departCityView.getText().length()) * departCityView.getTextSize());
		int arriveTextWidth = (int) (arriveCityView.getText().length() * arriveCityView.getTextSize());
		// With departure left 60, arrival right 900, widths 126 and 84 and 20 px paddings, the
		// departure copy moves 900 - (126 + 40) - 60 = 674 px right and the arrival copy moves 60
		// - (900 - 84 - 40) = -716 px, that is 716 px left.
		int transDepartDis = arriveCityView.getRight()
				- (departTextWidth + 2 * arriveCityView.getPaddingRight())
				- departCityView.getLeft();
		int transArriveDis = departCityView.getLeft()
				- (arriveCityView.getRight() - arriveTextWidth - 2
						* departCityView.getPaddingLeft());

		// Once the labels are blank, the names show only on the moving copies.
		departCityView.setText("");
		arriveCityView.setText("");
		TranslateAnimation departAnim = new TranslateAnimation(0f, transDepartDis, 0f, 0f);
		departAnim.setDuration(500);
		departAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The slide is over (or was cleared), so layout passes run again.
				animating = false;
				requestLayout();
			}
		});
		TranslateAnimation arriverAnim = new TranslateAnimation(0f, transArriveDis, 0f, 0f);
		arriverAnim.setDuration(500);
		// Only the arrival slide notifies the caller; if no listener was set, none is called.
		arriverAnim.setAnimationListener(animationEndListener);
		departAnimView.startAnimation(departAnim);
		arriveAnimView.startAnimation(arriverAnim);
		// Set after both slides start; layout passes that run while it is true, including those
		// requested by the text changes above, leave the children where they are.
		animating = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!animating) {
			super.onLayout(changed, l, t, r, b);
		}
	}

	/**
	 * The copies keep the names after a slide; this blanks them, and cancelAnimation also calls
	 * it.
	 */
	public void refreshAnimView() {
		departAnimView.setText("");
		arriveAnimView.setText("");
	}

	/**
	 * The setters only store listeners, so this must run after them to attach them to the labels;
	 * initView calls it while both are still null.
	 */
	public void buildListener() {
		// 出发地UI点击事件监听器
		departCityView.setOnClickListener(departListener);
		// 到达地UI点击事件监听器
		arriveCityView.setOnClickListener(arriverListener);

	}

	public View.OnClickListener getDepartListener() {
		return departListener;
	}

	public void setDepartListener(View.OnClickListener listener) {
		departListener = listener;
	}

	public View.OnClickListener getArriverListener() {
		return arriverListener;
	}

	public void setArriverListener(View.OnClickListener listener) {
		arriverListener = listener;
	}

	public void setCLickSwitch(boolean flag) {
		if (switchButton != null) {
			switchButton.setClickable(flag);
		}
	}

	public void setDepartText(String text) {
		departCityView.setText(text);
		updateCityText(departCityView, text);
	}
	
	public void setArriveText(String text) {
		arriveCityView.setText(text);
		updateCityText(arriveCityView, text);
	}
	
	private void updateCityText(TextView view, String text) {
	}

	public Animation.AnimationListener getAnimationEndListener() {
		return animationEndListener;
	}

	public void setAnimationEndListener(Animation.AnimationListener animationEndListener) {
		this.animationEndListener = animationEndListener;
	}

	public OnAnimationEndListener getOnAnimationEndListener() {
		return animationEndCallback;
	}

	public void setOnAnimationEndListener(OnAnimationEndListener endCallback) {
		this.animationEndCallback = endCallback;
	}

	/**
	 * Stops and blanks both moving copies. The city labels are left unchanged; a slide that has
	 * started ends here, so its end listener clears the animating flag.
	 */
	public void cancelAnimation() {
		departAnimView.clearAnimation();
		arriveAnimView.clearAnimation();
		refreshAnimView();
	}
	
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

}
