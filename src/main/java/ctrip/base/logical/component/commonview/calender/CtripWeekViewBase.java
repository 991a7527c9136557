/*
 * Draws one horizontal strip of a month calendar: depending on viewType, a month title bar, the
 * seven-day weekday header, or a row of seven day cells whose contents a subclass paints in
 * drawDays. The constructor sets a first height from the window width, and onMeasure and
 * onSizeChanged then recompute it from the real width. Those two methods also derive itemWidth,
 * the square cell size that grid drawing and touch lookup both use. Background bitmaps are scaled
 * once and stored on the owning CtripCalendarViewBase, so setCalendarViewBase must be called
 * before layout, and every strip of that calendar reuses them.
 */
package ctrip.base.logical.component.commonview.calender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.TypedValue;
import android.view.View;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.R;

import java.util.ArrayList;

public class CtripWeekViewBase extends View
{
    /**
     * Holds the shared, pre-scaled background bitmaps; onSizeChanged and the title and header
     * drawers dereference it without a null check, so it must be set before the view is sized or
     * drawn.
     */
    protected CtripCalendarViewBase calendarViewBase;
    protected int itemWidth; //item宽
    protected int itemHeight; //item高
    private final int gapLarge = 8;//日历间距
    private final int lineWidthUnit = 2;//日历之间线的宽
    private final int textSizeSmall = 10; //10号字
    private final int textSizeMedium = 12; //12号字
    private final int textSizeLarge = 14; //14号字
    private final int textSizeTitle = 15; //15号字
    private final int textSizeDay = 18;//18号字
    private final String shadowColorHex = "#99000000";
    
    private int viewType; //0：月标题,1：周标题,2：日期
    
    protected int mWidth;
    protected int mHeight;
    /**
     * Line thickness in raw pixels, fixed at 1.0 in the constructor; each cell takes itemWidth
     * plus 2*lineSize because every column boundary is drawn as two adjacent lines.
     */
    protected float lineSize;
    
    /**
     * Day models for this row's seven cells, indexed by column; init and setmDayNumbers store the
     * caller's list reference rather than a copy.
     */
    protected ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers = new ArrayList<CalendarSelectViewHelper.CalendarModel>();
    private String monthTitle;
    /**
     * Header labels in column order, starting with Sunday; drawWeekHeader reads exactly seven
     * entries.
     */
    private String[] weekDayNames = new String[] {"日", "一", "二", "三", "四", "五","六" };
    protected Paint mDayNumDrawPaint = new Paint(); //日历数字PAINT
    private Paint monthTitlePaint = new Paint();
    private Paint weekHeaderPaint = new Paint();
    private Paint whiteLinePaint = new Paint();
    private Paint gridLinePaint = new Paint();
    /**
     * Pixels per dp, used to scale every text size in initPaints; it stays 0 if the constructor
     * returns early.
     */
    private float density;
    
    
    
    private Matrix monthMatrix; //月背景图矩阵
    private Matrix weekMatrix; //周背景图矩阵
    private Matrix selectMatrix; //单选背景图矩阵
    
    /**
     * Paints from here down are created only in initPaints and are left for subclasses to use in
     * drawDays.
     */
    protected Paint mSmallDisTextPaint;
    protected Paint mTravelDateSelectedPaint;
    protected Paint mTravelDisablePaint;
    protected Paint mTravelPricePaint;
    protected Paint mTravelDatePaint;
    protected Paint normalPaint; //正常PAINT
    protected Paint holidaySelectPaint;  //节日选中PAINT
    protected Paint holidayPaint;  //节日PAINT
    protected Paint todayPaint; //当天PAINT
    protected Paint selectTextPaint; //选中文字PAINT
    protected Paint pricePaint; //价格PAINT
    protected Paint noRoomTextPaint; //无房文字PAINT
    protected Paint noEnableTextPaint; //不可选日期文字PAINT
    protected Paint noEnablePaint;
    
