/*
 * Draws one week row of a single-date picker over the parent's drawing. The selected day gets a
 * bitmap and an optional label, and days inside an inclusive min/max range are drawn enabled while
 * the rest use disabled paints. initValue stores the range, selection and label and triggers a
 * redraw; drawDays only reads them. The three Calendar fields are protected so subclasses such as
 * CtripWeekViewForNinety can read them.
 */
package ctrip.base.logical.component.commonview.calender;

import android.content.Context;
import android.graphics.Canvas;

import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

class CtripWeekViewWithSelection extends CtripWeekViewBase {

    /**
     * If mMinDate or mMaxDate is null, every day counts as out of range.
     */
    protected Calendar mMinDate, mMaxDate, mSelectedDate;
    /**
     * When non-empty, it is drawn under the selected day, and that day's number moves up to the
     * cell centre to make room.
     */
    private String selectText;

    protected CtripWeekViewWithSelection(Context context) {
        super(context);
    }

    @Override
    protected void drawDays(Canvas canvas) {
        super.drawDays(canvas);

        int yDate = (int) ((mDayNumDrawPaint.getTextSize() + mHeight) / 2);
        // Today and holidays share yHoliday, based on holidaySelectPaint's size; ordinary days use
        // yDate, based on mDayNumDrawPaint.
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
            if (isMonthday) {
                date = model.getCalendar();
                // Selection is checked before the range, so a selected day outside the range still
                // gets its bitmap and label, though its number is drawn with a disabled paint.
                if (null != mSelectedDate
                        && mSelectedDate.get(Calendar.YEAR) == date
                                .get(Calendar.YEAR)
                        && mSelectedDate.get(Calendar.DAY_OF_YEAR) == date
                                .get(Calendar.DAY_OF_YEAR)) {
                    isSelected = true;
                    canvas.drawBitmap(calendarViewBase.getSelectBitmap(), i * (itemWidth + 2 * lineSize) + 2 * lineSize, lineSize, todayPaint);
                    if (!StringUtil.emptyOrNull(selectText)) {
                        // The label baseline is half the cell height plus the holidaySelectPaint
                        // text size; mHeight 100 and size 28 give 78, below a number drawn at 50.
                        canvas.drawText(selectText, xDate, mHeight / 2
                                + holidaySelectPaint.getTextSize(),
                                selectTextPaint);
                    }
                }
                // Inclusive on both ends and compares full instants with before/after, so unlike
                // the selection match, the time of day in each Calendar counts.
                isInScope = (null != mMinDate && null != mMaxDate
                        && !date.before(mMinDate) && !date.after(mMaxDate));
                // Selected enabled days switch to holidaySelectPaint (today, holiday) or
                // mDayNumDrawPaint (others). Unselected enabled days use todayPaint, holidayPaint
                // or normalPaint, and disabled days ignore selection.
                if (isToday) {
                    if (isInScope) {
                        if (isSelected) {
                            if (!StringUtil.emptyOrNull(selectText)) {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, mHeight / 2, holidaySelectPaint);
                            } else {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, yHoliday, holidaySelectPaint);
                            }
                        } else {
                            canvas.drawText(model.getColorlessText(), xDate,
                                    yHoliday, todayPaint);
                        }
                    } else {
                        canvas.drawText(model.getColorlessText(), xDate,
                                yHoliday, noEnableTextPaint);
                    }
                } else if (isHoliday) {
                    if (isInScope) {
                        if (isSelected) {
                            if (!StringUtil.emptyOrNull(selectText)) {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, mHeight / 2, holidaySelectPaint);
                            } else {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, yHoliday, holidaySelectPaint);
                            }
                        } else {
                            canvas.drawText(model.getColorlessText(), xDate,
                                    yHoliday, holidayPaint);
                        }
                    } else {
                        canvas.drawText(model.getColorlessText(), xDate,
                                yHoliday, noEnableTextPaint);
                    }
                } else if (isMonthday) {
                    if (isInScope) {
                        if (isSelected) {
                            if (!StringUtil.emptyOrNull(selectText)) {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, mHeight / 2, mDayNumDrawPaint);
                            } else {
                                canvas.drawText(model.getColorlessText(),
                                        xDate, yDate, mDayNumDrawPaint);
                            }
                        } else {
                            canvas.drawText(model.getColorlessText(), xDate,
                                    yDate, normalPaint);
                        }
                    } else {
                        canvas.drawText(model.getColorlessText(), xDate,
                                yDate, noEnablePaint);
                    }
                } else {
                    canvas.drawText(model.getColorlessText(), xDate, yDate,
                            noEnablePaint);
                }
            }
        }
    }

    protected void initValue(Calendar minDate, Calendar maxDate,
                             Calendar selectDate, String selectText) {
        mMinDate = minDate;
        mMaxDate = maxDate;
        mSelectedDate = selectDate;
        this.selectText = selectText;
        // Requests a redraw so the new values show at once.
        invalidate();
    }
}
