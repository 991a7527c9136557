/*
 * Builds a title bar as a RelativeLayout with a centred title and subtitle, an optional left back
 * button and an optional right action button, all created in code by the constructor. The
 * constructor first reads XML attributes into fields, or fills defaults when there are none, and
 * then setupChildViews builds the children from those fields, so that order matters. Children get
 * fixed ids (4097 left, 4098 title area, 4099 right) with this view as click listener, and onClick
 * routes by id to an OnTitleClickListener. Later setters replace or restyle the right button and
 * title, keeping rightButton and rightButtonBackground in step with what is shown.
 */
package ctrip.base.logical.component.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Listens to its own children: every button or title area it builds registers this instance, and
 * onClick tells them apart only by view id.
 */
public class CtripTitleView extends RelativeLayout implements View.OnClickListener {

	/**
	 * 标题点击事件监听接口
	 */
	public interface OnTitleClickListener {
		void onTitleClick(View titleView);
		
		void onLogoClick(View logoView);

		void onButtonClick(View buttonView);
	}

	/**
	 * No-op implementation of all three callbacks, so a caller can subclass it and override only
	 * the click it cares about.
	 */
	public static class SimpleTitleClickListener implements OnTitleClickListener {
		@Override
		public void onLogoClick(View logoView) {
		}
		
		@Override
		public void onTitleClick(View titleView) {
			
		}

		@Override
		public void onButtonClick(View buttonView) {
		}
	}

	/**
	 * Title style that setTitleText applies first; TITLE_TEXT_DEFAULT_STYLE_SMALL is the fallback
	 * when the text is too wide for titleWidth.
	 */
	public static final int TITLE_TEXT_DEFAULT_STYLE = R.style.text_18_ffffff;
	public static final int SUB_TITLE_TEXT_DEFAULT_STYLE = R.style.text_13_ffffff;
	public static final int TITLE_TEXT_DEFAULT_STYLE_SMALL = R.style.text_14_ffffff;

	/** 默认的按钮字样样式 */
	private static final int defaultButtonTextStyle = R.style.text_14_ffffff;
	
	/** 小的按钮字样样式 */
	private static final int smallButtonTextStyle = R.style.text_12_ffffff;
	

	/** 默认左边按钮背景 */
	private static final int leftButtonBgSelector = R.drawable.common_btn_title_left_bg_selector;

	/** 默认右边按钮背景 */
	private static final int rightButtonBgSelector = R.drawable.common_btn_title_right_bg_selector;

	/** 缺省左右两边按钮宽度 */
	public static final int BTN_DEFAULT_WIDTH = 55; // 单位：dip

	/** 缺省左右两边按钮高度 */
	public static final int BTN_DEFAULT_HEIGHT = 55; // 单位：dip

	/** 居中标题两侧留白 */
	public static final int PADDING_TITLE = 70; // 单位：dip

	/** 标题文字设置 */
	private String titleText;
	private String subTitleText;
	/**
	 * Pixel width of the title TextView, set once in setupChildViews and used as the limit when
	 * setTitleText decides whether to shrink the text.
	 */
	private int titleWidth;
	private int titleTextAppearance;
	private TextView titleView;
	private TextView subTitleView;

	/** 左边按钮设置 */
	private boolean showLeftButton;
	private boolean backOnLeftClick;
	private String leftButtonText;
	private Drawable leftButtonBackground;
	private Drawable leftButtonDrawable;
	private View leftButton;
	private int leftButtonWidth;
	private int leftButtonHeight;
	
	/** 显示右按钮背景*/
	private boolean showRightButtonBg;
	/** 右边按钮设置 */
	private String rightButtonText;
	private Drawable rightButtonBackground;
	private Drawable rightButtonDrawable;
	private View rightButton;
	/**
	 * Pixel size or a LayoutParams constant such as WRAP_CONTENT; the code that builds the right
	 * button rewrites it to the size that button is added with.
	 */
	private int rightButtonWidth;
	private int rightButtonHeight;
	private int rightButtonTextPadding;
	/**
	 * Resource id of a custom button text style, or -1 when none was given, in which case the
	 * default and small button styles are used.
	 */
	private int titleButtonTextAppearance;
	
	private OnTitleClickListener titleClickListener;
	private boolean showTitleShadow;
	

