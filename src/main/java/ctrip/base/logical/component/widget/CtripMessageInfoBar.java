package ctrip.base.logical.component.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * ctripMessageBar 
 * 展示消息数量的InfoBar
 */
public class CtripMessageInfoBar extends RelativeLayout {

	private int titleStyle;// 标题样式
	private Drawable logoDrawable; // 图标
	private int iconWidth = 0, iconHeight = 0; // 图标宽高
	private int drawablePadding; // 图标padding
	private String titleText, hintText;// 标题 名称

	protected CtripTextView mTitleView; // 标题
	private boolean hasArrow;
	private int arrowResId;// 箭头图片资源
	private int hintStyle;
	private SpannableStringBuilder displayText;

	protected TextView mMessageView;// 消息数目展示
	protected ImageView mArrowView; // 箭头

	/**
	 * 初始化结果：
	 * 1. 左边一个图标和标题文字
	 * 2. 最右边一个箭头，箭头左边为消息数目
	 * 3. 标题可有两行文字（常规、副标题）
	 * 向外部提供图标、标题、副标题、是否有箭头这4个变量的设置方法
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CtripMessageInfoBar(Context context, AttributeSet attrs, int defStyle) {
		// defStyle goes only to initAttributes, not to the RelativeLayout constructor.
		super(context, attrs);

		mTitleView = new CtripTextView(context);
		mTitleView.setId(4097);
		mTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mMessageView = CtripMessageViewHelper.createMessageView(getContext(), R.style.CtripMessageViewForInfoBar);
		mMessageView.setGravity(Gravity.CENTER);
		mArrowView = new ImageView(context);
		mArrowView.setId(4099);
		// Must run after the title and arrow views exist, since it sets their logo, arrow and
		// text. It must also run before the message layout below, which depends on hasArrow.
		initAttributes(context, attrs, defStyle);

		// 添加箭头
		RelativeLayout.LayoutParams mArrowLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mArrowLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mArrowLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(mArrowView, mArrowLP);

		// 20dp, split into 10dp margins on each side of the count.
		int padding = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 20);
		// Width and height come from the layout params that createMessageView read from the
		// message style.
		RelativeLayout.LayoutParams lpMessage = new LayoutParams(mMessageView.getLayoutParams().width, mMessageView
				.getLayoutParams().height);
		lpMessage.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		// 动态布局
		if (hasArrow) {
			// Sits left of the arrow when the arrow is shown, otherwise at the right edge.
			lpMessage.addRule(LEFT_OF, mArrowView.getId());
		} else {
			lpMessage.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		lpMessage.leftMargin = padding / 2;
		lpMessage.rightMargin = padding / 2;

		addView(mMessageView, lpMessage);

		// 添加标题
		LayoutParams mTitleViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTitleViewLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mTitleViewLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mTitleViewLP.addRule(RelativeLayout.LEFT_OF, 4098);

		// Adds 6px between the title line and the hint line.
		mTitleView.setLineSpacing(6, 1);
		addView(mTitleView, mTitleViewLP);

		setEnabled(true);
		setClickable(true);
		setFocusable(true);
	}


	public CtripMessageInfoBar(Context context) {
		this(context, null);
	}

	public CtripMessageInfoBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化样式
	 */
	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Falls back to the CtripMessageInfoBar style. A missing arrow resource becomes the
		// default arrow, and both the arrow and the logo default to shown.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripInfoBar, defStyle,
				R.style.CtripMessageInfoBar);
		if (typedArray != null) {
			drawablePadding = typedArray.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_drawable_padding,
					DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 8));
			logoDrawable = typedArray.getDrawable(R.styleable.CtripInfoBar_infobar_drawable);
			iconWidth = typedArray.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_icon_width, 0);
			iconHeight = typedArray.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_icon_height, 0);

			titleText = typedArray.getString(R.styleable.CtripInfoBar_infobar_title_text);
			hintText = typedArray.getString(R.styleable.CtripInfoBar_infobar_value_text);

			titleStyle = typedArray.getResourceId(R.styleable.CtripInfoBar_infobar_title_text_appearance, 0);
			hintStyle = typedArray.getResourceId(R.styleable.CtripInfoBar_infobar_value_text_appearance, 0);
			arrowResId = typedArray.getResourceId(R.styleable.CtripInfoBar_infobar_arrow, 0);
			if (arrowResId == 0) {
				arrowResId = R.drawable.common_icon_arrow;
			}
			hasArrow = typedArray.getBoolean(R.styleable.CtripInfoBar_hasArrow, true);
			setHasArrow(hasArrow);
			setHasLogo(typedArray.getBoolean(R.styleable.CtripInfoBar_hasDrawable, true));
			refreshTitle();
			typedArray.recycle();
		}

	}

	/**
	 * 设置是否显示图标
	 * @param hasDrawble
	 */
	public void setHasLogo(boolean hasDrawble) {
		// Padding is set only when there is a logo, so an empty slot adds no gap.
		if (hasDrawble) {
			if (logoDrawable != null) {
				mTitleView.setCompoundDrawablePadding(drawablePadding);
			}
			mTitleView.setCompoundDrawable(logoDrawable, 0, iconWidth, iconHeight);
		} else {
			mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

	}
/**
 * 清空未读消息数目
 */
	public void clearMessageNum() {
		mMessageView.setText("");
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setMessageBg(Drawable bgDrawable,int width,int height) {
		// The background is always applied; the size changes only when both width and height are
		// positive.
		if (bgDrawable!= null) {
			mMessageView.setVisibility(View.VISIBLE);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				mMessageView.setBackground(bgDrawable);
			else
				mMessageView.setBackgroundDrawable(bgDrawable);
					if (width > 0 && height > 0) {
				// New params drop the earlier rules, so the arrow-or-edge placement is added again
				// here.
				RelativeLayout.LayoutParams lpMessage = new RelativeLayout.LayoutParams(
						DeviceInfoUtil.getPixelFromDip(width), DeviceInfoUtil.getPixelFromDip(height));
				lpMessage.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
				if (hasArrow) {
					lpMessage.addRule(LEFT_OF, mArrowView.getId());
				} else {
					lpMessage.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				}
				mMessageView.setLayoutParams(lpMessage);
			}
		}
	}
	
	public void setLogoResource(int resid) {
		if (resid != 0) {
			setLogoDrawable(getResources().getDrawable(resid));
		}
	}

	public void setLogoDrawable(Drawable drawable) {
		if (logoDrawable != drawable) {
			logoDrawable = drawable;
			if (logoDrawable != null) {
				mTitleView.setCompoundDrawablePadding(drawablePadding);
			}
			mTitleView.setCompoundDrawable(drawable, 0, iconWidth, iconHeight);
		}
	}

	public void setTitleText(int resid) {
		if (resid != 0) {
			setTitleText(getResources().getString(resid));
		}
	}

	public void setTitleText(String text) {
		// Refreshes only on a real change, including a change from or to null.
		if ((text != null && !text.equals(titleText)) || (titleText != null && !titleText.equals(text))) {
			titleText = text;
			refreshTitle();
		}
	}

	public void setTitleStyle(int style) {
		if (titleStyle != style) {
			titleStyle = style;
			refreshTitle();
		}
	}
	
	public void setHintText(int resid) {
		if (resid != 0) {
			setHintText(getResources().getString(resid));
		}
	}

	public void setHintText(String text) {
		if ((text != null && !text.equals(hintText)) || (hintText != null && !hintText.equals(text))) {
			hintText = text;
			refreshTitle();
		}
	}

	public void setHintStyle(int style) {
		if (hintStyle != style) {
			hintStyle = style;
			refreshTitle();
		}
	}

	public void setHasArrow(boolean hasArrow) {
		if (hasArrow) {
			mArrowView.setImageResource(arrowResId);
			mArrowView.setVisibility(View.VISIBLE);
		} else {
			mArrowView.setImageDrawable(null);
			mArrowView.setVisibility(View.GONE);
		}
	}


	public void setChecked(boolean checked) {
		if (checked) {
			mArrowView.setImageResource(arrowResId);
			mArrowView.setVisibility(View.VISIBLE);
		} else {
			mArrowView.setImageDrawable(null);
			mArrowView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only stored. It shows on the next setHasArrow or setChecked call.
	 */
	public void setArrowID(int id) {
		this.arrowResId = id;
	}

	/**
	 * Only zero hides; any other value, negative too, is shown as its number. Hiding keeps the old
	 * text.
	 */
	public void setMessageCount(int count) {
		if (mMessageView != null) {
			if (count == 0) {
				mMessageView.setVisibility(View.GONE);
			} else {
				setMessageText(String.valueOf(count));
				mMessageView.setText(String.valueOf(count));
				mMessageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置未读消息数量光标显示
	 */
	public void setMessageCount(int count, boolean isNeedChangeBG) {
		// Negative hides and keeps the text; zero clears and hides. Above 99 shows "99+" on a
		// wider 18x14 background instead of 16x16.
		if (mMessageView != null) {
			if (count < 0) {
				mMessageView.setVisibility(View.GONE);
			} else if (count == 0) {
				mMessageView.setText("");
				mMessageView.setVisibility(View.GONE);
			} else {
				mMessageView.setVisibility(View.VISIBLE);
				setMessageText(String.valueOf(count));
				mMessageView.setText(String.valueOf(count));
				if (count > 99) {
					setMessageText("99+");
					setMessageBg(getResources().getDrawable(R.drawable.common_shape_message_red_point_99), 18, 14);
				} else {
					// Calls the one-argument overload, not this method, so there is no recursion.
					setMessageCount(count);
					setMessageBg(getResources().getDrawable(R.drawable.common_shape_message_red_point), 16, 16);
				}
			}
		}
	}

	/**
	 * Null or empty hides the view and leaves the previous text in place.
	 */
	public void setMessageText(String text) {
		if (mMessageView != null) {
			if (text == null || text.length() == 0) {
				mMessageView.setVisibility(View.GONE);
			} else {
				mMessageView.setText(text);
				mMessageView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 设置未读消息为小红点
	 */
	public void setMessageSign(){
		// Shows "!" on the same 16x16 background as a small count.
		if (mMessageView != null) {
			setMessageText("!");
			setMessageBg(getResources().getDrawable(R.drawable.common_shape_message_red_point), 16, 16);
		}
	}
		
	/**
	 * Builds "title\nhint", each part with its own text appearance span. EXCLUSIVE_EXCLUSIVE keeps
	 * the title span from growing over the appended hint. Title "Inbox" (5) and hint "New" give
	 * length 9, title span 0..5, hint span 6..9.
	 */
	private void refreshTitle() {
		if (displayText == null) {
			displayText = new SpannableStringBuilder();
		}
		displayText.clear();
		displayText.append(titleText);
		displayText.setSpan(new TextAppearanceSpan(getContext(), titleStyle), 0, displayText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// With no hint the title stays a single line.
		if (hintText != null && hintText.length() > 0) {
			displayText.append("\n").append(hintText);
			displayText.setSpan(new TextAppearanceSpan(getContext(), hintStyle), displayText.length()
					- hintText.length(), displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		mTitleView.setText(displayText);
	}
}