    protected CtripWeekViewBase(Context context)
    {
        super(context);
        // Without resources there are no display metrics, so setup stops here: density and mHeight
        // stay 0, initPaints never runs and the protected Paint fields stay null.
        if(this.getResources() == null)
        {
            return;
        }
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        float widthPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        lineSize = 1.0f;
        initPaints();
        // Provisional row height before any measure pass: the window width minus the 16 px gap and
        // 20 dp padding, divided by 7, plus the 2 px border. For example, a 1080 px window at
        // density 3 gives (1080 - 16 - 60)/7 + 2 = 145.
        mHeight = (int) ((CtripAppController.getWindowWidth() - gapLarge * 2 * lineSize - widthPadding) / 7 + lineSize * 2);
    }
    
    /**
     * Configures the strip: the list becomes this row's cells, and type selects what onDraw paints
     * (0 month title, 1 weekday header, 2 day row). monthTitle is the text drawn for type 0.
     */
    protected void init(int position, ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers, int type, String monthTitle)
    {
        this.mDayNumbers = mDayNumbers;
        this.viewType = type;
        this.monthTitle = monthTitle;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // On the first measure pass no width has been recorded yet, so the provisional mHeight
        // from the constructor is used.
        if (getMeasuredWidth() == 0)
        {
            setMeasuredDimension(width, mHeight);
        }
        else if (width < CtripAppController.getWindowWidth() * 2)
        {
            // A width under twice the window width is split into seven square cells after the 16
            // px gap. For example, 1080 gives (1080 - 16)/7 = 152 and a height of 152 plus the 2
            // px bottom border, 154.
            itemWidth = (int)((width - gapLarge * 2 * lineSize) / 7);
            itemHeight = itemWidth;
            // A width below 23 px gives zero-size cells, so the earlier height is kept.
            if (itemHeight != 0)
            {
                setMeasuredDimension(width, (int) (itemWidth + lineSize * 2));
            }
            else
            {
                setMeasuredDimension(width, mHeight);
            }
        }
        else
        {
            // Widths of twice the window or more are not divided into cells, and the previous
            // height stays.
            setMeasuredDimension(width, mHeight);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Applies the same width rule as onMeasure; here the cell size and height become final,
        // and the shared bitmaps are built.
        if(w < CtripAppController.getWindowWidth() * 2)
        {
            mWidth = w;
            itemWidth = (int) ((mWidth - gapLarge * 2 * lineSize) / 7);
            itemHeight = itemWidth;
            mHeight = (int) (itemWidth + lineSize * 2);
            // When the cell-derived height differs from the height layout gave, the view re-lays
            // itself out at the new height and redraws.
            if (mHeight != oldh)
            {
                layout(getLeft(), getTop(), getLeft() + mWidth, getTop() + mHeight);
                invalidate();
            }
            // Bitmaps are built only while the select or during bitmap is missing. The first strip
            // to reach a usable size creates them, and later strips of the same calendar reuse
            // them. A positive itemWidth is needed for the scale factors.
            if ((calendarViewBase.getSelectBitmap() == null || calendarViewBase.getDuringBitmap() == null) &&itemWidth > 0
                    && getResources() != null)
            {
            	// Leftover shared bitmaps are recycled before they are replaced; any exception is
            	// swallowed so the rebuild below still runs.
            	try {	
            	if(calendarViewBase.getSelectBitmap() != null && !calendarViewBase.getSelectBitmap().isRecycled())
                {
                    calendarViewBase.getSelectBitmap().recycle();
                }
                if(calendarViewBase.getDuringBitmap() != null && !calendarViewBase.getDuringBitmap().isRecycled())
                {
                    calendarViewBase.getDuringBitmap().recycle();
                }
                if(calendarViewBase.getNormalBitmap() != null && !calendarViewBase.getNormalBitmap().isRecycled())
                {
                    calendarViewBase.getNormalBitmap().recycle();
                }
                if(calendarViewBase.getSelectBackBitmap() != null && !calendarViewBase.getSelectBackBitmap().isRecycled())
                {
                    calendarViewBase.getSelectBackBitmap().recycle();
                }
                if(calendarViewBase.getMonthBgBitmap() != null && !calendarViewBase.getMonthBgBitmap().isRecycled())
                {
                    calendarViewBase.getMonthBgBitmap().recycle();
                }
                if(calendarViewBase.getWeekBgBitmap() != null && !calendarViewBase.getWeekBgBitmap().isRecycled())
                {
                    calendarViewBase.getWeekBgBitmap().recycle();
                }
            	}catch (Exception e){
            	}
                // Source drawables are decoded at their resource size, scaled through the matrices
                // below, and recycled once the scaled copies exist.
                Bitmap selectbitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_dateblue);
                Bitmap specialbitmap = BitmapFactory.decodeResource(getResources(),R.drawable.common_bg_date_active);
                Bitmap normalbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_dategreen);
                Bitmap monthbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_hoteldatetitle1);
                Bitmap weekbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_hoteldatetitle2);
                
