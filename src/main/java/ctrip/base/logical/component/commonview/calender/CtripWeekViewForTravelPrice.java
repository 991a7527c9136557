/*
 * Draws one week row of a price calendar over the parent's drawing, marking the single date given
 * to setSelectedDate with a bitmap. Days whose model flags a price show the date raised above
 * centre with the price under it. Days without a price are drawn with the disabled paints, and
 * days outside the current month draw nothing.
 */
package ctrip.base.logical.component.commonview.calender;

import android.content.Context;
import android.graphics.Canvas;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;

import java.util.Calendar;

class CtripWeekViewForTravelPrice extends CtripWeekViewBase{
    /**
     * Set only through setSelectedDate; null means no day is marked.
     */
    private Calendar selectedDate;
    
    protected CtripWeekViewForTravelPrice(Context context) {
        super(context);
    }
    
    @Override
    protected void drawDays(Canvas canvas) {
        super.drawDays(canvas);
        
        // With a price, the date baseline is 3px above centre and the price baseline is one price
        // text height plus 3px below it; mHeight 100 and price size 20 give 47 and 73. Without a
        // price, the date uses the centred yDate.
        int yDate = (int) ((mDayNumDrawPaint.getTextSize() + mHeight) / 2);
        int yPrice = (int) ((mHeight)/2+mTravelPricePaint.getTextSize() +3);
        int yHoliday = mHeight/2 -3;
        
        for(int i=0; i<7 && i<mDayNumbers.size(); i++){
            if(null == mDayNumbers.get(i)){
                continue;
            }
            int xDate = (2*i + 1) * mWidth /14;
            Calendar date = null;
            boolean isSelected = false;
            
            CalendarSelectViewHelper.CalendarModel model = mDayNumbers.get(i);
            boolean isToday = model.isToday();
            boolean isHoliday = model.isHoliday();
            boolean isMonthday = model.isWithinCurrentMonth();
            if(isMonthday){
                date = model.getCalendar();
                // Matches year and day of year only. The bitmap is drawn at the top of the cell
                // before any text so the text stays on top.
                if( null != selectedDate && selectedDate.get(Calendar.YEAR)==date.get(Calendar.YEAR) 
                        && selectedDate.get(Calendar.DAY_OF_YEAR)==date.get(Calendar.DAY_OF_YEAR)){
                    isSelected = true;
                    canvas.drawBitmap(calendarViewBase.getSelectBitmap(), i * (itemWidth + 2 * lineSize) + 2 * lineSize, 0, todayPaint);
                }
                
                // Today, holiday and ordinary days differ only in which disabled paint is used
                // when there is no price. With a price, all three draw alike, and selection
                // changes only the date paint, never the price paint.
                boolean showPrice = model.isShowPrice();
                // with a price, the date is drawn above the centre and the price below it
                if(isToday){
                    if (showPrice){
                        if(isSelected) {
                            canvas.drawText(model.getColorlessText(),  xDate, yHoliday, mTravelDateSelectedPaint);
                            canvas.drawText(model.getPrice(),  xDate, yPrice, mTravelPricePaint);
                        } else {
                            canvas.drawText(model.getColorlessText(),  xDate, yHoliday, mTravelDatePaint);
                            canvas.drawText(model.getPrice(),  xDate, yPrice, mTravelPricePaint);
                        }  
                    }else
                        canvas.drawText(model.getColorlessText(), xDate, yDate, noEnableTextPaint);
                }else if(isHoliday){
                    if(showPrice){
                        if(isSelected) {
                            canvas.drawText(model.getColorlessText(),  xDate, yHoliday, mTravelDateSelectedPaint);
                            canvas.drawText(model.getPrice(),  xDate, yPrice, mTravelPricePaint);
                        } else {
                            canvas.drawText(model.getColorlessText(),  xDate, yHoliday, mTravelDatePaint);
                            canvas.drawText(model.getPrice(),  xDate, yPrice, mTravelPricePaint);
                        }  
                    }else
                        canvas.drawText(model.getColorlessText(), xDate, yDate, noEnableTextPaint);
                }else if(isMonthday){
                    if (showPrice){
                        if(isSelected) {
                            canvas.drawText(model.getColorlessText(), xDate, yHoliday, mTravelDateSelectedPaint);
                            canvas.drawText(model.getPrice(),  xDate, yPrice, mTravelPricePaint);
                        } else {
                            canvas.drawText(model.getColorlessText(), xDate, yHoliday, mTravelDatePaint);
                            canvas.drawText(model.getPrice(),  xDate, yPrice, mTravelPricePaint);
                        }
                    }else
                        canvas.drawText(model.getColorlessText(), xDate, yDate, noEnablePaint);
                }else{
                    canvas.drawText(model.getColorlessText(), xDate, yDate, noEnablePaint);
                }
            }
        }
        
    }

    /**
     * Replaces the marked date and asks for a redraw.
     */
    protected void setSelectedDate(Calendar selectedDate){
        this.selectedDate = selectedDate;
        invalidate();
    }
}
