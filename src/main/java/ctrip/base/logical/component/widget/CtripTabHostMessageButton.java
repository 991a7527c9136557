/*
 * Builds a tab-host button as a RelativeLayout that inflates the message-button layout into itself
 * and keeps references to its text view and message icon. Callers set text and a compound drawable
 * through the text view, toggle the icon's visibility, and can read that visibility back as a
 * boolean.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import ctrip.business.R;

/**
 * tabhost中的messageBars
 * 
 */
public class CtripTabHostMessageButton extends RelativeLayout {
	private CtripTextView textview;
	private View messageIcon;
	
	public CtripTabHostMessageButton(Context context){
		this(context, null);
	}
	
	public CtripTabHostMessageButton(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public CtripTabHostMessageButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setupView(context);
	}
	
	private void setupView(Context context){
		// Inflated with no parent, so the layout's root is attached only by the addView call at
		// the end of this method.
		View view = inflate(getContext(), R.layout.common_tab_host_message_button, null);
		textview = (CtripTextView) view.findViewById(R.id.ctrip_text_view);
		textview.setIncludeFontPadding(false);
		messageIcon = view.findViewById(R.id.message_icon);
		addView(view);
	}
	
	public void setText(String text){
		textview.setText(text);
	}
	
	public void setDrawable(Drawable drawable, int driection, int width, int height){
		textview.setCompoundDrawable(drawable, driection, width, height);
	}
	
	/**
	 * 是否显示底部消息小图标
	 * @param isVisible
	 */
	public void setMessageIconVisible(boolean isVisible){
		// GONE rather than INVISIBLE, so a hidden icon also gives up its space in the layout.
		int status = isVisible ? View.VISIBLE : View.GONE;
		messageIcon.setVisibility(status);
	}
	
	/**
	 * 小图标显示状态
	 * @return boolean
	 */
	public boolean getMessageIconStatus(){
		if(messageIcon != null && messageIcon.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}
}