                int sWidth = selectbitmap.getWidth();
                int sHeight = selectbitmap.getHeight();
                int monthWidth = monthbitmap.getWidth();
                int monthHeight = monthbitmap.getHeight();
                int weekWidth = weekbitmap.getWidth();
                int weekHeight = weekbitmap.getHeight();
                selectMatrix = new Matrix();
                selectMatrix.reset();
                // Scales the cell backgrounds to an itemWidth square; for example, a 60 px source
                // with itemWidth 152 is scaled by about 2.53 in both directions.
                selectMatrix.postScale((float)itemWidth / sWidth, (float)itemWidth / sHeight);
                
                monthMatrix = new Matrix();
                monthMatrix.reset();
                // The month and week bars span the full strip width, and their height is one cell
                // plus 4 px.
                monthMatrix.postScale((float)mWidth / monthWidth, (itemWidth + lineSize * 4) / monthHeight);
                
                weekMatrix = new Matrix();
                weekMatrix.reset();
                weekMatrix.postScale((float)mWidth / weekWidth, (itemWidth + lineSize * 4) / weekHeight);
                
                calendarViewBase.setSelectBitmap(Bitmap.createBitmap(selectbitmap, 0, 0, sWidth, sHeight, selectMatrix, true));
                // The active and green drawables are cut using the blue one's width and height, so
                // they must be at least that large or createBitmap throws.
                calendarViewBase.setDuringBitmap(Bitmap.createBitmap(specialbitmap, 0, 0, sWidth, sHeight, selectMatrix, true));
                calendarViewBase.setSelectBackBitmap(Bitmap.createBitmap(normalbitmap, 0, 0, sWidth, sHeight, selectMatrix, true));
                
