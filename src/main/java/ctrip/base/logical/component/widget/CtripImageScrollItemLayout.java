/*
 * RelativeLayout that drives its ProgressBar children as a loading indicator: startAsync shows
 * each one and resets it to 0, updatePosition sets the progress, and finishAsync hides them.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class CtripImageScrollItemLayout extends RelativeLayout {
	public CtripImageScrollItemLayout(Context context) {
		super(context);
	}

	public CtripImageScrollItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAsync(){
		for(int i=0; i< getChildCount(); i++){
			View view = getChildAt(i);
			if(view instanceof  ProgressBar){
				((ProgressBar) view).setVisibility(View.VISIBLE);
				((ProgressBar) view).setProgress(0);
			}
		}
	}
	
	public void finishAsync(){
		for(int i=0; i< getChildCount(); i++){
			View view = getChildAt(i);
			if(view instanceof  ProgressBar){
				((ProgressBar) view).setVisibility(View.GONE);
			}
		}
	}
	
	public void updatePosition(final int progress){
		for(int i=0; i< getChildCount(); i++){
			final View childView = getChildAt(i);
			if(childView instanceof ProgressBar){
				// Each update is posted to the main looper, so progress may be reported from a
				// background thread; startAsync and finishAsync change the views directly and so
				// belong on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						((ProgressBar) childView).setProgress(progress);
					}
				});
			}
		}
	}
}
