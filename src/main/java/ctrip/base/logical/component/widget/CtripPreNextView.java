/*
 * Inflates a layout with previous and next buttons around a ViewAnimator of text views. Both
 * buttons share one click handler, which drops fast repeated taps and forwards the click to an
 * OnPreNextClickListener. Changing the middle text takes two steps: setMiddleText writes into the
 * child after the displayed one, then showNextAnim or showPrevAnim flips to a neighbouring child
 * with slide animations. The previous button starts disabled.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import ctrip.base.core.util.CheckDoubleClick;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

/**
 * 在前后两个按钮中间显示更新文本内容,提供上一个下一个按钮的点击回调
 *
 */
public class CtripPreNextView extends FrameLayout{
	private RelativeLayout prevLayout;
	private TextView prevText;
	private ImageView prevIcon;
	private RelativeLayout nextLayout;
	private TextView nextText;
	private ImageView nextIcon;
	private ViewAnimator textFlipper;

	private int middleIndex = 0;
	private Animation pushDownInAnim;
	private Animation pushDownOutAnim;
	private Animation pushUpInAnim;
	private Animation pushUpOutAnim;
	private OnPreNextClickListener clickListener;// 点击上一个下一个的回调
	
	public CtripPreNextView(Context context) {
		super(context);
		// initViews must run before bindClicks, because bindClicks uses the layouts it looks up.
		loadAnimations();
        initViews();
        bindClicks();
	}
	public CtripPreNextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAnimations();
        initViews();
        bindClicks();
	}
	
	private void loadAnimations(){
		pushDownInAnim = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.common_push_down_in);
        pushDownOutAnim = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.common_push_down_out);
        pushUpInAnim = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.common_push_up_in);
        pushUpOutAnim = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.common_push_up_out);
	}
	
	private void initViews(){
		View preNextView = LayoutInflater.from(getContext()).inflate(
                R.layout.common_pre_next_layout, this);
		prevLayout = (RelativeLayout)preNextView.findViewById(R.id.rlPrev);
		prevText = (TextView)preNextView.findViewById(R.id.tvPrev);
		prevIcon = (ImageView)preNextView.findViewById(R.id.ivPrev);
		// Only the previous button is disabled at start, and the next button keeps the state the
		// layout gives it.
		setPreButtonEnabled(false);
		
		nextLayout = (RelativeLayout)preNextView.findViewById(R.id.rlNext);
		nextText = (TextView)preNextView.findViewById(R.id.tvNext);
		nextIcon = (ImageView)preNextView.findViewById(R.id.ivNext);
		
		textFlipper = (ViewAnimator)preNextView.findViewById(R.id.vaArrange);
		textFlipper.setClickable(false);
		
	}
	
	private void bindClicks(){
		prevLayout.setOnClickListener(buttonClickHandler);
        nextLayout.setOnClickListener(buttonClickHandler);
	}
	
	private View.OnClickListener buttonClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fast repeated tap is dropped before any dispatch takes place.
            if (CheckDoubleClick.isFastDoubleClick()) return;
            int viewId = v.getId();

            // The view id tells the two buttons apart, because they share this handler.
            if (viewId == R.id.rlPrev) {
                notifyPreClick();
            } else if (viewId == R.id.rlNext) {
                notifyNextClick();
            }
        }
    };
    
    private void notifyPreClick(){
    	// With no listener set, clicks have no effect beyond the double-click check.
    	if(clickListener != null){
    		clickListener.onPreClick();
    	}
    }
    
    private void notifyNextClick(){
    	if(clickListener != null){
    		clickListener.onNextClick();
    	}
    }
    
    /**
	 * 设置前一个按钮的是否可点击状态
	 * 
	 * @param enable
	 */
	public void setPreButtonEnabled(boolean enable) {
		prevLayout.setEnabled(enable);
		prevText.setEnabled(enable);
		prevIcon.setEnabled(enable);
	}

	/**
	 * 设置后一个按钮的是否可点击状态
	 * 
	 * @param enable
	 */
	public void setNextButtonEnabled(boolean enable) {
		nextLayout.setEnabled(enable);
		nextText.setEnabled(enable);
		nextIcon.setEnabled(enable);
	}
	
	/**
	 * 初始化前后两个按钮中间的文本框内容
	 * 
	 * @param text
	 */
	public void initMiddleText(String text) {
		// Writes into the child at middleIndex without flipping. That is child 0 at first, and
		// after setMiddleText it is the child last written. Null or empty text is ignored.
		if (!StringUtil.emptyOrNull(text)) {
			((TextView) textFlipper.getChildAt(middleIndex)).setText(text);
		}
	}

	/**
	 * 设置前后两个按钮中间的文本框内容
	 * 
	 * @param text
	 */
	public void setMiddleText(String text) {
		if (!StringUtil.emptyOrNull(text)) {
			// Targets the child after the displayed one, wrapping to 0. For example, with 2
			// children and child 1 shown, 2 wraps to 0. With two children, showPrevAnim also lands
			// on this child, since one step back wraps to the same index.
			middleIndex = textFlipper.getDisplayedChild() + 1;
			if (middleIndex >= textFlipper.getChildCount()) {
				middleIndex = 0;
			} else if (middleIndex < 0) {
				middleIndex = textFlipper.getChildCount() - 1;
			}
			((TextView) textFlipper.getChildAt(middleIndex)).setText(text);
		}
	}

	// 上一个切换动画
	public void showPrevAnim() {
		// The animations are set before flipping, so this flip uses the push-down pair and not
		// whatever pair was set last.
		textFlipper.setInAnimation(pushDownInAnim);
		textFlipper.setOutAnimation(pushDownOutAnim);
		textFlipper.showPrevious();
	}

	// 下一个切换动画
	public void showNextAnim() {
		textFlipper.setInAnimation(pushUpInAnim);
		textFlipper.setOutAnimation(pushUpOutAnim);
		textFlipper.showNext();
	}
	
	/**
	 * 设置上一个下一个点击的回调
	 * 
	 * @param pOnPreNextClickListener
	 */
	public void setOnPreNextClickListener(OnPreNextClickListener pOnPreNextClickListener) {
		clickListener = pOnPreNextClickListener;
	}
	
	/**
	 * 点击上一个下一个的回调接口
	 *
	 */
	public interface OnPreNextClickListener{
		public void onPreClick();
		public void onNextClick();
	}
}
