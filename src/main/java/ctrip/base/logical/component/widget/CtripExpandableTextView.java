/*
 * Shows text cut to maxLines with an ellipsis, plus a bottom-right button that restores the full
 * text when tapped. The constructor reads the attributes, builds the two TextViews, then applyText
 * sets the text and registers a global layout listener. Truncation happens inside that listener,
 * once layout has produced a line count. The shortened flag makes the listener act once per text,
 * and the content, line and ellipsis setters clear it so the next layout measures again.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;

/**
 * 一个可扩展的TextView，适用于多行文本的显示，支持单个扩展按钮定制。 <br>
 * <b><font color="5da809">可用xml参数如下：</font></b><br>
 * <br>
 * <b><1></b> <b>expandable_lines</b>：默认显示的最大行数<br>
 * <b><2></b> <b>expandable_ellipsis</b>：省略标识<br>
 * <b><3></b> <b>text_expandable_content</b>：初始文本内容<br>
 * <b><4></b> <b>appearance_expandable_content</b>：文本Style<br>
 * <b><5></b> <b>text_expandable_button</b>：扩展按钮文本<br>
 * <b><6></b> <b>appearance_expandable_button</b>：扩展按钮文本Style<br>
 */
public class CtripExpandableTextView extends RelativeLayout {

	private int contentStyle = defaultContentStyle;
	private int buttonStyle = defaultButtonStyle;

	private String contentText;
	private String buttonText;

	/**
	 * -1 means no limit, so the text is never cut.
	 */
	private int maxLines = -1;
	private String ellipsis = "...";

	private TextView contentView;
	private TextView buttonView;

	private boolean shortened = false;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private static final int defaultContentStyle = R.style.text_14_333333;
	private static final int defaultButtonStyle = R.style.text_14_1491cf;

