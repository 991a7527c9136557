/*
 * Makes a button inflated from XML with a bitmap background turn grey while pressed, by wrapping
 * the background in a state list with a grey copy.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class CtripButton extends Button {

    /**
     * Buttons built in code get no state background; call applyStateDrawable after setting one.
     */
    public CtripButton(Context context) {
        super(context);
    }

    public CtripButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStateDrawable();
    }

    /**
     * 设置button按下时按钮背景的变化
     */
    public void applyStateDrawable() {
        Drawable d = getBackground();
        // Only bitmap backgrounds are replaced; any other kind, including a state list, is left as
        // it is.
        if (d != null && d instanceof BitmapDrawable) {
            final Bitmap srcBitmap = ((BitmapDrawable) d).getBitmap();

            //按下时显示灰色背景
            final Drawable grayDrawable = GreyBitmapPool.getInstance().getGaryBitmap(srcBitmap, false);

            final Drawable srcDrawable = d;
            final Drawable stateDrawable = createStateDrawable(srcDrawable, grayDrawable);

            setBackgroundDrawable(stateDrawable);
        }
    }

    private StateListDrawable createStateDrawable(Drawable srcDrawable, Drawable grayDrawable) {
        StateListDrawable ld = new StateListDrawable();
        // The first matching entry wins, so the empty catch-all state must come last, or it would
        // match while pressed too.
        ld.addState(new int[]{android.R.attr.state_pressed}, grayDrawable);
        ld.addState(new int[]{}, srcDrawable);
        return ld;
    }

}
