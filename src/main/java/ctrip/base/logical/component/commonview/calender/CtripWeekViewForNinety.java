/*
 * Draws one week row of a price calendar. For each of up to seven day cells it picks a date paint
 * and a price paint from the cell's model, the selected date, and the min/max range inherited from
 * CtripWeekViewWithSelection. It then draws the date and, when the model has a price, the price
 * beneath it. The ten paints are built once in the constructor and are only read during drawing.
 * The range and selection come from the parent's fields, set through initValue, and days outside
 * the current month draw nothing.
 */
package ctrip.base.logical.component.commonview.calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

public class CtripWeekViewForNinety extends CtripWeekViewWithSelection {

	/**
	 * Date paints come in pairs: bold 18dp ones for ordinary days and plain 14dp ones for today
	 * and holidays. Each pair is light gray for out-of-range days, white for the selected day and
	 * dark gray otherwise.
	 */
	private Paint boldGrayTextPaint;
	private Paint grayTextPaint;
	private Paint boldWhiteTextPaint;
	private Paint whiteTextPaint;
	private Paint boldDarkGrayTextPaint;
	private Paint darkGrayTextPaint;
	private Paint whitePricePaint;
	private Paint grayPricePaint;
	private Paint orangePricePaint;
	private Paint bluePricePaint;
	
	public CtripWeekViewForNinety(Context context) {
		super(context);

		// Must run before any draw, because drawDays reads the sizes of grayTextPaint and
		// grayPricePaint without null checks.
		initPaints();
	}

	/**
	 * Replaces the parent's drawing entirely: super.drawDays is not called, so only what this loop
	 * paints appears in the row.
	 */
	@Override
	protected void drawDays(Canvas canvas) {
		Paint textPaint = null;
		Paint pricePaint = null;

		// The baseline sits half a text height below the cell centre so the glyphs look centred.
		// At 2px per dp, size 28 and mHeight 100 give (28+100)/2 = 64, and yPrice is then 64 + 20
		// + 3 = 87, just under the date.
		int yDate = (int) ((grayTextPaint.getTextSize() + mHeight) / 2);
		int yPrice = (int) (yDate + grayPricePaint.getTextSize() + 3);
		int yHoliday = mHeight / 2 - 3;

		for (int i = 0; i < 7 && i < mDayNumbers.size(); i++) {
			Calendar date = null;
			boolean isSelected = false;
			boolean isInScope = false;
			if (null == mDayNumbers.get(i)) {
				continue;
			}

			// Centre of column i when the width is split into seven equal columns; multiplying
			// before dividing keeps integer precision, e.g. mWidth 700 and i 3 give 7*700/14 =
			// 350.
			int xDate = (2*i + 1) *mWidth/14;

			CalendarSelectViewHelper.CalendarModel model = mDayNumbers.get(i);
			boolean isToday = model.isToday();
			boolean isHoliday = model.isHoliday();
			boolean isMonthday = model.isWithinCurrentMonth();
			float x = i * (itemWidth + 2 * lineSize) + 2 * lineSize;

			if (isMonthday) {
				date = model.getCalendar();
				// Matches on year and day of year only, so the time of day in either Calendar is
				// ignored. The bitmap is drawn before any text so the text lands on top of it.
				if( null != mSelectedDate && mSelectedDate.get(Calendar.YEAR)==date.get(Calendar.YEAR)
						&& mSelectedDate.get(Calendar.DAY_OF_YEAR)==date.get(Calendar.DAY_OF_YEAR)){
					isSelected = true;
					canvas.drawBitmap(calendarViewBase.getSelectBitmap(), x, 0, todayPaint);
				}
				// Both bounds are inclusive and both must be set; if either is null, every day
				// counts as out of scope and is drawn gray.
				isInScope = (null != mMinDate && null != mMaxDate
						&& !date.before(mMinDate) && !date.after(mMaxDate));
				// today and holidays use the smaller, non-bold text
				if (isToday || isHoliday) {
					textPaint = isInScope ? isSelected ? whiteTextPaint
							: darkGrayTextPaint
							: grayTextPaint;

				} else {
					textPaint = isInScope ? isSelected ? boldWhiteTextPaint
							: boldDarkGrayTextPaint : boldGrayTextPaint;
							
				}
				// Out of scope gives gray. In scope, the selected day gets white; otherwise it
				// gets blue when the model's show-price flag is on and orange when it is off.
				pricePaint = isInScope ? isSelected ? whitePricePaint
						: model.isShowPrice() ?bluePricePaint:orangePricePaint : grayPricePaint;

				if (!StringUtil.emptyOrNull(model.getPrice())) {
					canvas.drawText(model.getColorlessText(),
							xDate, yDate, textPaint);
					canvas.drawText(
							model.getPrice(), 
							xDate, yPrice, pricePaint);
				}else{
					canvas.drawText(model.getColorlessText(), xDate, yDate, textPaint); 
				}
			}
		}
	}

