/*
 * Holds departure and return ranges, both selected dates and two texts for a round-trip week row,
 * and redraws when they change; its drawDays only defers to the base hook, so this class paints no
 * day content.
 */
package ctrip.base.logical.component.commonview.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Calendar;

public class CtripWeekViewForDouble extends CtripWeekViewBase {


    private Calendar minDate;//去程最早日期
    private Calendar maxDate;//去程最晚日期
    private Calendar backMinDate;//返程最早日期
    private Calendar backMaxDate;//返程最晚日期
    private Calendar selectedDate;//去程选中日期
    private Calendar returnSelectedDate;//返程选中日期
    private String departText;
    private String arriveText;


    protected CtripWeekViewForDouble(Context context, boolean type) {
        super(context);

    }


    /**
     * Keeps every calendar by reference and invalidates so the next draw sees the new values.
     */
    protected void initValue(Calendar mMinDate, Calendar mMaxDate, Calendar backMinDate, Calendar backMaxDate,
                             Calendar mSelectedDate, Calendar returnSelectedDate, boolean isWeekViewForSingle, String departText, String arriveText) {
        this.minDate = mMinDate;
        this.maxDate = mMaxDate;
        this.backMinDate = backMinDate;
        this.backMaxDate = backMaxDate;
        this.selectedDate = mSelectedDate;
        this.returnSelectedDate = returnSelectedDate;
        this.departText = departText;
        this.arriveText = arriveText;
        invalidate();
    }


    @Override
    protected void drawDays(Canvas canvas) {
        super.drawDays(canvas);

    }

}
