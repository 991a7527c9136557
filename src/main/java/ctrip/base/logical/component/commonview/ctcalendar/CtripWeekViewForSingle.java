/*
 * Paints the seven day cells of a one-way calendar row. Each cell takes the first matching case:
 * the selected date as white text on a blue block, every other cell grey when either bound is
 * missing, grey outside the range, and otherwise the model's own colours. Every case stacks date,
 * price and label the same way, and all but the selected case add a work/rest tag. The range and
 * selection arrive through initValue, which redraws; the paints are shared and recoloured per
 * cell, so each branch sets its colour before drawing.
 */
package ctrip.base.logical.component.commonview.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import ctrip.base.logical.component.commonview.ctcalendar.CalendarSelectViewHelper.CalendarModel;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

public class CtripWeekViewForSingle extends CtripWeekViewBase {
    protected Calendar mMinDate;//最早日期
    protected Calendar mMaxDate;//最晚日期
    protected Calendar mSelectedDate;//选中日期
    /**
     * Replaces the selected cell's label when not empty.
     */
    private String titleText;


    protected CtripWeekViewForSingle(Context context) {
        super(context);
    }


    @Override
    protected void drawDays(Canvas canvas) {
        super.drawDays(canvas);
        // Baselines that centre a lone date vertically, e.g. (145 + 51) / 2 = 98 for a 51 px
        // number in a 145 px row.
        int dateOffset = (int) ((mHeight + mDayNumPaint.getTextSize()) / 2);
        int dateOtherOffset = (int) ((mHeight + mDayTextPaint.getTextSize()) / 2);

        final Rect rect = new Rect();
        // Rows with fewer than seven models stop early; null models and days outside the current
        // month leave their cell blank.
        for (int i = 0; i < 7; i++) {
            if (i >= mDayNumbers.size()) {
                break;
            }
            if (mDayNumbers.get(i) == null) {
                continue;
            }
            // Centre of column i in fourteenths of the width, e.g. i = 2 and mWidth 1015 give 5 *
            // 1015 / 14 = 362.
            int paddingX = ((i * 2) + 1) * mWidth / 14;


            CalendarModel model = mDayNumbers.get(i);

            if (!model.isWithinCurrentMonth()) {
                continue;
            }
            String label = model.getLabel();
            float txtY = 0;
            // 当前选中的日期
            if (mSelectedDate != null && (mSelectedDate.get(Calendar.YEAR) == model.getCalendar().get(Calendar.YEAR))
                    && (mSelectedDate.get(Calendar.DAY_OF_YEAR) == model.getCalendar().get(Calendar.DAY_OF_YEAR))) {
                // The selection matches on year and day of year only, ignoring time of day; a
                // non-empty titleText takes the label's place, which also switches the cell to the
                // three-line layout when a price is present.
                if (!StringUtil.emptyOrNull(titleText)) {
                    label = titleText;
                }
                // Selection is checked before the range, so a selected date outside the range
                // still shows as selected.
                rect.left = itemWidth * i;
                rect.right = itemWidth * i + itemWidth;
                rect.bottom = mHeight;
                rect.top = 0;
                canvas.drawRect(rect, mBgPaint);

                // With both price and label the date moves up to mHeight / 2, e.g. 72, so price
                // and label fit below at 102 and 132 with 30 px text; otherwise the date uses the
                // centred baseline and at most one line follows.
                if (!StringUtil.emptyOrNull(model.getPrice()) && !StringUtil.emptyOrNull(label)) {
                    txtY = mHeight / 2;
                    if (model.isToday() || model.isHoliday()) {
                        mDayTextPaint.setColor(SELECT_COLOR);
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayTextPaint);
                    } else {
                        mDayNumPaint.setColor(SELECT_COLOR);
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayNumPaint);
                    }
                } else {
                    if (model.isToday() || model.isHoliday()) {
                        mDayTextPaint.setColor(SELECT_COLOR);
                        txtY = dateOtherOffset;
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayTextPaint);
                    } else {
                        mDayNumPaint.setColor(SELECT_COLOR);
                        txtY = dateOffset;
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayNumPaint);
                    }
                }
                if (!StringUtil.emptyOrNull(model.getPrice())) {
                    mPricePaint.setColor(SELECT_COLOR);
                    // Each following line sits one text size below the previous baseline held in
                    // txtY.
                    txtY += mPricePaint.getTextSize();
                    canvas.drawText(model.getPrice(), paddingX, txtY, mPricePaint);
                }
                if (!StringUtil.emptyOrNull(label)) {
                    mLabelPaint.setColor(SELECT_COLOR);
                    // txtY is the price baseline, or the date baseline when there is no price, so
                    // the label goes one text size below it.
                    txtY = txtY > 0 ? txtY : (mHeight / 2);
                    canvas.drawText(label, paddingX, txtY + mLabelPaint.getTextSize(), mLabelPaint);
                }

                // The selected cell gets no work/rest tag.
                continue;
            }

            // Without both bounds every unselected day is grey.
            if (mMinDate == null || mMaxDate == null) {
                if (!StringUtil.emptyOrNull(model.getPrice()) && !StringUtil.emptyOrNull(label)) {
                    txtY = mHeight / 2;
                    if (model.isToday() || model.isHoliday()) {
                        mDayTextPaint.setColor(NO_ENABLE_DAY);
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayTextPaint);
                    } else {
                        mDayNumPaint.setColor(NO_ENABLE_DAY);
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayNumPaint);
                    }
                } else {
                    if (model.isToday() || model.isHoliday()) {
                        mDayTextPaint.setColor(NO_ENABLE_DAY);
                        txtY = dateOtherOffset;
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayTextPaint);
                    } else {
                        mDayNumPaint.setColor(NO_ENABLE_DAY);
                        txtY = dateOffset;
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayNumPaint);
                    }
                }
                if (!StringUtil.emptyOrNull(model.getPrice())) {
                    mPricePaint.setColor(NO_ENABLE_DAY);
                    txtY += mPricePaint.getTextSize();
                    canvas.drawText(model.getPrice(), paddingX, txtY, mPricePaint);
                }
                if (!StringUtil.emptyOrNull(label)) {
                    mLabelPaint.setColor(NO_ENABLE_DAY);
                    txtY = txtY > 0 ? txtY : (mHeight / 2);
                    canvas.drawText(label, paddingX, txtY + mLabelPaint.getTextSize(), mLabelPaint);
                }
                drawVacation(canvas, model, i);
                continue;
            }

            //在最早日期和最晚日期之外的
            if (model.getCalendar().before(mMinDate) || model.getCalendar().after(mMaxDate)) {
                // before and after compare full instants, so on a bound's own date a cell whose
                // time of day differs can fall on either side.
                if (!StringUtil.emptyOrNull(model.getPrice()) && !StringUtil.emptyOrNull(label)) {
                    txtY = mHeight / 2;
                    if (model.isToday() || model.isHoliday()) {
                        mDayTextPaint.setColor(NO_ENABLE_DAY);
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayTextPaint);
                    } else {
                        mDayNumPaint.setColor(NO_ENABLE_DAY);
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayNumPaint);
                    }
                } else {
                    if (model.isToday() || model.isHoliday()) {
                        mDayTextPaint.setColor(NO_ENABLE_DAY);
                        txtY = dateOtherOffset;
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayTextPaint);
                    } else {
                        mDayNumPaint.setColor(NO_ENABLE_DAY);
                        txtY = dateOffset;
                        canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayNumPaint);
                    }
                }
                if (!StringUtil.emptyOrNull(model.getPrice())) {
                    mPricePaint.setColor(NO_ENABLE_DAY);
                    txtY += mPricePaint.getTextSize();
                    canvas.drawText(model.getPrice(), paddingX, txtY, mPricePaint);
                }
                if (!StringUtil.emptyOrNull(label)) {
                    mLabelPaint.setColor(NO_ENABLE_DAY);
                    txtY = txtY > 0 ? txtY : (mHeight / 2);
                    canvas.drawText(label, paddingX, txtY + mLabelPaint.getTextSize(), mLabelPaint);
                }
                drawVacation(canvas, model, i);
                continue;
            }

            //可点击区
            int fontColor = model.getDateColor() == -1 ? WORK_DAY : model.getDateColor();
            // A date colour of -1 falls back to WORK_DAY; price and label take the model's colours
            // as given.
            if (!StringUtil.emptyOrNull(model.getPrice()) && !StringUtil.emptyOrNull(label)) {
                txtY = mHeight / 2;
                if (model.isToday() || model.isHoliday()) {
                    mDayTextPaint.setColor(fontColor);
                    canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayTextPaint);
                } else {
                    mDayNumPaint.setColor(fontColor);
                    canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayNumPaint);
                }
            } else {
                if (model.isToday() || model.isHoliday()) {
                    mDayTextPaint.setColor(fontColor);
                    txtY = dateOtherOffset;
                    canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayTextPaint);
                } else {
                    mDayNumPaint.setColor(fontColor);
                    txtY = dateOffset;
                    canvas.drawText(model.getColorlessText(), paddingX, txtY, mDayNumPaint);
                }
            }
            if (!StringUtil.emptyOrNull(model.getPrice())) {
                fontColor = model.getPriceColor();
                mPricePaint.setColor(fontColor);
                txtY += mPricePaint.getTextSize();
                canvas.drawText(model.getPrice(), paddingX, txtY, mPricePaint);
            }
            if (!StringUtil.emptyOrNull(label)) {
                fontColor = model.getLabelColor();
                mLabelPaint.setColor(fontColor);
                txtY = txtY > 0 ? txtY : (mHeight / 2);
                canvas.drawText(label, paddingX, txtY + mLabelPaint.getTextSize(), mLabelPaint);
            }
            drawVacation(canvas, model, i);
        }


    }

    protected void drawDate(Canvas canvas, CalendarModel model, int paddingX, int dateOffset, int dateOtherOffset, int fontColor) {


    }

    protected void drawPrice(Canvas canvas, CalendarModel model) {
    }

    protected void drawLabel(Canvas canvas, CalendarModel model) {

    }


    /**
     * Stores the bounds, selection and selected-cell title by reference, then invalidates so
     * drawDays repaints with them.
     */
    protected void initValue(Calendar mMinDate, Calendar mMaxDate, Calendar mSelectedDate, String mText) {
        this.mMinDate = mMinDate;
        this.mMaxDate = mMaxDate;
        this.mSelectedDate = mSelectedDate;
        this.titleText = mText;
        invalidate();
    }
}
