/*
 * A tab-bar button inflated from a layout, holding a title, an icon, a bottom line and a split
 * line. Tapping an unchecked button checks it and reports to the BottomTabButtonCheckListener;
 * tapping a checked one does nothing, so it can only be unchecked through setChecked. The checked
 * state shows the title and bottom line and sets the selected state used by drawables.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.R;

/**
 * 底部bar的按钮
 *
 */
public class CtripTabBarButton extends FrameLayout implements Checkable {
	
	private boolean checked = false;
	/**
	 * Stops a nested notification if the listener clicks this button again while it is being
	 * notified.
	 */
	private boolean notifying;
	private TextView textView;
	private ImageView iconView;
	private View bottomLine;
	private View splitLine;
	private BottomTabButtonCheckListener checkListener;
	
	public CtripTabBarButton(Context context, boolean isFirstButton) {
		super(context);
		initViews(isFirstButton);
	}
	
	private void initViews(boolean isFirst){
		View buttonView = inflate(getContext(), R.layout.common_ctrip_tab_bar_button, null);
		textView = (TextView)buttonView.findViewById(R.id.bar_button_txt);
		iconView  = (ImageView)buttonView.findViewById(R.id.bar_button_icon);
		bottomLine = buttonView.findViewById(R.id.bar_button_bottom_line);
		splitLine = buttonView.findViewById(R.id.bar_button_splite_line);
		// The first button has no split line.
		if(isFirst){
			splitLine.setVisibility(View.GONE);
		}else{
			splitLine.setVisibility(View.VISIBLE);
		}
		addView(buttonView);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!checked){
					// The state flips before the listener runs, so the listener receives true on
					// this path.
					setChecked(!checked);
					if(!notifying){
						notifying = true;
						if(checkListener != null){
							checkListener.onCheckedChanged(CtripTabBarButton.this, checked);
						}
						notifying = false;
					}
				}
			}
		});
	}
	
	public BottomTabButtonCheckListener getBottomTabButtonCheckListener() {
		return checkListener;
	}

	public void setBottomTabButtonCheckListener(
			BottomTabButtonCheckListener checkListener) {
		this.checkListener = checkListener;
	}



	public String getText(){
		return textView.getText().toString();
	}
	
	public void setText(int textStringId) {
		textView.setText(textStringId);
	}
	
	public void setText(String textString) {
		textView.setText(textString);
	}
	
	public void setIcon(int resIcon){
		iconView.setBackgroundResource(resIcon);
	}
	
	public void setButtonWidth(int width){
		// Sets only the measured width and keeps the measured height; layout params are left
		// unchanged.
		this.setMeasuredDimension(width, this.getMeasuredHeight());
	}
	
	@Override
	public void setChecked(boolean checked) {
		// Calls with the current value skip the visibility and drawable-state work.
		if(this.checked != checked){
			this.checked = checked;
			this.setSelected(this.checked);
			if(this.checked){
				textView.setVisibility(View.VISIBLE);
				bottomLine.setVisibility(View.VISIBLE);
			}else{
				textView.setVisibility(View.GONE);
				bottomLine.setVisibility(View.GONE);
			}
			refreshDrawableState();	
		}
	}
	
	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		// Only goes from unchecked to checked, as a tap does, and does not call the listener.
		if(!checked){
			setChecked(!checked);
		}
	}

	public interface BottomTabButtonCheckListener{
		public void onCheckedChanged(CtripTabBarButton buttonView, boolean isChecked);
	}
}
