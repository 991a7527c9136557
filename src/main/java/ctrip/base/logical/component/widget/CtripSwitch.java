/*
 * Draws a two-state slider on the right side of the button's area: a track drawable, a thumb
 * drawable that slides across it, and on/off text centred on the thumb. Measurement sizes the
 * track and thumb from the wider of the two text layouts. Layout fixes the track rectangle and
 * snaps the thumb to the end that matches the checked state. Drawing clips to the track interior
 * and centres the label on the thumb. Touch handling moves through idle, pressed-on-thumb and
 * dragging modes and updates thumbPosition; on release, either a fling's direction or whether the
 * thumb is past half-way decides the new checked state.
 */
package ctrip.base.logical.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

public class CtripSwitch extends CompoundButton {

    /**
     * Records every event passed to onTouchEvent. It is read only in stopDrag to get the fling
     * speed, and it is cleared when a gesture ends without a drag.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * 0 means idle, 1 means the down landed on the thumb but has not yet moved past touchSlop, and
     * 2 means the thumb is being dragged. Only onTouchEvent and stopDrag change it.
     */
    private int touchMode;
    private int touchSlop;
    /**
     * Last accepted touch point. While dragging, touchX moves with each move that shifts the
     * thumb, so each offset is measured from the previous step.
     */
    private float touchX, touchY;
    private int minFlingVelocity;

    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    /**
     * Thumb offset in pixels from the track's inner left edge, kept between 0 and
     * getThumbScrollRange(). It is rounded to the nearest pixel when drawn or hit-tested.
     */
    private float thumbPosition;
    private CharSequence textOn;
    private CharSequence textOff;

    private int thumbTextPadding;

    private int switchMinWidth;

    private int switchPadding;

    /**
     * Scratch rectangle shared by several methods for drawable padding; its contents are valid
     * only right after a getPadding call.
     */
    private final Rect tempRect = new Rect();
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * Cached by onMeasure. switchWidth also feeds getThumbScrollRange and getCompoundPaddingRight.
     */
    private int switchWidth;
    private int switchHeight;
    private int thumbWidth;
    /**
     * Track bounds in view coordinates. onLayout computes them, and onDraw and hitTestThumb read
     * them.
     */
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;
    private TextPaint textPaint;
    private ColorStateList textColors;
    /**
     * Text layouts for textOn and textOff, built in onMeasure only while null and reused by
     * onDraw.
     */
    private Layout onLayout;
    private Layout offLayout;

    public CtripSwitch(Context context) {
        this(context, null);
    }

    public CtripSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public CtripSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Anti-aliased paint for the on/off labels. Its density is set from the display only on
        // SDK versions above 4.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final Resources res = getResources();
        if (DeviceInfoUtil.getSDKVersionInt() > 4) {
            textPaint.density = res.getDisplayMetrics().density;
        }