	/**
	 * Restores the full contentText but leaves shortened true, so later layout passes do not cut
	 * the text again.
	 */
	private OnClickListener expandClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (buttonView != null && contentView != null) {
				buttonView.setVisibility(GONE);
				if (!StringUtil.emptyOrNull(contentText))
					contentView.setText(contentText);
			}

		}
	};

	/**
	 * 构造方法.
	 * 
	 * @param Context
	 *            context 上下文参考.
	 * @param AttributeSet
	 *            attrs 属性参考.
	 * @param defStyle
	 *            属性参考.
	 */
	public CtripExpandableTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		setupChildViews(context);
		applyText();
	}

	/**
	 * 构造方法.
	 * 
	 * @param Context
	 *            context 上下文参考.
	 */
	public CtripExpandableTextView(Context context) {
		this(context, null);
	}

	
	/**
	 * 构造方法.
	 * 
	 * @param Context
	 *            context 上下文参考.
	 * @param AttributeSet
	 *            attrs 属性参考.
	 */
	public CtripExpandableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设置默认属性.
	 * 
	 * @param Context
	 *            context 上下文参考.
	 * @param AttributeSet
	 *            attrs xml属性.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray attrArray = context.obtainStyledAttributes(attrs,
					R.styleable.CtripExpandableTextView);
			contentText = attrArray
					.getString(R.styleable.CtripExpandableTextView_text_expandable_content);
			contentStyle = attrArray
					.getResourceId(
							R.styleable.CtripExpandableTextView_appearance_expandable_content,
							defaultContentStyle);
			buttonText = attrArray
					.getString(R.styleable.CtripExpandableTextView_text_expandable_button);
			buttonStyle = attrArray
					.getResourceId(
							R.styleable.CtripExpandableTextView_appearance_expandable_button,
							defaultButtonStyle);
			maxLines = attrArray.getInt(
					R.styleable.CtripExpandableTextView_expandable_lines, -1);

			// A missing attribute gives null here, which falls back to the three-dot default.
			ellipsis = attrArray
					.getString(R.styleable.CtripExpandableTextView_expandable_ellipsis);
			if (ellipsis == null) {
				ellipsis = "...";
			}
			attrArray.recycle();
		}
	}

	/**
	 * 创建原件.
	 * 
	 * @param Context
	 *            context 上下文参考.
	 */
	private void setupChildViews(Context context) {
		contentView = new TextView(context);
		contentView.setTextAppearance(context, contentStyle);
		LayoutParams contentLayout = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(contentView, contentLayout);

		buttonView = new TextView(context);
		buttonView.setTextAppearance(context, buttonStyle);
		buttonView.setBackgroundResource(R.drawable.common_bg_whitebox);
		LayoutParams buttonLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Being in a RelativeLayout, the button overlays the bottom-right corner of the content
		// rather than taking a row of its own.
		buttonLayout.addRule(ALIGN_PARENT_RIGHT, TRUE);
		buttonLayout.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		// Hidden until the layout listener finds more lines than maxLines.
		buttonView.setVisibility(View.GONE);
		addView(buttonView, buttonLayout);
		buttonView.setOnClickListener(expandClickListener);
	}

	/**
	 * 将属性应用到原件上.
	 */
	private void applyText() {

		if (contentView != null && buttonView != null) {
			// Null or empty text leaves whatever the view showed before.
			if (!StringUtil.emptyOrNull(contentText))
				contentView.setText(contentText);

			if (!StringUtil.emptyOrNull(buttonText))
				buttonView.setText(buttonText);
			// Every applyText call replaces the previous global layout listener with a new one,
			// which uses the shortened flag.
			addLayoutListener();
		}
	}

	/**
	 * 文本超过最大行数时截断并显示扩展按钮.
	 */
	private void addLayoutListener() {
		if (layoutListener != null)
			contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!shortened) {

							if (maxLines != -1
									&& contentView.getLineCount() > maxLines) {
								shortened = true;
								// getLineEnd(maxLines - 1) is the offset just past the last
								// allowed line, and one and then the ellipsis length are
								// subtracted. For example, with maxLines 2 and line two ending at
								// 40, the text "..." gives endPos 39 and cutStart 36, so
								// characters 0 to 35 are shown followed by "...".
								int endPos = contentView.getLayout()
										.getLineEnd(maxLines - 1);
								endPos = endPos - 1;
								int cutStart = endPos - ellipsis.length();
								String cut = contentView.getText()
										.subSequence(0, cutStart)
										+ ellipsis;
								// The shorter text triggers another layout pass, but shortened is
								// already true, so the listener does nothing on that pass.
								contentView.setText(cut);
								buttonView.setVisibility(View.VISIBLE);

							} else
								buttonView.setVisibility(View.GONE);
						}

					}
				};
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * 设置默认显示内容.
	 * 
	 * @param mContentStr
	 * 			 默认显示内容
	 */
	public void setmContentStr(String mContentStr) {
		this.contentText = mContentStr;
		// Cleared so the registered listener measures the new text.
		shortened = false;
		applyText();
	}

	/**
	 * 设置展开按钮文本.
	 * 
	 * @param mButtonStr
	 * 			 按钮文本
	 */
	public void setmButtonStr(String mButtonStr) {
		// shortened is not reset, so text that is already cut stays cut and only the button label
		// changes.
		this.buttonText = mButtonStr;
		applyText();
	}

	/**
	 * 设置文本Style.
	 * 
	 * @param mContentStyle
	 * 			 文本内容样式
	 */
	public void setmContentStyle(int mContentStyle) {
		this.contentStyle = mContentStyle;
		// Changes only the appearance; the text is not measured or cut again.
		contentView.setTextAppearance(CtripBaseApplication.getInstance(), mContentStyle);
	}

	/**
	 * 设置扩展按钮文本Style.
	 * 
	 * @param mButtonStyle
	 * 			 按钮样式
	 */
	public void setmButtonStyle(int mButtonStyle) {
		this.buttonStyle = mButtonStyle;
		buttonView.setTextAppearance(CtripBaseApplication.getInstance(), mButtonStyle);
	}

	/**
	 * 设置默认显示的最大行数.
	 * 
	 * @param mLines
	 * 			 最大行数
	 */
	public void setmLines(int mLines) {
		this.maxLines = mLines;
		shortened = false;
		applyText();
	}

	/**
	 * 设置省略标识.
	 * 
	 * @param mElipsisStr
	 * 			 省略标识
	 */
	public void setmElipsisStr(String mElipsisStr) {
		this.ellipsis = mElipsisStr;
		shortened = false;
		applyText();
	}

	/**
	 * 判断文本是否已被截断.
	 * 
	 * @return boolean
	 * 			 true:已截断；false:未截断
	 */
	public boolean ismIsShort() {
		return shortened;

	}

	/**
	 * Setting false without calling applyText lets the listener, which stays registered, cut the
	 * text again on the next global layout.
	 */
	public void setmIsShort(boolean mIsShort) {
		this.shortened = mIsShort;
	}

}
