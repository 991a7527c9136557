/*
 * Shows one rating row made of a title, a progress bar and a grade text, inflated from one of two
 * layouts. The constructor parses XML attributes first and then inflates. That order matters,
 * because the layout choice, the initial title and both text appearances come from the parsed
 * fields. Afterwards, setters update the title, grade and progress values and swap the progress
 * drawable.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.foundation.util.StringUtil;

public class CtripCommentGradeView extends LinearLayout {

	// 属性
	private int titleAppearance = DEFAULT_TITLE_APPEARANCE;

	private int valueAppearance = DEFAULT_VALUE_APPEARANCE;

	/**
	 * Title from XML. It is applied only once, when the child views are set up.
	 */
	private String titleValue;

	// 0表示默认，1表示酒店特有
	private int valueDrawableType = 0;

	// 默认显示的Title,Value的Style
	private final static int DEFAULT_TITLE_APPEARANCE = ctrip.business.R.style.text_12_666666;
	private final static int DEFAULT_VALUE_APPEARANCE = ctrip.business.R.style.text_12_666666;

	// 子组件
	private TextView titleView;

	private ProgressBar progressBar;

	private TextView gradeView;

	/**
	 * Delegates to the two-argument constructor, which creates the child views that the setters
	 * below rely on.
	 */
	public CtripCommentGradeView(Context context) {
		this(context, null);
	}

	public CtripCommentGradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before setupChildViews, which reads valueDrawableType, titleValue and the two
		// appearances.
		parseAttributes(context, attrs);
		setupChildViews(context);
	}

	private void parseAttributes(Context context, AttributeSet attrs) {

		// With no attributes, the defaults above are kept and the standard layout is used.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					ctrip.business.R.styleable.CtripCommentGradeView);
			if (a != null) {
				titleValue = a
						.getString(ctrip.business.R.styleable.CtripCommentGradeView_comment_title_value);

				titleAppearance = a.getResourceId(
						ctrip.business.R.styleable.CtripCommentGradeView_comment_title_appearance,
						DEFAULT_TITLE_APPEARANCE);

				valueAppearance = a.getResourceId(
						ctrip.business.R.styleable.CtripCommentGradeView_comment_value_appearance,
						DEFAULT_VALUE_APPEARANCE);
				valueDrawableType = a
						.getInteger(
								ctrip.business.R.styleable.CtripCommentGradeView_comment_value_drawable,
								0);
				
				a.recycle();
			}
		}
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressMaxValue(int max){
		progressBar.setMax(max);
	}
	public void setProgressValue(int progress){
		progressBar.setProgress(progress);
	}

	public void setProgressValue(String progress) {		
		double pvalue = StringUtil.toDouble(progress);		
		// Treats the string as a fraction of 100. For example "0.85" becomes 85, and "4.5" becomes
		// 450, which the bar then caps at its max.
		progressBar.setProgress((int) (pvalue*100));
	}

	public void setGrade(String grade) {
		// Null or empty input leaves the previous grade on screen.
		if (!StringUtil.emptyOrNull(grade)) {
			gradeView.setText(grade);
		}
	}

	public void setTitle(String txt) {
		// Null or empty input leaves the previous title on screen.
		if (!StringUtil.emptyOrNull(txt)) {
			titleView.setText(txt);
		}
	}

	public void setProgressDrawable(int drawRes) {
		// Any value above -1 is accepted, including 0, and is passed to getDrawable.
		if (progressBar != null && drawRes > -1) {
			Drawable drawable = getResources().getDrawable(drawRes);
			if (drawable != null) {
				progressBar.setProgressDrawable(drawable);
			}
		}

	}

	public void setProgressDrawable(Drawable drawal) {
		if (progressBar != null && drawal != null) {
			progressBar.setProgressDrawable(drawal);
		}
	}

	private void setupChildViews(Context context) {

		View rootView = null;
		// 获取布局文件
		if(valueDrawableType==1){
			// Type 1 selects the hotel variant of the layout. Both layouts must provide the title,
			// progress and grade ids looked up below.
			rootView = LayoutInflater.from(context).inflate(
					ctrip.business.R.layout.common_comment_grade_progressbar_hotel,
					null);
		}else{
			rootView = LayoutInflater.from(context).inflate(
					ctrip.business.R.layout.common_comment_grade_progressbar, null);
		}
		if (rootView != null) {
			// 处理标题属性
			titleView = (TextView) rootView.findViewById(ctrip.business.R.id.title);
			if (!StringUtil.emptyOrNull(titleValue)) {
				titleView.setText(titleValue);
			}

			// 处理进度
			progressBar = (ProgressBar) rootView.findViewById(ctrip.business.R.id.progress);
			gradeView = (TextView) rootView.findViewById(ctrip.business.R.id.grade);

			// The layout is inflated without a parent, so its layout params are supplied here when
			// it is added.
			LayoutParams vl = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			titleView.setTextAppearance(getContext(), titleAppearance);
			gradeView.setTextAppearance(getContext(), valueAppearance);
			vl.gravity = Gravity.CENTER;
			addView(rootView, vl);
		}

	}
}