        // Attributes missing from the XML and the default style fall back to the CtripSwitchLight
        // style.
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.CtripSwitch, defStyle,
                        R.style.CtripSwitchLight);
        thumbDrawable = a.getDrawable(R.styleable.CtripSwitch_thumb);
        trackDrawable = a.getDrawable(R.styleable.CtripSwitch_track);
        textOn = a.getText(R.styleable.CtripSwitch_textOn);
        textOff = a.getText(R.styleable.CtripSwitch_textOff);

        thumbTextPadding =
                a.getDimensionPixelSize(R.styleable.CtripSwitch_thumbTextPadding, 0);
        switchMinWidth =
                a.getDimensionPixelSize(R.styleable.CtripSwitch_switchMinWidth, 0);
        switchPadding =
                a.getDimensionPixelSize(R.styleable.CtripSwitch_switchPadding, 0);

        final int appearance =
                a.getResourceId(R.styleable.CtripSwitch_switchTextAppearance, 0);
        // A text appearance is applied only when one is referenced. Otherwise textPaint keeps its
        // default size and textColors stays null, so onDraw takes no state colour from it.
        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }
        a.recycle();

        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // Snaps thumbPosition to the end matching the current state; onLayout recomputes it once
        // real sizes exist.
        setChecked(isChecked());

        setEnabled(true);
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Copies text colour, size, typeface and style from a TextAppearance resource into textPaint
     * and textColors. A size of 0 counts as absent and keeps the current size. A changed size
     * requests layout because the thumb and track widths depend on text width.
     */
    public void setSwitchTextAppearance(Context context, int resid) {
        TypedArray appearance = context.obtainStyledAttributes(resid, R.styleable.TextAppearance);

        ColorStateList colors;
        int ts;

        colors = appearance.getColorStateList(R.styleable.TextAppearance_textColor);

        if (colors != null) {
            textColors = colors;
        } else {
            // If no color set in TextAppearance, default to the view's textColor
            textColors = getTextColors();
        }

        ts = appearance.getDimensionPixelSize(R.styleable.TextAppearance_textSize, 0);
        if (ts != 0) {
            if (ts != textPaint.getTextSize()) {
                textPaint.setTextSize(ts);
                onLayout = null;
                offLayout = null;
                requestLayout();
            }
        }

        int typefaceIndex, styleIndex;

        // -1 marks an attribute as unset. applyTypeface turns an unset typeface into null, and an
        // unset style takes the unstyled branch of setSwitchTypeface.
        typefaceIndex = appearance.getInt(R.styleable.TextAppearance_typeface, -1);
        styleIndex = appearance.getInt(R.styleable.TextAppearance_textStyle, -1);

        applyTypeface(typefaceIndex, styleIndex);

        appearance.recycle();
    }
    /**
     * Index 1 gives sans serif, 2 gives serif and 3 gives monospace; any other value, including
     * -1, passes null, which means the default typeface.
     */
    private void applyTypeface(int typefaceIndex, int styleIndex) {
        Typeface tf = null;
        switch (typefaceIndex) {
            case 1:
                tf = Typeface.SANS_SERIF;
                break;

            case 2:
                tf = Typeface.SERIF;
                break;

            case 3:
                tf = Typeface.MONOSPACE;
                break;
        }
        setSwitchTypeface(tf, styleIndex);
    }
    /**
     * When a positive style is requested, bold or italic that the resolved typeface lacks is faked
     * on the paint. For example, style BOLD|ITALIC (3) with a typeface whose getStyle() is BOLD
     * (1) gives need = 3 & ~1 = 2, so there is no fake bold but a -0.25 skew. A zero or negative
     * style clears both fakes.
     */
    public void setSwitchTypeface(Typeface tf, int style) {
        if (style > 0) {
            Typeface typeface;
            if (tf == null) {
                typeface = Typeface.defaultFromStyle(style);
            } else {
                typeface = Typeface.create(tf, style);
            }

            setSwitchTypeface(typeface);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
            int need = style & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            setSwitchTypeface(tf);
        }
    }
    /**
     * Relayout and redraw happen only when the typeface object changes, since text width drives
     * the switch width.
     */
    public void setSwitchTypeface(Typeface tf) {
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            onLayout = null;
            offLayout = null;

            requestLayout();
            invalidate();
        }
    }
    public void setSwitchPadding(int pixels) {
        switchPadding = pixels;
        requestLayout();
    }
    public int getSwitchPadding() {
        return switchPadding;
    }
    public void setSwitchMinWidth(int pixels) {
        switchMinWidth = pixels;
        requestLayout();
    }
    public int getSwitchMinWidth() {
        return switchMinWidth;
    }

    public void setThumbTextPadding(int pixels) {
        thumbTextPadding = pixels;
        requestLayout();
    }
    public int getThumbTextPadding() {
        return thumbTextPadding;
    }
    /**
     * Track padding and intrinsic height feed onMeasure, hence the layout request. The same
     * applies to the thumb setter below.
     */
    public void setTrackDrawable(Drawable track) {
        trackDrawable = track;
        requestLayout();
    }
    public void setTrackResource(int resId) {
        setTrackDrawable(getContext().getResources().getDrawable(resId));
    }
    public Drawable getTrackDrawable() {
        return trackDrawable;
    }
    public void setThumbDrawable(Drawable thumb) {
        thumbDrawable = thumb;
        requestLayout();
    }
    public void setThumbResource(int resId) {
        setThumbDrawable(getContext().getResources().getDrawable(resId));
    }
    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }
    /**
     * @return The text (if any) to be displayed when the switch is in the
     *         checked state or null if none.
     */
    public CharSequence getTextOn() {
        return (textOn);
    }
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        onLayout = null;
        requestLayout();
    }
    /**
     * @return The text (if any) to be displayed when the switch is in the
     *         unchecked state or null if none.
     */
    public CharSequence getTextOff() {
        return (textOff);
    }
    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        offLayout = null;
        requestLayout();
    }
    /**
     * The track must fit the wider label twice, once on each side, each with thumbTextPadding on
     * both sides, plus the track padding. For labels of 40 and 30 px, padding 8 and track padding
     * 4 on each side: width = max(min, 80 + 32 + 8) = 120 and thumbWidth = 40 + 16 = 56.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (onLayout == null) {
            onLayout = makeLayout(textOn);
        }
        if (offLayout == null) {
            offLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(tempRect);

        final int maxTextWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());

        int switchWidth = Math.max(switchMinWidth, maxTextWidth * 2 + thumbTextPadding * 4
                + tempRect.left + tempRect.right);
        // The height comes only from the track's intrinsic height, not from the labels.
        int switchHeight = trackDrawable.getIntrinsicHeight();
        thumbWidth = maxTextWidth + thumbTextPadding * 2;
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                switchWidth = Math.min(widthSize, switchWidth);
                break;
        }
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                switchHeight = Math.min(heightSize, switchHeight);

                break;
        }

        // Cached before super.onMeasure because TextView measurement reads
        // getCompoundPaddingRight, which adds switchWidth, so the button text is measured with the
        // switch's space reserved.
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredHeight = getMeasuredHeight();
        // Keeps the view at least as tall as the track when the button text is shorter.
        if (measuredHeight < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
    }

    /**
     * The layout width equals the text's desired width rounded up, so getWidth() on the result
     * gives the label width used in measurement and centring.
     */
    private Layout makeLayout(CharSequence text) {
        return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text,
                textPaint)), Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    /**
     * The hit box covers the full track height extended by touchSlop above and below, and starts
     * touchSlop left of the thumb. The trailing +touchSlop cancels the one subtracted from
     * thumbLeft, so the right edge sits at the thumb's padded right edge.
     */
    private boolean hitTestThumb(float x, float y) {
        thumbDrawable.getPadding(tempRect);
        final int thumbTop = switchTop - touchSlop;
        final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int thumbRight =
                thumbLeft + thumbWidth + tempRect.left
                        + tempRect.right + touchSlop;
        final int thumbBottom = switchBottom + touchSlop;
        return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is recorded, including the down, so the velocity covers the whole gesture.
        velocityTracker.addMovement(ev);
        // On API 8 and later the masked action drops pointer-index bits.
        final int action =
                DeviceInfoUtil.getSDKVersionInt() >= 8 ? ev.getActionMasked() : ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                // Only a down on the thumb arms a drag. Any other down passes straight to the
                // superclass, so a tap still toggles through the normal click.
                if (isEnabled() && hitTestThumb(x, y)) {
                    touchMode = 1;
                    touchX = x;
                    touchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Movement past the slop on either axis starts a drag. The parent is asked
                        // not to intercept, so a scrolling container cannot take the gesture.
                        // Returning true keeps the move from the superclass.
                        if ((Math.abs(x - touchX) > touchSlop)
                                || (Math.abs(y - touchY) > touchSlop)) {
                            touchMode = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchX = x;
                            touchY = y;
                            return true;
                        }
                        break;
                    }
                    case 2: {
                        final float x = ev.getX();
                        final int thumbScrollRange = getThumbScrollRange();
                        // The offset is clamped to the scroll range. For a range of 60, a position
                        // of 50 and a move of +20, the result is 60. touchX is not advanced while
                        // clamped, so dragging back must first undo the overshoot.
                        final float thumbScrollOffset = x - touchX;
                        float thumbPosition =
                                Math.max(0, Math.min(this.thumbPosition + thumbScrollOffset,
                                        thumbScrollRange));
                        if (thumbPosition != this.thumbPosition) {
                            this.thumbPosition = thumbPosition;
                            touchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A drag ends in stopDrag. Otherwise the mode is reset and the superclass handles
                // the up, which can perform a click.
                if (touchMode == 2) {
                    stopDrag(ev);
                    return true;
                }
                touchMode = 0;
                velocityTracker.clear();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Gives the superclass a copy marked ACTION_CANCEL, so its pressed state is cleared and its
     * click handling does not also toggle after a drag.
     */
    private void cancelTouch(MotionEvent me) {
        final MotionEvent cancel = MotionEvent.obtain(me);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void stopDrag(MotionEvent ev) {
        touchMode = 0;
        // Only an UP on an enabled view commits a new state. A CANCEL or a disabled view
        // re-applies the current state, which snaps the thumb back.
        final boolean commitChange =
                ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

        cancelTouch(ev);

        if (commitChange) {
            // Velocity is in pixels per second. A fling faster than minFlingVelocity picks checked
            // when moving right and unchecked when moving left; a slower release uses the half-way
            // rule.
            velocityTracker.computeCurrentVelocity(1000);
            final float xvel = velocityTracker.getXVelocity();
            boolean newState;
            if (Math.abs(xvel) > minFlingVelocity) {
                newState = xvel > 0;
            } else {
                newState = getTargetCheckedState();
            }
            applyChecked(newState);
        } else {
            applyChecked(isChecked());
        }
    }
    private void applyChecked(boolean checked) {
        setChecked(checked);
    }

    /**
     * True once the thumb is at or past half the range. Integer division applies, so a range of 61
     * gives a threshold of 30.
     */
    private boolean getTargetCheckedState() {
        float thumbPosition = this.thumbPosition;
        final int thumbScrollRange = getThumbScrollRange();
        if (thumbPosition >= thumbScrollRange / 2) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Every state change, including one from a click toggle, snaps the thumb to 0 or the full
        // range and redraws.
        thumbPosition = checked ? getThumbScrollRange() : 0.0f;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Any drag offset is discarded on relayout; the thumb goes back to the end that matches
        // isChecked().
        thumbPosition = isChecked() ? getThumbScrollRange() : 0.0f;
        int switchRight = getWidth() - getPaddingRight();
        // The track is right-aligned inside the right padding. Its vertical place follows the
        // view's gravity, and any gravity other than centre or bottom is treated as top.
        int switchLeft = switchRight - switchWidth;
        int switchTop = 0;
        int switchBottom = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // For paddingTop 10, height 100, paddingBottom 10 and switchHeight 40: (10 + 90) /
                // 2 - 20 = 30, so the track spans 30 to 70.
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight
                        / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }
        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws the button text in the area left of the reserved right padding; the
        // switch is drawn in that padding.
        super.onDraw(canvas);

        final int switchLeft = this.switchLeft;
        final int switchTop = this.switchTop;
        final int switchRight = this.switchRight;
        final int switchBottom = this.switchBottom;
        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);

        canvas.save();

        trackDrawable.getPadding(tempRect);
        final int switchInnerLeft = switchLeft + tempRect.left;
        final int switchInnerTop = switchTop + tempRect.top;
        final int switchInnerRight = switchRight - tempRect.right;
        final int switchInnerBottom = switchBottom - tempRect.bottom;
        // Clips horizontally to the track interior but keeps the full height, so the thumb cannot
        // spill past the track's inner edges.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        thumbDrawable.getPadding(tempRect);
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // The thumb bounds are widened by the thumb drawable's own padding, so its content area is
        // thumbWidth wide, starting thumbPos from the track's inner left.
        final int thumbLeft = switchInnerLeft - tempRect.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + tempRect.right;

        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(canvas);
        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(),
                    textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        Layout switchText;
        // The label follows the thumb's position rather than isChecked(), so during a drag it
        // flips as the thumb crosses the middle. The on label is always drawn white, overriding
        // the state colour set above.
        if (getTargetCheckedState()) {
            switchText = onLayout;
            textPaint.setColor(Color.WHITE);
        } else {
            switchText = offLayout;
        }
        // Centres the label horizontally on the thumb and vertically in the track interior; the
        // translation is undone by the restore.
        canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
        switchText.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves room for the switch, plus the switchPadding gap only when the button has text
        // of its own.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(tempRect);
        // The travel is the track width minus the thumb and the track's horizontal padding. With
        // the numbers from onMeasure: 120 - 56 - 8 = 56. It is 0 when there is no track.
        return switchWidth - thumbWidth - tempRect.left - tempRect.right;
    }
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the checked state can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int[] myDrawableState = getDrawableState();

        // Set the state of the Drawable
        // Drawable may be null when checked state is set from XML, from super
        // constructor
        if (thumbDrawable != null)
            thumbDrawable.setState(myDrawableState);
        if (trackDrawable != null)
            trackDrawable.setState(myDrawableState);

        invalidate();
    }
    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Only if the parent class didn't recognize it, check
        // if it is one of our thumb or track
        return super.verifyDrawable(who) || (who == thumbDrawable) || (who == trackDrawable);
    }

}
