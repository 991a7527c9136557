/*
 * Draws one row of a calendar grid as a custom View: a white month header, an empty row, or seven
 * day cells that subclasses paint in drawDays. The owning CtripCalendarViewBase must be set before
 * the first size change, because onSizeChanged builds the scaled selection backgrounds and
 * work/rest tag icons once and stores them on it for every row to reuse. The width is split into
 * seven equal square cells. itemWidth, mHeight and mDayNumbers are the state that hit-testing,
 * cell snapshots, vacation tags and the flashing highlight all index by cell position.
 */
package ctrip.base.logical.component.commonview.ctcalendar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CtripWeekViewBase extends View {

    public final int NO_ENABLE_DAY = 0xFFCCCCCC;//灰色-不可点击

    public final int WORK_DAY = 0xFF333333;//可点击日期颜色-深灰色

    public final int REST_DAY = 0xFF52BCE8;// 休班日期颜色

    protected CtripCalendarViewBase calendarViewBase;
    protected int mWidth;
    /**
     * Row height in px. The constructor estimates it as (window width - 20dp) / 7, e.g. (1080 -
     * 60) / 7 = 145 at density 3, and onSizeChanged then sets it to itemWidth so each cell is
     * square.
     */
    protected int mHeight;
    protected int itemWidth;//每天的宽度
    protected int itemHeight;//每天的高度


    /*选中日期颜色*/
    public final int SELECT_COLOR = 0xFFFFFFFF;
    public static final int SELECT_BG = 0xFF099FDE;

    /*价格字体颜色默认值*/
    public static final int PRICE_DEFAULT = 0xFF999999;
    /*标签字体颜色默认值*/
    public static final int LABEL_DEFAULT = 0xFF999999;

    private final int paddingTop = 10;
    private final int paddingBottom = 12;
    private final int paddingLeft = 14;
    private final int paddingRight = 15;
    private final int gridSpacing = 17;
    private final int gridInset = 18;

    //每个格子的数据
    protected ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers = new ArrayList<>();
    //日期的画笔
    protected Paint mDayNumPaint = new Paint();
    //今天或节假日的日期画笔
    protected Paint mDayTextPaint = new Paint();

    //每月的label（几月）画笔
    private Paint monthPaint = new Paint();

    //分隔线画笔
    private Paint dividerPaint = new Paint();
    //价格画笔
    protected Paint mPricePaint = new Paint();
    //标签画笔
    protected Paint mLabelPaint = new Paint();
    //选择日期的背景板
    protected Paint mBgPaint = new Paint();

    protected Paint mPaint = new Paint();

    /**
     * Chooses the onDraw branch: 0 month header, 1 nothing, 2 day cells; any other value draws
     * nothing.
     */
    private int viewType;
    private String month;//格子头部月份

    /**
     * Reused for two scalings in onSizeChanged: first to the cell size, then reset to the tag icon
     * size.
     */
    private Matrix scaleMatrix;

    protected CtripWeekViewBase(Context context) {
        super(context);
        // Without resources no paint is styled and mHeight stays 0, so the first measure gives a
        // zero-height row.
        if (getResources() != null) {
            density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
            // The cast applies after the multiply, so a density of 2.75 gives (int) 13.75 = 13 px.
            labelMargin = (int) (density * 5);
            final float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
            // lineSize must be set before initPaints, which copies it into the divider stroke
            // width.
            lineSize = 1;
            initPaints();
            mHeight = (int) ((CtripAppController.getWindowWidth() - margin) / 7);
            iconWidth = DeviceInfoUtil.getPixelFromDip(11);
            iconHeight = DeviceInfoUtil.getPixelFromDip(11);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass, with no measured width yet, takes the full width offered and the
        // estimated height; later passes set the height to one seventh of the measured width, e.g.
        // 1015 / 7 = 145, so each cell is square.
        if (this.getMeasuredWidth() == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeight);
        } else {
            if (this.getMeasuredWidth() < CtripAppController.getWindowWidth() * 2) {
                itemWidth = this.getMeasuredWidth() / 7;
                itemHeight = itemWidth;
                if (itemHeight != 0) {
                    setMeasuredDimension(this.getMeasuredWidth(), itemWidth);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only widths under twice the window width count as the real row size; larger sizes leave
        // all cell metrics unchanged.
        if (w < CtripAppController.getWindowWidth() * 2) {
            mWidth = w;
            itemWidth = mWidth / 7;
            itemHeight = itemWidth;
            mHeight = itemWidth;
            // A height changed by the square-cell rule is applied at once by re-laying out at the
            // current left and top, then redrawing.
            if (mHeight != oldh) {
                this.layout(this.getLeft(), this.getTop(), this.getLeft() + mWidth, this.getTop() + mHeight);

                invalidate();
            }
            // The scaled bitmaps live on the shared calendar view, so they are rebuilt only when
            // the select or during bitmap is missing; calendarViewBase must already be set here.
            if (calendarViewBase.getSelectBitmap() == null || calendarViewBase.getDuringBitmap() == null) {
                // A zero cell width would give a zero scale, which Bitmap.createBitmap rejects, so
                // building waits for a real size.
                if (itemWidth <= 0 || getResources() == null) {
                    return;
                }

                // Existing bitmaps are recycled before replacement; the catch keeps an exception
                // here from stopping the rebuild.
                try {
                    if (calendarViewBase.getSelectBitmap() != null && !calendarViewBase.getSelectBitmap().isRecycled()) {
                        calendarViewBase.getSelectBitmap().recycle();
                    }
                    if (calendarViewBase.getDuringBitmap() != null && !calendarViewBase.getDuringBitmap().isRecycled()) {
                        calendarViewBase.getDuringBitmap().recycle();
                    }
                    if (calendarViewBase.getNormalBitmap() != null && !calendarViewBase.getNormalBitmap().isRecycled()) {
                        calendarViewBase.getNormalBitmap().recycle();
                    }
                    if (calendarViewBase.getSelectBackBitmap() != null && !calendarViewBase.getSelectBackBitmap().isRecycled()) {
                        calendarViewBase.getSelectBackBitmap().recycle();
                    }
                } catch (Exception ignored) {
                }

                Bitmap bmpOld = BitmapFactory.decodeResource(getResources(),
                        R.drawable.common_bg_dateblue);
                Bitmap duringBitmapOld = BitmapFactory.decodeResource(getResources(),
                        R.drawable.common_bg_date_active);
                Bitmap backBitmapOld = BitmapFactory.decodeResource(getResources(),
                        R.drawable.common_bg_dategreen);
                Bitmap restBitmapOld = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ico_tag_rest);
                Bitmap workBitmapOld = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ico_tag_work);

                // All three backgrounds are cropped to the blue one's size, so the other two
                // drawables must be at least that large or createBitmap throws.
                final int width = bmpOld.getWidth();
                final int height = bmpOld.getHeight();
                scaleMatrix = new Matrix();
                scaleMatrix.reset();
                // Maps the source to an itemWidth square, e.g. a 90 px source for a 145 px cell
                // scales by about 1.61 on each axis.
                scaleMatrix.postScale(itemWidth / (float) width, itemWidth / (float) height);
                calendarViewBase.setSelectBitmap(Bitmap.createBitmap(bmpOld, 0, 0, width, height,
                        scaleMatrix, true));
                calendarViewBase.setDuringBitmap(Bitmap.createBitmap(duringBitmapOld, 0, 0, width,
                        height, scaleMatrix, true));
                calendarViewBase.setSelectBackBitmap(Bitmap.createBitmap(backBitmapOld, 0, 0, width, height,
                        scaleMatrix, true));

                // The rest tag is cropped to the work tag's size, so it must be at least as large.
                final int w2 = workBitmapOld.getWidth();
                final int h2 = workBitmapOld.getHeight();
                scaleMatrix.reset();
                scaleMatrix.postScale(iconWidth / (float) w2, iconHeight / (float) h2);
                calendarViewBase.setWorkBitmap(Bitmap.createBitmap(workBitmapOld, 0, 0, w2, h2,
                        scaleMatrix, true));
                calendarViewBase.setRestBitmap(Bitmap.createBitmap(restBitmapOld, 0, 0, w2, h2,
                        scaleMatrix, true));
                bmpOld.recycle();
                duringBitmapOld.recycle();
                backBitmapOld.recycle();
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        switch (viewType) {
            case 0:
                canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
                drawDividerLine(canvas);
                drawMonthLabel(canvas);
                break;
            case 1:
                break;
            case 2:
                canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
                // The highlight is drawn before the days so the date text stays on top of it.
                if (animating)
                    drawSelectionHighlight(animDate, canvas);
                drawDays(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * Hook for subclasses to paint the day cells; the base paints nothing here.
     */
    protected void drawDays(Canvas canvas) {
    }


    public CtripCalendarViewBase getCalendarViewBase() {
        return calendarViewBase;
    }


    public void setCalendarViewBase(CtripCalendarViewBase calendarViewBase) {
        this.calendarViewBase = calendarViewBase;
    }

    /**
     * Maps a touch x to a cell by truncating x / itemWidth, e.g. x = 300 with 145 px cells gives
     * index 2. A slightly negative x truncates to 0 and returns the first cell; x past the last
     * cell returns null.
     */
    protected CalendarSelectViewHelper.CalendarModel getDateFromOffset(float clickOffsetX) {
        int position = (int) (clickOffsetX / itemWidth);
        if (mDayNumbers != null && position >= 0 && position < mDayNumbers.size())
            return mDayNumbers.get(position);
        else
            return null;
    }

    /**
     * Snapshots one cell by drawing the whole row onto a one-cell bitmap whose canvas is shifted
     * left by position * itemWidth; itemWidth and mHeight must be positive for createBitmap.
     */
    protected View getSelectDayPopView(float clickOffsetX) {
        int position = (int) (clickOffsetX / itemWidth);
        Bitmap bitmap = Bitmap.createBitmap(itemWidth, mHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-position * itemWidth, 0);
        this.draw(canvas);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    /**
     * Binds the row to its cells, draw type and header text; nothing here requests a redraw.
     */
    protected void init(int position, ArrayList<CalendarSelectViewHelper.CalendarModel> calendarModels, int type, String month) {
        this.mDayNumbers = calendarModels;
        this.viewType = type;
        this.month = month;
    }

    protected ArrayList<CalendarSelectViewHelper.CalendarModel> getmDayNumbers() {
        return mDayNumbers;
    }

    protected void setmDayNumbers(ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers) {
        this.mDayNumbers = mDayNumbers;
    }

    protected int getType() {
        return viewType;
    }

    protected void setType(int type) {
        this.viewType = type;
    }

    private void drawMonthLabel(Canvas canvas) {
        // Baseline is the middle of the lower seven eighths plus half the text size: with mHeight
        // 145 and a 45 px font, (126.875 + 45) / 2 + 18.125 gives 104; mWidth * 7 / 14 is the
        // centre, matching the centred text alignment.
        int y = (int) (((mHeight * 7 / 8F) + monthPaint.getTextSize()) / 2 + mHeight / 8F);
        int x = mWidth * 7 / 14;
        canvas.drawText(month, x, y, monthPaint);

    }

    private float density;

    protected Paint mTravelPricePaint;
    protected Paint mSmallDisTextPaint;
    protected Paint noRoomTextPaint;
    protected Paint mTravelDateSelectedPaint;
    protected Paint mTravelDisablePaint;
    protected Paint mTravelDatePaint;


    protected int labelMargin;
    private int iconWidth;
    private int iconHeight;
    protected float lineSize;

    /**
     * Draws a work or rest tag in the cell's top-right corner when the calendar enables it; the
     * date is read from mDayNumbers at position.
     */
    public void drawVacation(Canvas canvas, CalendarSelectViewHelper.CalendarModel model, int position) {

        if (getCalendarViewBase().mShowVacationIcon) {
            // checkVacation gets a clone moved one month later, so the cell's own calendar is left
            // unchanged.
            Calendar c = (Calendar) mDayNumbers.get(position).getCalendar().clone();
            c.add(Calendar.MONTH, 1);
            Bitmap vacationIcon = null;
            // Result 1 picks the work tag and 2 the rest tag; any other result draws nothing.
            switch (DateUtil.checkVacation(c)) {
                case 1:
                    vacationIcon = calendarViewBase.getWorkBitmap();
                    break;
                case 2:
                    vacationIcon = calendarViewBase.getRestBitmap();
                    break;
            }
            // With 145 px cells and a 33 px icon, position 2 puts the icon at x = 435 - 33 = 402,
            // y = 0.
            if (vacationIcon != null) {
                // 图标画在格子右上角
                canvas.drawBitmap(vacationIcon, itemWidth * (position + 1)
                        - vacationIcon.getWidth(), 0, mPaint);
            }

        }
    }

    //上边线
    private void drawDividerLine(Canvas canvas) {
        canvas.drawLine(0, 0, mWidth, 0, dividerPaint);
    }

    /**
     * Text sizes are dp times density, e.g. the 17dp day number is 51 px at density 3; drawDays
     * derives its baselines from these sizes.
     */
    private void initPaints() {

        monthPaint.setAntiAlias(true);
        monthPaint.setTextSize(15 * density);
        monthPaint.setStyle(Paint.Style.FILL);
        monthPaint.setColor(getResources().getColor(R.color.month_tv_color));
        monthPaint.setTextAlign(Paint.Align.CENTER);

        mDayNumPaint.setAntiAlias(true);
        mDayNumPaint.setTextSize(17 * density);
        mDayNumPaint.setStyle(Paint.Style.FILL);
        mDayNumPaint.setTextAlign(Paint.Align.CENTER);

        mDayTextPaint.setAntiAlias(true);
        mDayTextPaint.setTextSize(14 * density);
        mDayTextPaint.setStyle(Paint.Style.FILL);
        mDayTextPaint.setTextAlign(Paint.Align.CENTER);

        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(lineSize);
        dividerPaint.setColor(getResources().getColor(R.color.calendar_divider));
        dividerPaint.setAntiAlias(true);

        /*选择蓝色背景色*/
        this.mBgPaint.setColor(SELECT_BG);



        mPricePaint.setTextSize(10 * density);
        mPricePaint.setAntiAlias(true);
        mPricePaint.setStyle(Paint.Style.FILL);
        mPricePaint.setTextAlign(Paint.Align.CENTER);

        mLabelPaint.setTextSize(10 * density);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setStyle(Paint.Style.FILL);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);


    }

    private Calendar animDate;
    /**
     * Blue with a zero alpha byte, so the animator can OR a fresh alpha into the top eight bits.
     */
    private int highlightColor = 0x099FDE;
    private int selectionColor = 0xffffffff;
    private boolean animating = false;

    /**
     * Flashes the cell of date: alpha runs 0 to 255 and back in 350 ms legs, three reverse repeats
     * make four legs (1.4 s) ending transparent. Only type 2 rows show it.
     */
    public void animateDate(Calendar date) {
        if (date == null)
            return;

        animDate = date;
        ValueAnimator anim = ValueAnimator.ofInt(0, 0xff);
        anim.setDuration(350);
        anim.setRepeatCount(3);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                selectionColor = 0xffffffff;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                selectionColor = 0xffffffff;
                animating = false;
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // e.g. value 0x80 gives 0x80099FDE, a half-transparent blue.
                selectionColor = (value << 24) | (highlightColor);
                invalidate();
            }
        });
        anim.start();
    }


    private void drawSelectionHighlight(Calendar data, Canvas canvas) {

        if (data == null)
            return;

        // Calendar.equals needs the same instant and settings, so a date with another time of day
        // matches no cell and nothing is drawn.
        int selectPosition = -1;
        for (CalendarSelectViewHelper.CalendarModel dateData : mDayNumbers) {
            if (dateData.getCalendar().equals(data)) {
                selectPosition = mDayNumbers.indexOf(dateData);
            }
        }

        if (selectPosition >= 0) {
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setColor(selectionColor);
            rect.left = itemWidth * selectPosition;
            rect.right = itemWidth * selectPosition + itemWidth;
            rect.bottom = mHeight;
            rect.top = 0;
            canvas.drawRect(rect, paint);
        }
    }

    public int getItemWidth() {
        return this.itemWidth;
    }


}
