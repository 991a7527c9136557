/*
 * A TextView that draws its own text one character at a time instead of using TextView's drawing,
 * wrapping whenever the next character would pass the view's width. After drawing it sets its
 * height to fit the lines it used. The constructor reads text, textSize and textColor from the XML
 * attributes into two Paints, and onTextChanged keeps the char array in step with later text
 * changes. The characters in the index range set by setSpacialTextColor are drawn with the second
 * Paint in their own color. stringWidthWithSize is a static helper that measures a string's pixel
 * width at a given size.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoLineTextView extends TextView {
    private Paint paint = null;
    private char[] chars = null;
    private CharSequence text;

    private int width;
    private int textColor = Color.BLACK;
    private float textSize = 16;
    
    private Paint spacialPaint =null;
    private int spacialStart = 0;
    private int spacialEnd =0;

    /**
     * Holds the height from the last draw. The value -1 makes the first onDraw call setHeight, and
     * later draws call it only when the computed height changes, so each frame does not trigger a
     * relayout.
     */
    private int drawnHeight = -1;


    public AutoLineTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        //初始化attrs的值

        TypedArray attrs_textSize = context.obtainStyledAttributes(
                attrs,
                new int[] { android.R.attr.textSize });
        TypedArray attrs_text = context.obtainStyledAttributes(
                attrs,
                new int[] { android.R.attr.text });
        TypedArray attrs_textColor = context.obtainStyledAttributes(
                attrs,
                new int[] { android.R.attr.textColor });

        text = attrs_text.getText(0);

        // When no textSize attribute is given, the size falls back to 15 px, replacing the field
        // default of 16 in either case.
        textSize = attrs_textSize.getDimensionPixelSize(0, 15);

        textColor = attrs_textColor.getInt(0, Color.BLACK);

        attrs_textSize.recycle();
        attrs_text.recycle();
        attrs_textColor.recycle();
        
        
        if(text==null){
            text = "";
        }
        chars = text.toString().toCharArray();

        //初始化paint
        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        
        // spacialPaint starts out identical to paint. setTextSize and setTextColor update only
        // paint, so the highlighted range keeps the constructor's size, and its color changes only
        // through setSpacialTextColor.
        spacialPaint = new Paint();
        spacialPaint.setColor(textColor);
        spacialPaint.setTextSize(textSize);
        spacialPaint.setAntiAlias(true);
    }

    public AutoLineTextView(Context context) {
        this(context, null,0);
    }

    public AutoLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    @Override
    public void setTextSize(float size) {
        textSize = size;
        paint.setTextSize(size);
        super.setTextSize(size);
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        paint.setColor(color);
        super.setTextColor(color);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        this.text = text.toString();

        if(this.text ==null){
            this.text ="";
        }
        chars = this.text.toString().toCharArray();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int lines = 0;
        width = 0;
        width = getWidth();
        float pending = 0;
        for (int i = 0; i < chars.length; i++) {
            float cw = paint.measureText(chars,i,1);
            // A character that does not fit in the remaining width starts a new line at x = 0.
            // With width 100 and 30 px characters, three fit (90) and the fourth wraps because
            // only 10 px remain. Before layout the width is 0, so every character wraps.
            if(!(width - pending >= cw)){
                lines++;
                pending = 0;
            }
            
            Paint currentPaint = (i>=spacialStart && i<spacialEnd) ? spacialPaint : paint;
            
            if(currentPaint!=null){
            	// The y value is the baseline, at (line + 1) * textSize, so lines are spaced
            	// exactly one text size apart with no extra leading.
            	canvas.drawText(chars, i, 1, pending, (lines+1)*textSize, currentPaint);
            }
            
            pending+=cw;
        }
        // For example, 16 px text over 3 lines gives 16 * 3 + 5 = 53. textSize is cast to int
        // before the multiplication.
        int newHeight = (int)textSize*(lines+1) +5;
        if (newHeight != drawnHeight) {
            drawnHeight = newHeight;
            this.setHeight(newHeight);
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The parent's onLayout receives a right edge 5 px further out than the one given.
        super.onLayout(changed, left, top, right+5, bottom);
    }
    
	/**
	 * Returns the width of the tight glyph bounds from getTextBounds, which can differ from the
	 * measureText widths that onDraw uses. A null or empty string gives 0.
	 */
	public static int stringWidthWithSize(String string, int textSize) {
		if (string == null || string.length() == 0) {
			return 0;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		Rect rect = new Rect();
		paint.getTextBounds(string, 0, string.length(), rect);
		return rect.width();
	}
	
	/**
	 * start is inclusive and end is exclusive. For example, (color, 2, 5) colors the third to
	 * fifth characters, and the default range 0..0 colors nothing.
	 */
	public void setSpacialTextColor(int color,int start,int end){
	    if(spacialPaint!=null){
	        spacialPaint.setColor(color);
	    }
	    spacialStart = start;
	    spacialEnd = end;
	    this.invalidate();
	}

}
