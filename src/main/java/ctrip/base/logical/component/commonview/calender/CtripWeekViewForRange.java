/*
 * Draws one week row of a two-date range picker on top of the parent's drawing. The start day gets
 * one bitmap, the end day another, and days strictly between them a third, with optional labels
 * under the two ends. Whether a day is enabled depends on whether calendarViewBase reports itself
 * as the left calendar, which picks one of two min/max pairs. All dates and labels arrive together
 * through setDates, which triggers a redraw; drawDays only reads them.
 */
package ctrip.base.logical.component.commonview.calender;

import android.content.Context;
import android.graphics.Canvas;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

class CtripWeekViewForRange extends CtripWeekViewBase {

    /**
     * Inclusive bounds of enabled days, one pair per side; only the pair matching
     * calendarViewBase.isbIsLeft() is consulted.
     */
    private Calendar leftMinDate;
    private Calendar leftMaxDate;
    private Calendar rightMinDate;
    private Calendar rightMaxDate;
    /**
     * Range ends; endDate is ignored while startDate is null or when it falls before startDate.
     */
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Labels under the start and end days, shown only when both are non-empty. If either is empty,
     * neither label appears and the selected day numbers stay at their normal height.
     */
    private String startText;
    private String endText;

    protected CtripWeekViewForRange(Context context, boolean isRight) {
        super(context);
    }

    protected void setDates(Calendar leftMinDate, Calendar leftMaxDate, Calendar rightMinDate,
                            Calendar rightMaxDate, Calendar startDate, Calendar endDate, boolean isRightSelect, String startText, String endText) {
        this.leftMinDate = leftMinDate;
        this.leftMaxDate = leftMaxDate;
        this.rightMinDate = rightMinDate;
        this.rightMaxDate = rightMaxDate;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startText = startText;
        this.endText = endText;
        // Requests a redraw so the new dates take effect without the caller doing it.
        invalidate();
    }