	public CtripTitleView(Context context) {
		this(context, null);
	}

	/**
	 * applyAttributes must run before setupChildViews, because the latter and setTitleButtonText
	 * read every field it sets.
	 */
	public CtripTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
		setupChildViews(context);
	}

	/**
	 * 应用自定义属性
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		// Without attributes (code-created view) only the else branch runs: showLeftButton and
		// backOnLeftClick keep their default false, so no left button is built and there is no
		// right button until a setter adds one.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripTitleView);
			
			//title 文本
			titleText = a.getString(R.styleable.CtripTitleView_title_text);
			subTitleText = a.getString(R.styleable.CtripTitleView_subtitle_text);
			titleTextAppearance = a.getResourceId(R.styleable.CtripTitleView_title_text_appearance, TITLE_TEXT_DEFAULT_STYLE);

			//title left button
			showLeftButton = a.getBoolean(R.styleable.CtripTitleView_title_show_left_btn, true);
			if (showLeftButton) {
				leftButtonText = a.getString(R.styleable.CtripTitleView_title_btn_left_text);
				leftButtonWidth = a.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_left_width, 0);
				leftButtonHeight = a.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_left_height, 0);
				leftButtonDrawable = a.getDrawable(R.styleable.CtripTitleView_title_btn_left_drawable);
				if (leftButtonDrawable == null) {
					leftButtonDrawable = getResources().getDrawable(R.drawable.common_btn_back_arrow);
				}
				// The left background always uses the default selector; no attribute overrides it
				// here.
				leftButtonBackground = getResources().getDrawable(leftButtonBgSelector);
			}
			
			//title right button 
			showRightButtonBg = a.getBoolean(R.styleable.CtripTitleView_title_show_right_btn_bg, false);
			rightButtonText = a.getString(R.styleable.CtripTitleView_title_btn_text);
			rightButtonDrawable = a.getDrawable(R.styleable.CtripTitleView_title_btn_drawable);
			// 22dip is the default icon size for a right button; with showRightButtonBg it becomes
			// the icon's size inside the 55dip frame.
			int nDefaultSize = DeviceInfoUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 22);
			rightButtonWidth = a.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_width, nDefaultSize);
			rightButtonHeight = a.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_height, nDefaultSize);
			
			rightButtonTextPadding = a.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_text_padding, 0);
			
			titleButtonTextAppearance = a.getResourceId(R.styleable.CtripTitleView_title_btn_text_appearance, -1);
			rightButtonBackground = a.getDrawable(R.styleable.CtripTitleView_title_btn_bg);
			
			
			showTitleShadow = a.getBoolean(R.styleable.CtripTitleView_title_bg_show_shadow, true);

			backOnLeftClick = a.getBoolean(R.styleable.CtripTitleView_title_leftbutton_back, true);
			
			// Recycled before any child is built; every value needed later has been copied into
			// fields by this point.
			a.recycle();
			
			// if no background, set default
			if (getBackground() == null) {
				setBackgroundResource(R.drawable.common_pic_titlebar);
			}
		}else {
			showTitleShadow = false;
			setBackgroundResource(R.drawable.common_pic_titlebar);
			titleText = null;
			titleTextAppearance = TITLE_TEXT_DEFAULT_STYLE;
			
			//left
			leftButtonText = null;
			leftButtonBackground = getResources().getDrawable(leftButtonBgSelector);
			
			//right
			rightButtonText = null;
			rightButtonBackground = getResources().getDrawable(rightButtonBgSelector);
			rightButtonWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			rightButtonHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			titleButtonTextAppearance = -1;
		}	
	}

	/**
	 * 设置子view
	 */
	private void setupChildViews(Context context) {
		
		int w = ViewGroup.LayoutParams.WRAP_CONTENT;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		// 1. 初始化标题栏标题
		LinearLayout titleLayout = new LinearLayout(context);
		// 标题区域 id
		titleLayout.setId(4098);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setOnClickListener(this);
		
		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setEllipsize(TruncateAt.END); 
		title.setTextAppearance(context, titleTextAppearance);

		title.setClickable(false);

		// For example, if getPixelFromDip(dm, 70) gives 210 on a 1080 px wide screen, titleWidth
		// is 1080 − 2 × 210 = 660 px, the limit the title text is measured against.
		titleWidth = dm.widthPixels - DeviceInfoUtil.getPixelFromDip(dm, PADDING_TITLE) * 2;
		titleLayout.addView(title, new LinearLayout.LayoutParams(titleWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		TextView subTitle = new TextView(context);
		subTitle.setGravity(Gravity.CENTER);
		title.setSingleLine(true);
		titleLayout.addView(subTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT, TRUE);
		addView(titleLayout, titleParams);
		this.titleView = title;
		this.subTitleView = subTitle;
		// setTitleText replaces titleTextAppearance with its own default or small style, so the
		// XML appearance applied above only lasts while no title text is set.
		if (!StringUtil.emptyOrNull(titleText)) {
			setTitleText(titleText);
		}
		// Hides the subtitle when no subtitle text was given.
		setSubTitleText(subTitleText);

		// 2. 初始化标题栏左边按钮
		if (showLeftButton) {

			// Without text the left button is a FrameLayout holding the back arrow as a 22×22 dip
			// centred icon; with text it is a TextView; both end up 55dip wide.
			if (TextUtils.isEmpty(leftButtonText)) {
				// 图标显示左边button
				View childLeft = new View(context);

				if (leftButtonDrawable == null) {
					leftButtonDrawable = getResources().getDrawable(R.drawable.common_btn_back_arrow);
				}
				childLeft.setBackgroundDrawable(leftButtonDrawable);
				
				int innerW = DeviceInfoUtil.getPixelFromDip(dm, 22);
				int innerH = DeviceInfoUtil.getPixelFromDip(dm, 22);
				

				FrameLayout frame = new FrameLayout(context);
				if (leftButtonBackground == null) {
					leftButtonBackground = getResources().getDrawable(leftButtonBgSelector);
				}
				frame.setBackgroundDrawable(leftButtonBackground);

				FrameLayout.LayoutParams childViewLp = new FrameLayout.LayoutParams(innerW, innerH);
				childViewLp.gravity = Gravity.CENTER;
				frame.addView(childLeft, childViewLp);
				w = DeviceInfoUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
				leftButton = frame;
				
			} else {
				TextView buttonText = new TextView(context);
				buttonText.setId(4097);
				buttonText.setGravity(Gravity.CENTER);
				buttonText.setSingleLine(true);
				buttonText.setEllipsize(TruncateAt.END); 
				buttonText.setText(leftButtonText); 
				if (titleButtonTextAppearance != -1) {
					buttonText.setTextAppearance(context, titleButtonTextAppearance);
				} else {
					buttonText.setTextAppearance(context, defaultButtonTextStyle);
				}
				
				if (leftButtonBackground == null) {
					leftButtonBackground = context.getResources().getDrawable(leftButtonBgSelector);
				}
				buttonText.setBackgroundDrawable(leftButtonBackground);
				w = DeviceInfoUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
				leftButton = buttonText;
			}
			
		} else {
			leftButton = null;
		}

		if (leftButton != null) {
			// 左边按钮 id
			leftButton.setId(4097);
			leftButton.setClickable(true);
			leftButton.setOnClickListener(this);
			// Full height of the bar, pinned to the top left corner.
			LayoutParams leftButtonParams = new LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
			leftButtonParams.addRule(ALIGN_PARENT_LEFT, TRUE);
			leftButtonParams.addRule(ALIGN_PARENT_TOP, TRUE);
			addView(leftButton, leftButtonParams);
		}

		// 3. 初始化标题栏右边按钮
		int margin = 0;
		// An icon-only right button needs a drawable and no text; with text, setTitleButtonText
		// builds and adds a TextView button itself instead.
		if (TextUtils.isEmpty(rightButtonText) && rightButtonDrawable != null) {
			View childRight = new View(context);
			childRight.setBackgroundDrawable(rightButtonDrawable);

			// With a background the icon sits centred in a FrameLayout, and the frame takes the
			// button slot at 55dip wide and full height; without one the bare icon view is added
			// at its own size.
			if (showRightButtonBg) {
				int innerH = rightButtonHeight;
				int innerW = rightButtonWidth;
				
				FrameLayout frame = new FrameLayout(context);
				if (rightButtonBackground == null) {
					rightButtonBackground = getResources().getDrawable(rightButtonBgSelector);
				}
				
				frame.setBackgroundDrawable(rightButtonBackground);


				FrameLayout.LayoutParams childViewLp = new FrameLayout.LayoutParams(innerW, innerH);
				childViewLp.gravity = Gravity.CENTER;
				frame.addView(childRight, childViewLp);
				rightButtonWidth = DeviceInfoUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
				rightButtonHeight = ViewGroup.LayoutParams.MATCH_PARENT;
				rightButton = frame;
			} else {
				// 纯图标按钮，右侧留出 15dip 边距
				margin = DeviceInfoUtil.getPixelFromDip(dm, 15);
				rightButton = childRight;
			}
		} else if(!TextUtils.isEmpty(rightButtonText)){
			setTitleButtonText(rightButtonText);
		}

		// The parent check stops a second addView when setTitleButtonText has already added the
		// button, which would otherwise throw because the view would have a parent.
		if(rightButton != null && rightButton.getParent() == null) {
			// 右边按钮 id
			rightButton.setId(4099);
			rightButton.setClickable(true);
			rightButton.setOnClickListener(this);
			LayoutParams rightButtonParams = new LayoutParams(rightButtonWidth, rightButtonHeight);
			rightButtonParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
			rightButtonParams.addRule(CENTER_VERTICAL, TRUE);
			rightButtonParams.rightMargin = margin;
			addView(rightButton, rightButtonParams);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case logs its action code before calling the listener; the listener is optional and
		// logging still happens when it is null.
		switch (v.getId()) {
		case 4099:
			CtripActionLogUtil.logCode("c_finish");
			if (titleClickListener != null) {
				titleClickListener.onButtonClick(v);
			}
			break;
			
		case 4098:
			if (titleClickListener != null) {
				titleClickListener.onTitleClick(v);
			}
			break;
		case 4097:
			CtripActionLogUtil.logCode("c_back");
			if (titleClickListener != null) {
				titleClickListener.onLogoClick(v);
			}
			// Runs after onLogoClick, so the listener sees the click before the back press is
			// simulated.
			if(backOnLeftClick){
				dispatchBackKey();
			}
			break;
		}
	}

	/**
	 * An ACTION_DOWN and an ACTION_UP event are sent. This does nothing when the context is not an Activity.
	 */
	private void dispatchBackKey() {
		Context context = getContext();
		
		if(context instanceof Activity) {
			// Activity's default back handling starts tracking on the down event and acts on the
			// up event, so both are sent, in that order.
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			((Activity)context).getWindow().getDecorView().dispatchKeyEvent(keyEvent);
			keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
			((Activity)context).getWindow().getDecorView().dispatchKeyEvent(keyEvent);
		}
	}



	/**
	 * 设置标题栏点击事件
	 * 
	 * @param l
	 */
	public void setOnTitleClickListener(OnTitleClickListener l) {
		titleClickListener = l;
	}

	/**
	 * 设置标题文字
	 * 
	 * @param resId
	 */
	public void setTitleText(int resId) {
		if (resId != 0) {
			// A resource id of 0 is passed on as null, which leaves the current title unchanged.
			setTitleText(getResources().getString(resId));
		} else {
			setTitleText(null);
		}
	}

	public void setTitleText(CharSequence titleText) {
		// Null leaves the title as it is; an empty string is still applied and clears it.
		if(titleText != null) {
			titleView.setTextAppearance(getContext(), TITLE_TEXT_DEFAULT_STYLE);
			// Tries the default style first, then the small one; if even the small style is too
			// wide, left alignment keeps the start of the text visible while the end is
			// ellipsized.
			if (isTextTooWide(titleText.toString(), titleView, titleWidth)) {
				titleView.setTextAppearance(getContext(), TITLE_TEXT_DEFAULT_STYLE_SMALL);
				
				if(isTextTooWide(titleText.toString(), titleView, titleWidth)) {
					titleView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				}else {
					titleView.setGravity(Gravity.CENTER);
				}
				
			} else {
				titleView.setTextAppearance(getContext(), TITLE_TEXT_DEFAULT_STYLE);
				titleView.setGravity(Gravity.CENTER);
			}
			titleView.setText(titleText);
		}
	}

	public void setSubTitleText(String subTitleText) {
		if (subTitleView != null) {
			// Both null and empty text hide the subtitle with GONE, so it takes no space in the
			// vertical title layout.
			if (StringUtil.emptyOrNull(subTitleText)) {
				subTitleView.setVisibility(View.GONE);
			} else {
				subTitleView.setVisibility(View.VISIBLE);
				subTitleView.setTextAppearance(getContext(), SUB_TITLE_TEXT_DEFAULT_STYLE);
				subTitleView.setText(subTitleText);
			}
		}
	}
	
	/**
	 * 设置标题多行显示
	 * @param maxRow 最大行数
	 */
	public void setTitleTextMultiLine(int maxRow) {
		// maxRow of 0 or less does nothing; 1 returns to a single line; larger values allow that
		// many lines, ellipsizing the last one.
		if(maxRow > 0 && titleView != null) {
			if(maxRow > 1) {
				titleView.setSingleLine(false);
				titleView.setMaxLines(maxRow);
			}else {
				titleView.setSingleLine(true);
			}
			titleView.setEllipsize(TruncateAt.END);
		}
	}
	
	/**
	 * 设置左标题按钮文字
	 * @param textId
	 */
	public void setTitleLeftButtonText(int textId) {
		if (textId != 0) {
			setTitleLeftButtonText(getResources().getString(textId));
		} else {
			setTitleLeftButtonText(null);
		}
	}
	
	/**
	 * 设置左标题按钮文字
	 * @param text
	 */
	public void setTitleLeftButtonText(CharSequence text) {
		// Only acts on a text left button; an icon left button ignores this call.
		if(leftButton instanceof TextView) {
			TextView label = (TextView) leftButton;
			label.setText(text);
			// With text the label takes the right button's background when one is set; with no
			// text the listener and background are removed so the empty label neither reacts nor
			// shows.
			if(text != null && text.length() != 0) {
				label.setOnClickListener(this);
				if(rightButtonBackground != null) {
					label.setBackgroundDrawable(rightButtonBackground);
				}
				
			}else {
				label.setOnClickListener(null);
				label.setBackgroundDrawable(null);
			}
		}
	}
	

	/**
	 * 设置标题栏按钮文字
	 * 
	 * @param resId
	 */
	public void setTitleButtonText(int resId) {
		if (resId != 0) {
			setTitleButtonText(getResources().getString(resId));
		} else {
			setTitleButtonText(null);
		}
	}

	public void setTitleButtonText(CharSequence buttonText) {
		// Null or empty text is ignored rather than clearing the button.
		if (buttonText == null || buttonText.length() == 0) {
			return;
		}
		
		// Calls from any thread other than the main thread return without doing anything, since
		// the code below creates and changes views.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}
		
		final DisplayMetrics dm = getResources().getDisplayMetrics();

		// When no right button exists yet, a TextView button is created and added at 55dip wide
		// and full height before the text is styled below.
		if (rightButton == null) {
			TextView btnText = new TextView(getContext());
			btnText.setGravity(Gravity.CENTER);
			btnText.setPadding(rightButtonTextPadding, 0, rightButtonTextPadding, 0);
			btnText.setSingleLine(true);
			btnText.setEllipsize(TruncateAt.END); 
			
			
			btnText.setId(4099);
			
			ColorStateList colors = getResources().getColorStateList(R.color.common_title_btn_comm_text_selector);
			btnText.setTextColor(colors);
			btnText.setClickable(true);
			rightButton = btnText;
			rightButtonWidth = DeviceInfoUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
			rightButtonHeight = ViewGroup.LayoutParams.MATCH_PARENT;
			rightButton.setOnClickListener(this);
			RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(rightButtonWidth, rightButtonHeight);
			lpt.addRule(CENTER_VERTICAL);
			lpt.addRule(ALIGN_PARENT_RIGHT);
			addView(rightButton, lpt);
			
			
			
		}

		// A right button that is a plain icon view or a FrameLayout is not a TextView, so for
		// those this method changes nothing.
		if (rightButton instanceof TextView) {

			TextView btnText = (TextView) rightButton;
			btnText.setIncludeFontPadding(false);
			
			// With no custom style, the default button style is tried first and replaced by the
			// small style when the text width reaches rightButtonWidth.
			if (titleButtonTextAppearance == -1) {
				btnText.setTextAppearance(getContext(), defaultButtonTextStyle);

				if (isTextTooWide(buttonText.toString(), btnText, rightButtonWidth)) {
					btnText.setTextAppearance(getContext(), smallButtonTextStyle);
				}

			} else {
				btnText.setTextAppearance(getContext(), titleButtonTextAppearance);
			}
			
			btnText.setText(buttonText);

			btnText.setOnClickListener(null);
			btnText.setBackgroundDrawable(null);

			btnText.setOnClickListener(this);
			
			// The first time no background is known, the default selector is loaded and the button
			// is resized to 55dip by full height; the cast assumes the button's parent is this
			// RelativeLayout.
			if (rightButtonBackground == null) {
				rightButtonBackground = getResources().getDrawable(rightButtonBgSelector);
				rightButtonWidth = DeviceInfoUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
				rightButtonHeight = ViewGroup.LayoutParams.MATCH_PARENT;
				
				RelativeLayout.LayoutParams lpt = (LayoutParams) btnText.getLayoutParams();
				lpt.width = rightButtonWidth;
				lpt.height = rightButtonHeight;
				
				btnText.setLayoutParams(lpt);
			}
			btnText.setBackgroundDrawable(rightButtonBackground);
			
		}
	}

	/**
	 * 设置标题栏图标
	 * 
	 * @param resId
	 */
	public void setTitleButtonDrawable(int resId) {
		if (resId != 0) {
			setTitleButtonDrawable(getResources().getDrawable(resId));
		} else {
			setTitleButtonDrawable(null);
		}
	}
	
	
	public void setBtnRightTextColor() {
		if(rightButton != null && rightButton instanceof TextView) {
			((TextView)rightButton).setTextColor(getResources().getColor(R.color.common_hotel_btn_comm_text_selector));
		}
	}
	
	public void setBtnRightTextColor(int res) {
		if(rightButton != null && rightButton instanceof TextView) {
			((TextView)rightButton).setTextColor(getResources().getColor(res));
		}
	}

	private void setTitleButtonDrawable(Drawable drawable) {
		// A TextView button shows the drawable to the left of its text; an ImageView, which can
		// only arrive through setTitleBtnView, shows it as its image and only gets a background
		// when it has none; other button types are left unchanged.
		if (rightButton instanceof TextView) {
			TextView button = (TextView) rightButton;
			button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			if(rightButtonBackground != null) {
				button.setBackgroundDrawable(rightButtonBackground);
			}
		} else if (rightButton instanceof ImageView) {
			ImageView image = (ImageView) rightButton;
			image.setImageDrawable(drawable);
			if(rightButtonBackground != null && image.getBackground() == null) {
				image.setBackgroundDrawable(rightButtonBackground);
			}
		}
	}
	
	public void setTitleButtonBackground(int resId) {
		if (resId != 0) {
			setTitleButtonBackground(getResources().getDrawable(resId));
		} else {
			setTitleButtonDrawable(null);
		}
	}
	
	public void setTitleButtonBackground(Drawable drawable) {
		// Only TextView and ImageView right buttons take a new background; the old drawable's
		// callback is cleared so it no longer points at the view.
		if(rightButton instanceof TextView || rightButton instanceof ImageView) {
			
			if(rightButtonBackground != null) {
				rightButtonBackground.setCallback(null);
				rightButtonBackground = null;
			}
			
			rightButtonBackground = drawable;
			rightButton.setBackgroundDrawable(drawable);
			if(drawable != null) {
				// When the button has been measured, its width is pinned to the measured width so
				// the new background does not resize it; before the first layout the width is 0
				// and the layout params stay as they are.
				int w = rightButton.getMeasuredWidth();
				if (w > 0) {
					RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
					lpt.width = w;
					rightButton.setLayoutParams(lpt);
				}
			}
			
		}
	}

	/**
	 * 设置是否可用
	 * 
	 * @param enable
	 */
	public void setTitleButtonEnable(boolean enable) {
		rightButton.setEnabled(enable);
	}
	
	/**
	 * 设置可见性，层级View接口
	 * @param visibility
	 */
	public void setTitleButtonVisibility(int visibility) {
		if(rightButton != null) {
			rightButton.setVisibility(visibility);
		}
	}
	
	/**
	 * 设置左标题可见性，层级View接口
	 * @param visibility
	 */
	public void setLeftButtonVisible(int visibility) {
		if(leftButton != null) {
			leftButton.setVisibility(visibility);
		}
	}

	/**
	 * 设置标题栏按钮是否可见
	 * 
	 * @param visible
	 */
	public void setTitleButtonVisible(boolean visible) {
		setTitleButtonVisible(visible, false);
	}

	/**
	 * 设置标题栏按钮是否可见
	 * 
	 * @param visible
	 */
	public void setTitleButtonVisible(boolean visible, boolean withAnimation) {
		// Requires a right button to exist; the fade animation is only attached when the
		// visibility actually changes and withAnimation is true.
		if (visible) {
			if ((rightButton.getVisibility() != View.VISIBLE) && withAnimation) {
				rightButton.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.common_fade_in));
			}
			rightButton.setVisibility(View.VISIBLE);
		} else {
			if ((rightButton.getVisibility() == View.VISIBLE) && withAnimation) {
				rightButton.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.common_fade_out));
			}
			rightButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏按钮区域的View
	 * 
	 * @param btnView
	 */
	public void setTitleBtnView(View btnView) {
		// The two-argument call adds the view with a 0×0 size, which is then switched to wrap
		// content on both sides.
		setTitleBtnView(btnView, 0, 0);
		if (btnView != null) {
			ViewGroup.LayoutParams lpt = btnView.getLayoutParams();
			lpt.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lpt.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			btnView.setLayoutParams(lpt);
		}
	}

	/**
	 * 设置标题栏按钮区域的View
	 * 
	 * @param btnView
	 * @param Dwidth
	 *            单位：dp
	 * @param Dheight
	 *            单位：dp
	 */
	public void setTitleBtnView(View btnView, float Dwidth, float Dheight) {
		// Any existing right button is detached and removed first, so only one view holds the
		// right slot.
		if (rightButton != null) {
			rightButton.setOnClickListener(null);
			removeView(rightButton);
			rightButton = null;
		}
		if (btnView != null) {
			int width = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), Dwidth);
			int height = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), Dheight);
			LayoutParams lpt = new LayoutParams(width, height);
			lpt.addRule(ALIGN_PARENT_RIGHT);
			lpt.addRule(CENTER_VERTICAL);
			addView(btnView, lpt);
			// Given the right button id, so clicks on this custom view are reported through
			// onButtonClick.
			btnView.setId(4099);
			btnView.setOnClickListener(this);
			rightButton = btnView;

		}
	}
	
	
	public void setTitleBtnVisibleIfNull(boolean visible){
		if(rightButton != null){
			if(visible){
				rightButton.setVisibility(View.VISIBLE);
			}else{
				rightButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void setTitleButtonIfRightBtnNull(int resId){
		// A new TextView button is only made when none exists or the current one has no parent;
		// otherwise the existing button must be a TextView for the cast below.
		if (rightButton == null || rightButton.getParent() == null) {
			rightButton = new TextView(getContext());
			rightButton.setId(4099);
			rightButton.setClickable(true);
			rightButton.setOnClickListener(this);
			RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(rightButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			lpt.addRule(CENTER_VERTICAL);
			lpt.addRule(ALIGN_PARENT_RIGHT);
			addView(rightButton, lpt);
		}
		
		TextView button = (TextView) rightButton;
		button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
		if(rightButtonBackground != null) {
			button.setBackgroundDrawable(rightButtonBackground);
		}
	}
	
	/**
	 * 设置标题View
	 * @param titleView
	 */
	public void setTitleView(View titleView) {
		// Adds the view centred over the bar; the built-in title area stays in place and is not
		// removed.
		LayoutParams lpt = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lpt.addRule(CENTER_HORIZONTAL);
		lpt.addRule(CENTER_VERTICAL);
		addView(titleView, lpt);
	}
	
	private boolean isTextTooWide(String text, TextView target, int limit) {
		TextPaint paint = target.getPaint();
		float width = paint.measureText(text.toString());
		
		// The measured width is truncated before comparing, so 659.9 px against a 660 px limit
		// fits, while 660.4 px counts as too wide.
		return ((int)width) >= limit;
	}
}
