/*
 * Keeps one shared, cached month-by-month grid of calendar cells, starting one month before a base
 * day and spanning sixteen months, and hands out slices of it to calendar views. initData must run
 * first: it records the base day and rebuilds the grid only when that day's formatted string
 * changes. getAllDates and getDatesBetween pick a run of months by counting calendar-month
 * differences from the first cached month. getDatesBetween copies each month's list, so trimming a
 * slice leaves the cache intact, while the CalendarModel cells themselves stay shared. The price
 * and reset methods write directly into the cached cells.
 */
package ctrip.base.logical.component.commonview.ctcalendar;

import android.graphics.Color;
import android.util.MonthDisplayHelper;

import ctrip.business.flight.model.LowestPriceModel;
import ctrip.business.flightCommon.model.FlightIntlAndInlandLowestPriceModel;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarSelectViewHelper {
	/**
	 * Number of months built into the cache; getDatesBetween also caps a slice's end at this many
	 * months past the first cached month.
	 */
	private final int monthSpan = 16;
	public static CalendarSelectViewHelper calendarSelectViewHelper;
	/**
	 * Static and shared by every caller: the formatted base day last passed to initData, and the
	 * day from which the grid and default bounds are derived.
	 */
	private static String baseDateStr = "";
	/**
	 * The cache: one list per month, each holding whole weeks of seven cells, including filler
	 * cells from neighbouring months.
	 */
	private ArrayList<ArrayList<CalendarModel>> calendarDates;
	/**
	 * Months chosen by the last getRange call, kept for getPriceDates.
	 */
	private ArrayList<ArrayList<CalendarModel>> priceDates;

	/**
	 * One grid cell: its date at midnight, display text and colors, and flags for today, holiday
	 * and whether it lies inside the month its list belongs to.
	 */
	public static class CalendarModel {
		/**
		 * Free slot for callers; resetCalendarModel clears it to null.
		 */
		public Object extraData;
		private String price = "";
		private String label = "";
		private int dateColor = Color.WHITE;
		/**
		 * These defaults match what resetCalendarModel restores, so the two must change together.
		 */
		private int priceColor = 0xFF999999;
		private int labelColor = 0xFF999999;

		private boolean holiday = false;
		private boolean today = false;
		private boolean withinCurrentMonth = true;
		private Calendar calendar;
		private String colorlessText = "";

		public boolean isWithinCurrentMonth() {
			return withinCurrentMonth;
		}

		public void setWithinCurrentMonth(boolean isWithinCurrentMonth) {
			withinCurrentMonth = isWithinCurrentMonth;
		}

		public Calendar getCalendar() {
			return calendar;
		}

		public void setCalendar(Calendar calendar) {
			this.calendar = calendar;
		}

		public String getColorlessText() {
			return colorlessText;
		}

		public void setColorlessText(String colorlessText) {
			this.colorlessText = colorlessText;
		}

		public boolean isHoliday() {
			return holiday;
		}

		public void setHoliday(boolean isHoliday) {
			holiday = isHoliday;
		}

		public boolean isToday() {
			return today;
		}

		public void setToday(boolean isToday) {
			today = isToday;
		}
		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setDateColor(int dateColor) {
			this.dateColor = dateColor;
		}

		public int getDateColor() {
			return dateColor;
		}

		public int getPriceColor() {
			return priceColor;
		}

		public int getLabelColor() {
			return labelColor;
		}

		public void setPriceColor(int priceColor) {
			this.priceColor = priceColor;
		}

		public void setLabelColor(int labelColor) {
			this.labelColor = labelColor;
		}
	}

	private CalendarSelectViewHelper() {
	}

	/**
	 * Creates the single instance on first use; synchronized so concurrent first calls create only
	 * one.
	 */
	public synchronized static CalendarSelectViewHelper getInstance() {
		if (calendarSelectViewHelper == null)
			calendarSelectViewHelper = new CalendarSelectViewHelper();
		return calendarSelectViewHelper;
	}

	public void initData(Calendar todayCalendar) {
		String todayDateStr = DateUtil.getCalendarStrBySimpleDateFormat(
				todayCalendar, 6);
		// Repeated calls on the same base day reuse the grid, keeping any prices or colors already
		// written into its cells.
		if (!baseDateStr.equals(todayDateStr)) {
			baseDateStr = todayDateStr;
			calendarDates = buildCalendarDates();
		}
	}
	
	public ArrayList<ArrayList<CalendarModel>> getPriceDates() {
		return priceDates;
	}

	/**
	 * Returns the cached months from the month of startCalendar onward, or from the base month
	 * when startCalendar is null.
	 */
	public ArrayList<ArrayList<CalendarModel>> getAllDates(Calendar startCalendar) {

		if(startCalendar == null){
			startCalendar = DateUtil.getCalendarByDateStr(baseDateStr);
		}
		ArrayList<ArrayList<CalendarModel>> latestCalDates = new ArrayList<ArrayList<CalendarModel>>();

		Calendar beginCal = null;
		if(calendarDates != null && calendarDates.size() >0){
			 // Cell 8 is row 1, column 1; since day 1 sits in row 0 with an offset of at most 6,
			 // this cell is day 9 minus the offset (3 to 9), always inside the first cached month.
			 beginCal = calendarDates.get(0).get(8).getCalendar();
		}
		
		int range = monthsBetween( beginCal, startCalendar);

		// A start before the first cached month or past the end falls back to the whole cache; a
		// start two months after the first cached month gives range 2 and drops those two months.
		// Only the outer list is new; the month lists are the cached ones.
		if (range < 0 ||range>calendarDates.size()) {
			range = 0;
		}
		latestCalDates.addAll(calendarDates.subList(range, calendarDates.size()));
		return latestCalDates;
	}
	
	/**
	 * 添加价格--机票机票整合返回的数据结构
	 * @param appointLowestPriceList
	 */
	@Deprecated
	public void addPriceForNinety(ArrayList<LowestPriceModel> appointLowestPriceList){
		// Nothing changes when the list is null or empty; otherwise every cached price is cleared,
		// then each in-month cell takes the first entry whose departDate equals its formatted
		// date, showing "查看" for a price of 0 and a "￥" prefix otherwise. Work grows with cells
		// times entries.
		if(appointLowestPriceList != null && appointLowestPriceList.size() >0){
			int monthRow = calendarDates.size();
			for(int i = 0;i < monthRow; i++){
				ArrayList<CalendarModel> monthDates = calendarDates.get(i);
				int days = monthDates.size();
				for(int j = 0;j < days;j++){
					CalendarModel dd = monthDates.get(j);
					dd.setPrice("");
					if (dd.withinCurrentMonth){
						String formattedDate = DateUtil.getCalendarStrBySimpleDateFormat(dd.getCalendar(), 6);
						for(int k = 0;k <appointLowestPriceList.size(); k++){
							LowestPriceModel appointLowestPrice = appointLowestPriceList.get(k);
							if (appointLowestPrice.departDate.equals(formattedDate)){
								String price = appointLowestPrice.price == 0 ? "查看" : "￥" + String.valueOf(appointLowestPrice.price);
								dd.setPrice(price);
								if (appointLowestPrice.isLowestInMonth) {
								}
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same clearing and matching as the overload above, with the zero test reading
	 * price.priceValue.
	 */
	public void addPriceForNinety(ArrayList<FlightIntlAndInlandLowestPriceModel> appointLowestPriceList,boolean isInternational){
		if(appointLowestPriceList != null && appointLowestPriceList.size() >0){
			int monthRow = calendarDates.size();
			for(int i = 0;i < monthRow; i++){
				ArrayList<CalendarModel> monthDates = calendarDates.get(i);
				int days = monthDates.size();
				for(int j = 0;j < days;j++){
					CalendarModel dd = monthDates.get(j);
					dd.setPrice("");
					if (dd.withinCurrentMonth){
						String formattedDate = DateUtil.getCalendarStrBySimpleDateFormat(dd.getCalendar(), 6);
						for(int k = 0;k <appointLowestPriceList.size(); k++){
							FlightIntlAndInlandLowestPriceModel appointLowestPrice = appointLowestPriceList.get(k);
							if (appointLowestPrice.departDate.equals(formattedDate)){
								String price = appointLowestPrice.price.priceValue == 0 ? "查看" : "￥" + String.valueOf(appointLowestPrice.price);
								dd.setPrice(price);
								if (appointLowestPrice.flag == 1) {
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Narrows the slice from getDatesBetween to whole weeks: in the first month, weeks before the
	 * one holding startCalendar are dropped, and in the last month, weeks after the one holding
	 * endCalendar. With either bound null it returns getAllDates(null).
	 */
	public ArrayList<ArrayList<CalendarModel>> getAllDates(Calendar startCalendar,
			Calendar endCalendar) {
		ArrayList<ArrayList<CalendarModel>> newCalDates = null;
		if (startCalendar != null && endCalendar != null) {
			newCalDates = getDatesBetween(startCalendar, endCalendar);

			MonthDisplayHelper startButton = new MonthDisplayHelper(
					startCalendar.get(Calendar.YEAR),
					startCalendar.get(Calendar.MONTH));
			ArrayList<CalendarModel> firstMonthArr = newCalDates.get(0);
			// MonthDisplayHelper places a day in row (day + offset - 1) / 7; a month whose 1st has
			// offset 3 and a start on the 15th give row 2, so rows 0 and 1 (14 cells, filler
			// included) are removed and the slice opens on day 12.
			int startRow = startButton.getRowOf(startCalendar
					.get(Calendar.DAY_OF_MONTH));
			if(startRow >0 ){
			for (int i = 0; i < firstMonthArr.size(); i++) {
				CalendarModel dd = firstMonthArr.get(i);
				int range = monthsBetween(startCalendar, dd.getCalendar());
				// Filler cells of the previous month give range -1 and are dropped; removal shifts
				// later cells left, hence i--.
				if (range < 0 ) {
					firstMonthArr.remove(dd);
					i--;
				}else if(range <= 0 && startRow > startButton.getRowOf(dd.getCalendar().get(Calendar.DAY_OF_MONTH))){
					firstMonthArr.remove(dd);
					i--;
				}
			}
			}
			
			MonthDisplayHelper endButton = new MonthDisplayHelper(
					endCalendar.get(Calendar.YEAR),
					endCalendar.get(Calendar.MONTH));
			ArrayList<CalendarModel> endMonthArr = newCalDates
					.get(newCalDates.size() - 1);

			int endRow = endButton.getRowOf(endCalendar.get(Calendar.DAY_OF_MONTH));
			// When endCalendar already lies in the month's last row there is nothing to cut.
			if(endRow < endButton.getRowOf(endButton.getNumberOfDaysInMonth())){
			for (int i = 0; i < endMonthArr.size(); i++) {
				CalendarModel dd = endMonthArr.get(i);
				int range = monthsBetween(dd.getCalendar(), endCalendar);
				// With the arguments reversed here, filler cells of the following month give -1
				// and are dropped.
				if(range < 0 ) {
					endMonthArr.remove(dd);
					i--;
				}else if(range <= 0 && endRow < endButton.getRowOf(dd.getCalendar().get(Calendar.DAY_OF_MONTH))){
					endMonthArr.remove(dd);
					i--;
				}
			}
			}
		} else {
			newCalDates = getAllDates(null);
		}
		return newCalDates;
	}

	/**
	 * Selects whole cached months, both ends inclusive, from the later of startCalendar and the
	 * base day up to endCalendar, capped at sixteen months past the first cached month. Example:
	 * first cached month January, start in March, end in May: beginRange 2, endRange 4 raised to
	 * 5, giving March, April and May. An end before the start or before the first cached month, or
	 * an empty cache, yields an empty list.
	 */
	public ArrayList<ArrayList<CalendarModel>> getDatesBetween(
			Calendar startCalendar, Calendar endCalendar) {
		ArrayList<ArrayList<CalendarModel>> newCalDates = new ArrayList<ArrayList<CalendarModel>>();
		Calendar minCalendar = DateUtil.getCalendarByDateStr(baseDateStr);
		Calendar beginDate = (startCalendar.getTimeInMillis() <= minCalendar
				.getTimeInMillis()) ? minCalendar : startCalendar;
		
		
		Calendar beginCal = null;
				
		if(calendarDates != null && calendarDates.size()>0){
			beginCal = calendarDates.get(0).get(8).getCalendar();
		}
		int beginRange = monthsBetween(beginCal, beginDate);
		if (beginRange < 0 ||beginRange>calendarDates.size()) {
			beginRange = 0;
		}
		
		
		Calendar endCal = DateUtil.getCalendarByDateStr(baseDateStr);
		if(beginCal != null){
			endCal = (Calendar) beginCal.clone();
			endCal.add(Calendar.MONTH, monthSpan);
		}
		int endRange = monthsBetween( beginCal, endCalendar.getTimeInMillis() <= endCal.getTimeInMillis() ? endCalendar :endCal);
		
		if (endRange < 0 || (calendarDates.isEmpty() || endRange < beginRange)) {
			return newCalDates;
		}

		try {
			// subList's end index is exclusive, so one is added to include the end month, then
			// clamped to the cache size.
			endRange++;
			if(endRange >calendarDates.size()){
				endRange =calendarDates.size();
			}
			List<ArrayList<CalendarModel>> tempDates = calendarDates.subList(
					beginRange, endRange);
			for (int i = 0; i < tempDates.size(); i++) {
				// Each month is copied into a new list so getAllDates can remove cells without
				// altering the cache.
				ArrayList<CalendarModel> oneMonthDates = new ArrayList<CalendarModel>();
				oneMonthDates.addAll(tempDates.get(i));
				newCalDates.add(oneMonthDates);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newCalDates;
	}
	
	/**
	 * Stores the selected months for getPriceDates and returns how many there are.
	 */
	public int getRange(Calendar startCalendar,
			Calendar endCalendar) {
		priceDates = getDatesBetween(startCalendar, endCalendar);
		return priceDates.size();
	}

	/**
	 * Counts calendar-month steps, ignoring the day: November of one year to February of the next
	 * gives 12 + (1 - 10) = 3. A null argument gives 0.
	 */
	private static int monthsBetween(Calendar dateBegin, Calendar dateEnd) {
		int months = 0;
		if (dateBegin != null && dateEnd != null) {
			months = (dateEnd.get(Calendar.YEAR) - dateBegin
					.get(Calendar.YEAR))
					* 12
					+ (dateEnd.get(Calendar.MONTH) - dateBegin
							.get(Calendar.MONTH));
		}
		return months;
	}
	/**
	 * Restores the CalendarModel defaults for colors, price, label and extraData on every cached
	 * cell; today, holiday and display text are kept.
	 */
	public void resetCalendarModel(){
		if(calendarDates != null){
			int monthRow = calendarDates.size();
			for(int i = 0;i < monthRow; i++){
				ArrayList<CalendarModel> monthDates = calendarDates.get(i);
				int days = monthDates.size();
				for(int j = 0;j < days;j++){
					CalendarModel dd = monthDates.get(j);
					dd.setDateColor(Color.WHITE);
					dd.setPriceColor(0xFF999999);//999999
					dd.setPrice("");
					dd.setLabelColor(0xFF999999);//999999
					dd.setLabel("");
					dd.extraData = null;
				}
			}
		}
	}
	/**
	 * Returns the cache itself, so changes made by the caller alter what every other user of the
	 * singleton sees.
	 */
	public ArrayList<ArrayList<CalendarModel>>  getArrayList(){
		return calendarDates;
	}

	
	/**
	 * Collects the cells flagged as holiday or today across the whole cache; filler cells never
	 * carry these flags, so each date appears at most once.
	 */
	public ArrayList<CalendarModel> getHolidayList(){
		ArrayList<CalendarModel> result = new ArrayList<CalendarModel>();
		int monthRow = calendarDates.size();
		for(int i = 0;i < monthRow; i++){
			ArrayList<CalendarModel> monthDates = calendarDates.get(i);
			int days = monthDates.size();
			for(int j = 0;j < days;j++){
				CalendarModel dd = monthDates.get(j);
				if(dd.isHoliday()|| dd.isToday()){
					result.add(dd);
				}
			}
		}
		return result;
	}

	/**
	 * Builds sixteen months, m from -1 to 14 relative to the base day's month. Each month holds
	 * (row of its last day + 1) * 7 cells, e.g. 35 for a month whose last day falls in row 4.
	 */
	private ArrayList<ArrayList<CalendarModel>> buildCalendarDates() {
		Calendar baseDate = DateUtil.getCalendarByDateStr(baseDateStr);
		boolean isTodayMarked = false;
		ArrayList<ArrayList<CalendarModel>> dates = new ArrayList<ArrayList<CalendarModel>>();
		for (int m = -1; m < monthSpan-1; m++) {
			ArrayList<CalendarModel> monthDates = new ArrayList<CalendarModel>();
			Calendar workDate = DateUtil.getCalendarByDateStr(baseDateStr);
			workDate.add(Calendar.MONTH, m);
			MonthDisplayHelper currentMonth = new MonthDisplayHelper(
					workDate.get(Calendar.YEAR), workDate.get(Calendar.MONTH));
			MonthDisplayHelper prevMonth = new MonthDisplayHelper(
					workDate.get(Calendar.YEAR), workDate.get(Calendar.MONTH));
			prevMonth.previousMonth();
			MonthDisplayHelper nextMonth = new MonthDisplayHelper(
					workDate.get(Calendar.YEAR), workDate.get(Calendar.MONTH));
			nextMonth.nextMonth();
			int rowCount = (currentMonth.getRowOf(currentMonth
					.getNumberOfDaysInMonth()) + 1) * 7;

			for (int i = 0; i < rowCount; i++) {
				int dayOfMonth;
				int month;
				int year;
				CalendarModel dd = new CalendarModel();
				if (currentMonth.isWithinCurrentMonth(i / 7, (i % 7))) {
					// within current
					dd.setWithinCurrentMonth(true);
					dayOfMonth = currentMonth.getDayAt(i / 7, (i % 7));
					month = currentMonth.getMonth();
					year = currentMonth.getYear();
				} else {
					// not within current
					dd.setWithinCurrentMonth(false);
					// Leading filler cells take their day from the last row of the previous month
					// in the same column; trailing ones take theirs from the first row of the next
					// month.
					if (i < currentMonth.getOffset()) {
						// prev
						dayOfMonth = prevMonth
								.getDayAt(
										prevMonth.getRowOf(prevMonth
												.getNumberOfDaysInMonth()),
										(i % 7));
						month = prevMonth.getMonth();
						year = prevMonth.getYear();
					} else {
						// next
						dayOfMonth = nextMonth.getDayAt(0, (i % 7));
						month = nextMonth.getMonth();
						year = nextMonth.getYear();
					}
				}

				// Each cell gets its own Calendar, set to midnight with zero milliseconds, so cell
				// times differ only by date.
				Calendar dateCal = DateUtil.getCalendarByDateStr(baseDateStr);
				dateCal.set(year, month, dayOfMonth, 0, 0, 0);
				dateCal.set(Calendar.MILLISECOND, 0);

				dd.setCalendar(dateCal);
			
				
				String festival = DateUtil.getHolidayString(DateUtil.getCalendarStrBySimpleDateFormat(dateCal,
						6));

				

				// Today takes precedence over a holiday name, and isTodayMarked stops the marking
				// after the first match.
				if (!isTodayMarked
						&& currentMonth.isWithinCurrentMonth(i / 7, (i % 7))
						&& year == baseDate.get(Calendar.YEAR)
						&& month == baseDate.get(Calendar.MONTH)
						&& dayOfMonth == baseDate.get(Calendar.DATE)) {

					// today
					dd.setColorlessText("今天");
					dd.setToday(true);
					
					isTodayMarked = true;
				} else if (!festival.equals("")
						&& currentMonth.isWithinCurrentMonth(i / 7, (i % 7))) {
					dd.setColorlessText(festival);
					dd.setHoliday(true);
				} else {
					dd.setColorlessText("" + dayOfMonth);
				}

				// Filler cells always end with empty text, whatever was set above.
				if(!currentMonth.isWithinCurrentMonth(i / 7, (i % 7))){
					dd.setColorlessText("");
				}
				
				
				monthDates.add(dd);

			}
			dates.add(monthDates);
		}
		return dates;
	}

	
}