    @Override
    protected void drawDays(Canvas canvas) {
        // The parent's drawing runs first, so everything below is painted over it.
        super.drawDays(canvas);

        // Baselines for ordinary text and for today/holiday text, each roughly centred by adding
        // half the text size to half the cell height.
        int yDate = (int) ((mDayNumDrawPaint.getTextSize() + mHeight) / 2);
        int yHoliday = (int) ((holidaySelectPaint.getTextSize() + mHeight) / 2);

        for (int i = 0; i < 7 && i < mDayNumbers.size(); i++) {
            Calendar date = null;
            boolean isSelected = false;
            boolean isInScope = false;
            if (null == mDayNumbers.get(i)) {
                continue;
            }
            int xDate = (2*i + 1) *mWidth/14;
            CalendarSelectViewHelper.CalendarModel model = mDayNumbers.get(i);
            boolean isToday = model.isToday();
            boolean isHoliday = model.isHoliday();
            boolean isMonthday = model.isWithinCurrentMonth();
            if(isMonthday){
                date = model.getCalendar();

                // The start day matches on year and day of year regardless of time. Its bitmap
                // goes down before the number so the text stays visible.
                if (null != startDate
                        && startDate.get(Calendar.YEAR) == date
                        .get(Calendar.YEAR)
                        && startDate.get(Calendar.DAY_OF_YEAR) == date
                        .get(Calendar.DAY_OF_YEAR)) {
                    isSelected = true;
                    canvas.drawBitmap(calendarViewBase.getSelectBitmap(), i
                            * (itemWidth + 2 * lineSize) + 2 * lineSize,
                            lineSize, todayPaint);
                    if (!StringUtil.emptyOrNull(startText)
                            && !StringUtil.emptyOrNull(endText)) {
                        canvas.drawText(startText, xDate, mHeight / 2
                                + holidaySelectPaint.getTextSize(), selectTextPaint);
                    }
                }
                // select end date
                if (null != endDate
                        && null != startDate
                        && !endDate.before(startDate)
                        && endDate.get(Calendar.YEAR) == date
                        .get(Calendar.YEAR)
                        && endDate.get(Calendar.DAY_OF_YEAR) == date
                        .get(Calendar.DAY_OF_YEAR)) {

                    // If start and end are the same day, both branches run. The end bitmap is then
                    // drawn over the start one, and the end label over the start label at the same
                    // spot.
                    isSelected = true;
                    canvas.drawBitmap(calendarViewBase.getSelectBackBitmap(), i
                                    * (itemWidth + 2 * lineSize) + 2 * lineSize, lineSize,
                            todayPaint);
                    if (!StringUtil.emptyOrNull(startText)
                            && !StringUtil.emptyOrNull(endText)) {
                        canvas.drawText(endText, xDate, mHeight / 2
                                + holidaySelectPaint.getTextSize(), selectTextPaint);
                    }
                }
                // select in scope
                if (null != endDate
                        && null != startDate
                        && model.getCalendar().before(endDate)
                        && model.getCalendar().after(startDate)
                        && !isSelected) {
                    // Days strictly between start and end, compared by full instant with
                    // before/after. The !isSelected test keeps a start or end day whose time of
                    // day differs from startDate or endDate from also getting this bitmap.
                    canvas.drawBitmap(calendarViewBase.getDuringBitmap(), i
                            * (itemWidth + 2 * lineSize) + 2 * lineSize, lineSize,
                            todayPaint);
                }

                // The bounds are chosen by asking calendarViewBase at draw time. They are
                // inclusive, and a null bound on the chosen side makes every day disabled.
                isInScope = calendarViewBase.isbIsLeft() ? (null != leftMinDate
                        && null != leftMaxDate
                        && !date.before(leftMinDate) && !date
                        .after(leftMaxDate)) : (null != rightMinDate
                        && null != rightMaxDate
                        && !date.before(rightMinDate) && !date
                        .after(rightMaxDate));


                // The paint follows the day kind and its state. Enabled unselected days use
                // todayPaint, holidayPaint or normalPaint. A selected enabled day switches to
                // holidaySelectPaint or mDayNumDrawPaint. Disabled days use the noEnable paints
                // whatever the selection; only their height changes.
                if (isToday) {
                    if (isInScope) {
                        if (isSelected) {
                            // With both labels present, a selected day's number moves up to the
                            // cell centre so the label drawn at mHeight/2 plus the text size fits
                            // below it. For example, mHeight 100 and size 28 put the number at 50
                            // and the label at 78.
                            if (!StringUtil.emptyOrNull(startText)
                                    && !StringUtil.emptyOrNull(endText)) {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, mHeight / 2, holidaySelectPaint);
                            } else {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, yHoliday, holidaySelectPaint);
                            }
                        } else {
                            canvas.drawText(model.getColorlessText(), xDate, yHoliday, todayPaint);
                        }
                    } else {
                        if (isSelected) {
                            if (!StringUtil.emptyOrNull(startText)
                                    && !StringUtil.emptyOrNull(endText)) {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, mHeight / 2, noEnableTextPaint);
                            } else {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, yHoliday, noEnableTextPaint);
                            }
                        } else {
                            canvas.drawText(model.getColorlessText(), xDate, yHoliday, noEnableTextPaint);
                        }
                    }
                } else if (isHoliday) {
                    if (isInScope) {
                        if (isSelected) {
                            if (!StringUtil.emptyOrNull(startText)
                                    && !StringUtil.emptyOrNull(endText)) {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, mHeight / 2, holidaySelectPaint);
                            } else {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, yHoliday, holidaySelectPaint);
                            }
                        } else {
                            canvas.drawText(model.getColorlessText(), xDate, yHoliday, holidayPaint);
                        }
                    } else {
                        if (isSelected) {
                            if (!StringUtil.emptyOrNull(startText)
                                    && !StringUtil.emptyOrNull(endText)) {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, mHeight / 2, noEnableTextPaint);
                            } else {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, yHoliday, noEnableTextPaint);
                            }
                        } else {
                            canvas.drawText(model.getColorlessText(), xDate, yHoliday, noEnableTextPaint);
                        }
                    }
                } else if (isMonthday) {
                    if (isInScope) {
                        if (isSelected) {
                            if (!StringUtil.emptyOrNull(startText)
                                    && !StringUtil.emptyOrNull(endText)) {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, mHeight / 2, mDayNumDrawPaint);
                            } else {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, yDate, mDayNumDrawPaint);
                            }
                        } else {
                            canvas.drawText(model.getColorlessText(), xDate, yDate, normalPaint);
                        }
                    } else {
                        if (isSelected) {
                            if (!StringUtil.emptyOrNull(startText)
                                    && !StringUtil.emptyOrNull(endText)) {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, mHeight / 2, noEnablePaint);
                            } else {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, yDate, noEnablePaint);
                            }
                        } else {
                            canvas.drawText(model.getColorlessText(), xDate, yDate, noEnablePaint);
                        }
                    }
                } else {
                canvas.drawText(model.getColorlessText(), xDate, yDate, noEnablePaint);
                }
            }
        }
    }
}
