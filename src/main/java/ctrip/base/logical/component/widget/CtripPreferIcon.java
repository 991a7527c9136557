/*
 * Displays a checkbox with an SVG icon and a label, plus an SVG marker that is visible only while
 * the box is checked. The constructor reads the background, icon, label and tag from attributes
 * and stores them. onFinishInflate then inflates the child layout and applies those values, so the
 * child views exist only for instances inflated from XML.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.view.svg.SVGImageView;
import ctrip.business.R;

/**
 * 带勾选状态的偏好图标控件
 *
 */
public class CtripPreferIcon extends FrameLayout implements CompoundButton.OnCheckedChangeListener{
	
	private CheckBox checkBox;
	private SVGImageView iconView;
	private SVGImageView selectView;
	private TextView labelText;
	
	public String mIconLabel;
	public String mTag;
	
	private int checkBackground;
	private int iconSvgRes;

	public CtripPreferIcon(Context context) {
		this(context, null);
	}

	public CtripPreferIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		// Clipping is turned off, so children may draw outside this view's bounds.
		this.setClipChildren(false);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CtripPreferIcon);
		if(a != null) {
			// Missing resource attributes read as 0, and missing strings read as null.
			checkBackground = a.getResourceId(R.styleable.CtripPreferIcon_check_bg , 0);
			iconSvgRes = a.getResourceId(R.styleable.CtripPreferIcon_icon_svg, 0);
			mIconLabel = a.getString(R.styleable.CtripPreferIcon_icon_label);
			mTag = a.getString(R.styleable.CtripPreferIcon_tag);
			a.recycle();
		}
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.common_prefer_icon, this, true);
		checkBox = (CheckBox) findViewById(R.id.prefer_check);
		iconView = (SVGImageView) findViewById(R.id.prefer_icon);
		selectView = (SVGImageView) findViewById(R.id.prefer_select);
		labelText = (TextView) findViewById(R.id.prefer_label);
		checkBox.setBackgroundResource(checkBackground);
		iconView.setSvgSrc(iconSvgRes, getContext());
		labelText.setText(mIconLabel);
		// The listener is attached last, so no callback fires for the initial state, and the
		// marker's starting visibility is whatever the layout sets.
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			selectView.setVisibility(View.VISIBLE);
		} else {
			selectView.setVisibility(View.GONE);
		}
		
	}
	
	public void setChecked(boolean checked) {
		if(checkBox != null) {
			checkBox.setChecked(checked);
		}
	}
	
	public boolean isChecked() {
		return checkBox.isChecked();
	}

}