                calendarViewBase.setMonthBgBitmap(Bitmap.createBitmap(monthbitmap, 0, 0, monthWidth, monthHeight, monthMatrix, true));
                calendarViewBase.setWeekBgBitmap(Bitmap.createBitmap(weekbitmap, 0, 0, weekWidth, weekHeight, weekMatrix, true));
                selectbitmap.recycle();
                specialbitmap.recycle();
                normalbitmap.recycle();
                monthbitmap.recycle();
                weekbitmap.recycle();
            }
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Any viewType other than 0, 1 or 2 draws nothing.
        switch (viewType)
        {
            case 0:
                drawMonthTitle(canvas); //月
                break;
            case 1:
                drawWeekHeader(canvas); //周
                break;
            case 2:
                // Day rows paint an opaque white fill, then the bottom border and column lines,
                // and finally the subclass's cells on top.
                canvas.drawARGB(0xff, 255, 255, 255); //白色背景
                drawBottomLines(canvas);
                drawGridLines(canvas);
                drawDays(canvas);
                break;
        }
    }
    
    public CtripCalendarViewBase getCalendarViewBase()
    {
        return calendarViewBase;
    }
    
    public void setCalendarViewBase(CtripCalendarViewBase calendarViewBase)
    {
        this.calendarViewBase = calendarViewBase;
    }
    
    private void drawMonthTitle(Canvas canvas) // 绘制月历控件头部
    {
        // Places the baseline in the lower seven eighths of the bar, offset by half the text size.
        // For example, mHeight 154 and text size 45 give 19.25 + (45 + 134.75)/2 ≈ 109.
        int height = (int) (mHeight / 8f + ((monthTitlePaint.getTextSize() + (mHeight * 7 / 8f)) / 2));
        // Half the strip width; because the paint is centre-aligned, the title is centred on it.
        int width = mWidth * 14 / 28;
        Bitmap bitmap = calendarViewBase.getMonthBgBitmap();
        // Nothing is drawn, not even the title, until the shared background bitmap exists.
        if(bitmap != null){			
        	canvas.drawBitmap(bitmap, 0, 0, null);
        	canvas.drawText(monthTitle, width, height, monthTitlePaint);
        }
    }
    
    private void drawWeekHeader(Canvas canvas) //绘制周历控件头部
    {
        // A baseline of (textSize + mHeight)/2 roughly centres the labels; for example, 42 px text
        // in a 154 px strip gives 98.
        int height = (int) ((weekHeaderPaint.getTextSize() + (mHeight)) / 2);
        Bitmap bitmap = calendarViewBase.getWeekBgBitmap();
        if(bitmap != null){
        	canvas.drawBitmap(bitmap, 0, 0, null);
        	for (int i = 0; i < 7; i++)
            {
                // Centre of column i among seven equal columns, at (2i+1)/14 of the width; for
                // 1080 px, i = 0 gives 77 and i = 6 gives 1002.
                int weight = (2 * i + 1) * mWidth / 14;
                canvas.drawText(weekDayNames[i], weight, height, weekHeaderPaint);
            }
        }
    }
    
    private void drawBottomLines(Canvas canvas) //绘制周历控件底部横线
    {
        // Two 1-pixel lines at mHeight-2 and mHeight-1 fill the 2*lineSize band that onMeasure
        // adds beneath the cells.
        canvas.drawLine(0.0f, mHeight - lineSize * 2, mWidth, mHeight - lineSize * 2, gridLinePaint);
        canvas.drawLine(0.0f, mHeight - lineSize, mWidth, mHeight - lineSize, gridLinePaint);
    }
    
    private void drawGridLines(Canvas canvas)//绘制周历数字间隔竖线
    {
        int wwid = 0;
        // 相邻日期之间的间隔线
        for(int i = 0; i < 7; i++){
        	// Each column edge lies at i*(itemWidth+2) and is drawn as a doubled line; with
        	// itemWidth 152, the edges run 0, 154 and so on up to 924.
        	wwid = (int) (i * (itemWidth + 2 * lineSize));
            
            canvas.drawLine(wwid, 0.0f, wwid, mHeight, gridLinePaint);
            canvas.drawLine(wwid + lineSize, 0.0f, wwid + lineSize, mHeight, gridLinePaint);
        }
        
        // Closing edge after the seventh cell, equal to 7*itemWidth + 16; for example, 924 + 152 +
        // 4 = 1080.
        int sumWidth = (int) (wwid + (itemWidth + 4 * lineSize));
        canvas.drawLine(sumWidth, 0.0f, sumWidth, mHeight, gridLinePaint);
        canvas.drawLine(sumWidth + lineSize, 0.0f, sumWidth + lineSize, mHeight, gridLinePaint);
    }
    
    /**
     * Hook for subclasses to paint the seven day cells of a type-2 row; it does nothing here.
     */
    protected void drawDays(Canvas canvas){}
 
    protected CalendarSelectViewHelper.CalendarModel getDateFromOffset(float x)
    {
        // Finds the column for a touch x using the same itemWidth+2 stride as the grid; for
        // example, x 300 with itemWidth 152 gives 300/154, which truncates to 1.
        int index = (int) (x / (itemWidth + lineSize * 2));
        // A null list, a negative index or an index past the list's end returns null, so callers
        // must handle taps that hit no cell.
        if (this.mDayNumbers != null && (index >= 0) && (index < this.mDayNumbers.size()))
        {
            return this.mDayNumbers.get(index);
        }
        else
        {
            return null;
        }
    }

    protected ArrayList<CalendarSelectViewHelper.CalendarModel> getmDayNumbers()
    {
        return mDayNumbers;
    }
    
    protected void setmDayNumbers(ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers)
    {
        this.mDayNumbers = mDayNumbers;
    }
    
    protected int getType()
    {
        return viewType;
    }
    
    protected void setType(int type)
    {
        this.viewType = type;
    }
    
    private void initPaints()
    {
        // Every paint centres its text, so the x passed to drawText is a column or bar centre.
        // Text sizes are point values times density; for example, 18 at density 3 gives 54 px.
        monthTitlePaint.setFakeBoldText(true);
        monthTitlePaint.setAntiAlias(true); // 抗锯齿
        monthTitlePaint.setTextSize(textSizeTitle * density); // 设置绘制文字的字号大小
        monthTitlePaint.setStyle(Style.FILL);
        monthTitlePaint.setColor(Color.WHITE);
        
        monthTitlePaint.setTextAlign(Align.CENTER);
        monthTitlePaint.setShadowLayer(1, 0, 1, Color.parseColor(shadowColorHex)); // 设置阴影
        weekHeaderPaint.setFakeBoldText(false);
        weekHeaderPaint.setAntiAlias(true); // 抗锯齿
        weekHeaderPaint.setTextSize(textSizeLarge * density); // 设置绘制文字的字号大小
        weekHeaderPaint.setStyle(Style.FILL);
        weekHeaderPaint.setARGB(0xff, 152, 162, 163);
        weekHeaderPaint.setTextAlign(Align.CENTER);
        mDayNumDrawPaint.setFakeBoldText(true);
        mDayNumDrawPaint.setAntiAlias(true);
        mDayNumDrawPaint.setTextSize(textSizeDay * density); // float
        mDayNumDrawPaint.setColor(Color.WHITE);
        mDayNumDrawPaint.setStyle(Style.FILL);
        mDayNumDrawPaint.setTextAlign(Align.CENTER);
        // Both line paints are replaced here with new anti-aliased instances, so the Paints from
        // the field initializers are discarded; strokes are lineSize wide.
        whiteLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteLinePaint.setStrokeWidth(lineSize); // 画笔宽度
        whiteLinePaint.setARGB(0xff, 255, 255, 255);
        whiteLinePaint.setAntiAlias(true); // 抗锯齿
        gridLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridLinePaint.setStyle(Paint.Style.STROKE);
        gridLinePaint.setStrokeWidth(lineSize); // 画笔宽度
        gridLinePaint.setARGB(0xff, 193, 201, 202);
        gridLinePaint.setAntiAlias(true); // 抗锯齿
        // Day-cell paints for subclasses: size 18 bold for normal and disabled day numbers, size
        // 14 for holiday, today and disabled labels, and size 10 for select, price and no-room
        // captions.
        normalPaint = new Paint();
        normalPaint.setTextSize(textSizeDay * density); // float
        normalPaint.setARGB(0xff, 81, 92, 104);
        normalPaint.setAntiAlias(true); // 抗锯齿
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setTextAlign(Align.CENTER);
        normalPaint.setFakeBoldText(true); //粗体
        holidayPaint = new Paint();
        holidayPaint.setTextSize(textSizeLarge * density); // float
        holidayPaint.setARGB(0xff, 0, 101, 202);
        holidayPaint.setAntiAlias(true); // 抗锯齿
        holidayPaint.setStyle(Paint.Style.FILL);
        holidayPaint.setTextAlign(Align.CENTER);
        holidaySelectPaint = new Paint();
        holidaySelectPaint.setTextSize(textSizeLarge * density); // float
        holidaySelectPaint.setColor(Color.WHITE);
        holidaySelectPaint.setAntiAlias(true); // 抗锯齿
        holidaySelectPaint.setTextAlign(Align.CENTER);
        todayPaint = new Paint();
        todayPaint.setTextSize(textSizeLarge * density); // float
        todayPaint.setARGB(0xff, 255, 101, 0);
        todayPaint.setAntiAlias(true); // 抗锯齿
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setTextAlign(Align.CENTER);
        noEnablePaint = new Paint();
        noEnablePaint.setTextSize(textSizeDay * density);
        noEnablePaint.setARGB(0xff, 204, 204, 204);
        noEnablePaint.setAntiAlias(true); // 抗锯齿
        noEnablePaint.setStyle(Paint.Style.FILL);
        noEnablePaint.setTextAlign(Align.CENTER);
        noEnablePaint.setFakeBoldText(true); //粗体
        noEnableTextPaint = new Paint();
        noEnableTextPaint.setTextSize(textSizeLarge * density); // float
        noEnableTextPaint.setARGB(0xff, 204, 204, 204);
        noEnableTextPaint.setAntiAlias(true); // 抗锯齿
        noEnableTextPaint.setStyle(Paint.Style.FILL);
        noEnableTextPaint.setTextAlign(Align.CENTER);
        selectTextPaint = new Paint();
        selectTextPaint.setTextSize(textSizeSmall * density); // float
        selectTextPaint.setColor(Color.WHITE);
        selectTextPaint.setAntiAlias(true); // 抗锯齿
        selectTextPaint.setStyle(Paint.Style.FILL);
        selectTextPaint.setTextAlign(Align.CENTER);
        pricePaint = new Paint();
        pricePaint.setTextSize(textSizeSmall * density); // float
        pricePaint.setARGB(0xff, 255, 101, 0);
        pricePaint.setAntiAlias(true); // 抗锯齿
        pricePaint.setStyle(Paint.Style.FILL);
        pricePaint.setTextAlign(Align.CENTER);

        noRoomTextPaint = new Paint();
        noRoomTextPaint.setTextSize(textSizeSmall * density); // float
        noRoomTextPaint.setARGB(0xff, 81, 92, 104);
        noRoomTextPaint.setAntiAlias(true); // 抗锯齿
        noRoomTextPaint.setStyle(Paint.Style.FILL);
        noRoomTextPaint.setTextAlign(Align.CENTER);

        // A second paint set for subclasses: size 12 for dates, both plain and selected, and size
        // 10 for price and disabled captions.
        mTravelDatePaint =  new Paint();
        mTravelDatePaint.setTextSize(textSizeMedium * density);
        mTravelDatePaint.setARGB(0xff, 81, 92, 104); 
        mTravelDatePaint.setAntiAlias(true);
        mTravelDatePaint.setStyle(Paint.Style.FILL);
        mTravelDatePaint.setTextAlign(Align.CENTER);

        mTravelDateSelectedPaint = new Paint();
        mTravelDateSelectedPaint.setTextSize(textSizeMedium * density);
        mTravelDateSelectedPaint.setARGB(0xff, 255, 255, 255); 
        mTravelDateSelectedPaint.setAntiAlias(true);
        mTravelDateSelectedPaint.setStyle(Paint.Style.FILL);
        mTravelDateSelectedPaint.setTextAlign(Align.CENTER);

        mTravelPricePaint = new Paint();
        mTravelPricePaint.setTextSize(textSizeSmall * density);
        mTravelPricePaint.setARGB(0xff, 255, 101, 0);
        mTravelPricePaint.setAntiAlias(true);
        mTravelPricePaint.setStyle(Paint.Style.FILL);
        mTravelPricePaint.setTextAlign(Align.CENTER);

        mTravelDisablePaint = new Paint();
        mTravelDisablePaint.setTextSize(textSizeSmall * density);
        mTravelDisablePaint.setARGB(0xff, 0x99, 0x99, 0x99);
        mTravelDisablePaint.setAntiAlias(true);
        mTravelDisablePaint.setStyle(Paint.Style.FILL);
        mTravelDisablePaint.setTextAlign(Align.CENTER);

        mSmallDisTextPaint =  new Paint();
        mSmallDisTextPaint.setTextSize(textSizeSmall * density);
        mSmallDisTextPaint.setARGB(0xff, 0xcc, 0xcc, 0xcc); 
        mSmallDisTextPaint.setAntiAlias(true);
        mSmallDisTextPaint.setStyle(Paint.Style.FILL);
        mSmallDisTextPaint.setTextAlign(Align.CENTER);
    }
    
}