	private void initPaints() {
		// Pixels in one dp on this device, so the sizes below keep the same physical size across
		// screen densities.
		float textSizeFactor = TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						1f,
						CtripBaseApplication.getInstance().getResources()
								.getDisplayMetrics());

		boldGrayTextPaint = new Paint();
		boldGrayTextPaint.setFakeBoldText(true);
		boldGrayTextPaint.setAntiAlias(true);
		boldGrayTextPaint.setTextSize(18 * textSizeFactor);
		boldGrayTextPaint.setARGB(0xFF, 0xCC, 0xCC, 0xCC);
		boldGrayTextPaint.setStyle(Paint.Style.FILL);
		boldGrayTextPaint.setTextAlign(Paint.Align.CENTER);

		grayTextPaint = new Paint();
		grayTextPaint.setAntiAlias(true);
		grayTextPaint.setTextSize(14 * textSizeFactor);
		grayTextPaint.setARGB(0xFF, 0xCC, 0xCC, 0xCC);
		grayTextPaint.setStyle(Paint.Style.FILL);
		grayTextPaint.setTextAlign(Paint.Align.CENTER);

		boldWhiteTextPaint = new Paint();
		boldWhiteTextPaint.setFakeBoldText(true);
		boldWhiteTextPaint.setAntiAlias(true);
		boldWhiteTextPaint.setTextSize(18 * textSizeFactor);
		boldWhiteTextPaint.setColor(0xFFFFFFFF);
		boldWhiteTextPaint.setStyle(Paint.Style.FILL);
		boldWhiteTextPaint.setTextAlign(Paint.Align.CENTER);

		whiteTextPaint = new Paint();
		whiteTextPaint.setAntiAlias(true);
		whiteTextPaint.setTextSize(14 * textSizeFactor);
		whiteTextPaint.setColor(0xFFFFFFFF);
		whiteTextPaint.setStyle(Paint.Style.FILL);
		whiteTextPaint.setTextAlign(Paint.Align.CENTER);

		boldDarkGrayTextPaint = new Paint();
		boldDarkGrayTextPaint.setFakeBoldText(true);
		boldDarkGrayTextPaint.setAntiAlias(true);
		boldDarkGrayTextPaint.setTextSize(18 * textSizeFactor);
		boldDarkGrayTextPaint.setARGB(0xFF, 0x66, 0x66, 0x66);
		boldDarkGrayTextPaint.setStyle(Paint.Style.FILL);
		boldDarkGrayTextPaint.setTextAlign(Paint.Align.CENTER);

		darkGrayTextPaint = new Paint();
		darkGrayTextPaint.setAntiAlias(true);
		darkGrayTextPaint.setTextSize(14 * textSizeFactor);
		darkGrayTextPaint.setARGB(0xFF, 0x66, 0x66, 0x66);
		darkGrayTextPaint.setStyle(Paint.Style.FILL);
		darkGrayTextPaint.setTextAlign(Paint.Align.CENTER);

		whitePricePaint = new Paint();
		whitePricePaint.setAntiAlias(true);
		whitePricePaint.setTextSize(10 * textSizeFactor);
		whitePricePaint.setColor(0xFFFFFFFF);
		whitePricePaint.setStyle(Paint.Style.FILL);
		whitePricePaint.setTextAlign(Paint.Align.CENTER);

		grayPricePaint = new Paint();
		grayPricePaint.setAntiAlias(true);
		grayPricePaint.setTextSize(10 * textSizeFactor);
		grayPricePaint.setARGB(0xFF, 0xCC, 0xCC, 0xCC);
		grayPricePaint.setStyle(Paint.Style.FILL);
		grayPricePaint.setTextAlign(Paint.Align.CENTER);

		orangePricePaint = new Paint();
		orangePricePaint.setAntiAlias(true);
		orangePricePaint.setTextSize(10 * textSizeFactor);
		orangePricePaint.setARGB(0xFF, 255, 153, 19);
		orangePricePaint.setStyle(Paint.Style.FILL);
		orangePricePaint.setTextAlign(Paint.Align.CENTER);
		
		bluePricePaint = new Paint();
		bluePricePaint.setAntiAlias(true);
		bluePricePaint.setTextSize(10 * textSizeFactor);
		bluePricePaint.setARGB(0xFF, 20, 145, 197);
		bluePricePaint.setStyle(Paint.Style.FILL);
		bluePricePaint.setTextAlign(Paint.Align.CENTER);
	}
}
