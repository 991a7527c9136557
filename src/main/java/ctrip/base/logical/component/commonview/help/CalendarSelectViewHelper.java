/*
 * Builds a shared set of month grids, one list of cells per month, from the month before the
 * current one through twelve months after it. Each cell is labelled with its day number, a holiday
 * name, or a near-day label, and can carry a price. getInstance hands out one instance and
 * rebuilds it when the current date string changes, so the grids are recomputed once per day.
 * getAllDates and getRange return new lists holding the same month lists as calendarMonths. The
 * price methods and resetAllPrice then change those shared cells, and the changes show through
 * lists that were already returned.
 */
package ctrip.base.logical.component.commonview.help;

import android.util.MonthDisplayHelper;

import ctrip.business.flight.model.LowestPriceModel;
import ctrip.business.flightCommon.model.FlightIntlAndInlandLowestPriceModel;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarSelectViewHelper {
    /**
     * Date string from the moment the shared instance was built; getInstance compares it with the
     * current date to decide whether to rebuild.
     */
    private static String cachedDate;
    public static CalendarSelectViewHelper calendarSelectViewHelper;
    /**
     * Fourteen month grids in date order, index 0 being the month before the current one; each
     * grid is a whole number of seven-cell week rows.
     */
    private final ArrayList<ArrayList<CalendarModel>> calendarMonths;
    /**
     * Stays null until getRange runs; each getRange call that gets past its early return replaces
     * it with that call's window of months.
     */
    private ArrayList<ArrayList<CalendarModel>> priceDates;
    private final int monthSpan = 14;

    /**
     * One cell of a month grid; cells padding the first and last week with days of the
     * neighbouring months have withinCurrentMonth false and an empty label.
     */
    public static class CalendarModel {
        private Calendar calendar;
        private boolean holiday = false;
        private String colorlessText = "";
        /**
         * Set for the cells of today, tomorrow and the day after, not only for today.
         */
        private boolean today = false;
        private boolean showPrice = false;
        private String price = "";
        private boolean withinCurrentMonth = true;

        public boolean isWithinCurrentMonth() {
            return this.withinCurrentMonth;
        }

        public void setWithinCurrentMonth(boolean isWithinCurrentMonth) {
            this.withinCurrentMonth = isWithinCurrentMonth;
        }

        public Calendar getCalendar() {
            return this.calendar;
        }

        public void setCalendar(Calendar calendar) {
            this.calendar = calendar;
        }

        public String getColorlessText() {
            return this.colorlessText;
        }

        public void setColorlessText(String colorlessText) {
            this.colorlessText = colorlessText;
        }

        public boolean isHoliday() {
            return this.holiday;
        }

        public void setHoliday(boolean isHoliday) {
            this.holiday = isHoliday;
        }

        public boolean isToday() {
            return this.today;
        }

        public void setToday(boolean isToday) {
            this.today = isToday;
        }

        public boolean isShowPrice() {
            return this.showPrice;
        }

        public void setShowPrice(boolean isShowPrice) {
            this.showPrice = isShowPrice;
        }

        public String getPrice() {
            return this.price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * Counts calendar-month steps and ignores the day of month. For example, from November (MONTH
     * 10) of one year to February (MONTH 1) of the next gives 12 + (1 - 10) = 3; a later start
     * gives a negative result.
     */
    private static int monthsBetween(Calendar start, Calendar end) {
        if (start == null || end == null) {
            return 0;
        }
        return ((end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12) + (end.get(Calendar.MONTH) - start.get(Calendar.MONTH));
    }

    public static CalendarSelectViewHelper getInstance() {
        // Rebuilding on a date change keeps the near-day labels and today flags from going stale
        // past midnight.
        if (calendarSelectViewHelper == null || StringUtil.emptyOrNull(cachedDate) || !cachedDate.equals(DateUtil.getCurrentDate())) {
            calendarSelectViewHelper = new CalendarSelectViewHelper();
            cachedDate = DateUtil.getCurrentDate();
        }
        return calendarSelectViewHelper;
    }

    private CalendarSelectViewHelper() {
        this.calendarMonths = buildMonthGrid();
    }

    public ArrayList<ArrayList<CalendarModel>> getPriceDates() {
        return this.priceDates;
    }

    /**
     * Returns the grids from the month of minCalendar, or of now when it is null, to the end. For
     * example, if the current month is June the grids start at May, the distance is 1, and
     * subList(1, 14) yields June through June of the next year.
     */
    public ArrayList<ArrayList<CalendarModel>> getAllDates(Calendar minCalendar) {
        Calendar compareCalendar = minCalendar == null ? CtripTime.getCurrentCalendar() : minCalendar;
        ArrayList<ArrayList<CalendarModel>> selectDatesList = new ArrayList<>();
        Calendar startCalendar = null;
        int startIndex = 0;
        // the ninth cell of a month grid always lies inside that month
        if (!(this.calendarMonths == null || this.calendarMonths.size() <= 0)) {
            // Cell 8 is the second cell of the second week row, so it gives the year and month of
            // the first grid.
            startCalendar = this.calendarMonths.get(0).get(8).getCalendar();
        }
        int distanceMonth = monthsBetween(startCalendar, compareCalendar);
        // A distance before the first grid falls back to index 0. A distance equal to the size is
        // allowed and yields an empty list.
        if (distanceMonth >= 0 && distanceMonth <= this.calendarMonths.size()) {
            startIndex = distanceMonth;
        }
        selectDatesList.addAll(this.calendarMonths.subList(startIndex, this.calendarMonths.size()));
        return selectDatesList;
    }

    @Deprecated
    public void addPriceForNinety(ArrayList<LowestPriceModel> lowestPriceModelList) {
        // A null or empty list returns early without clearing earlier prices; otherwise every cell
        // is cleared first, so stale prices from a previous call never survive.
        if (lowestPriceModelList != null && lowestPriceModelList.size() > 0) {
            for (int i = 0; i < this.calendarMonths.size(); i++) {
                ArrayList<CalendarModel> monthList = this.calendarMonths.get(i);
                for (int j = 0; j < monthList.size(); j++) {
                    CalendarModel calendarModel = monthList.get(j);
                    calendarModel.setShowPrice(false);
                    calendarModel.setPrice("");
                    // Only real days of the month are matched, so padding cells from neighbouring
                    // months stay without a price.
                    if (calendarModel.isWithinCurrentMonth()) {
                        String date = DateUtil.getCalendarStrBySimpleDateFormat(calendarModel.getCalendar(), 6);
                        for (int k = 0; k < lowestPriceModelList.size(); k++) {
                            LowestPriceModel dateModel = lowestPriceModelList.get(k);
                            // The first entry whose departDate equals the cell's date wins. A zero
                            // price gives the fixed placeholder label instead of an amount, and
                            // showPrice is raised only for entries marked lowest in month.
                            if (dateModel.departDate.equals(date)) {
                                if (dateModel.price == 0) {
                                    calendarModel.setPrice("查看");
                                } else {
                                    calendarModel.setPrice("￥" + dateModel.price);
                                }
                                if (dateModel.isLowestInMonth) {
                                    calendarModel.setShowPrice(true);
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
     * Same clearing and matching as the other overload, but the zero test reads price.priceValue
     * and showPrice is raised when flag equals 1.
     */
    public void addPriceForNinety(ArrayList<FlightIntlAndInlandLowestPriceModel> lowestPriceModelList, boolean isflagnow) {
        if (lowestPriceModelList != null && lowestPriceModelList.size() > 0) {
            for (int i = 0; i < this.calendarMonths.size(); i++) {
                ArrayList<CalendarModel> monthList = this.calendarMonths.get(i);
                for (int j = 0; j < monthList.size(); j++) {
                    CalendarModel calendarModel = monthList.get(j);
                    calendarModel.setShowPrice(false);
                    calendarModel.setPrice("");
                    if (calendarModel.isWithinCurrentMonth()) {
                        String date = DateUtil.getCalendarStrBySimpleDateFormat(calendarModel.getCalendar(), 6);
                        for (int k = 0; k < lowestPriceModelList.size(); k++) {
                            FlightIntlAndInlandLowestPriceModel dateModel = lowestPriceModelList.get(k);
                            if (dateModel.departDate.equals(date)) {
                                if (dateModel.price.priceValue == 0) {
                                    calendarModel.setPrice("查看");
                                } else {
                                    calendarModel.setPrice("￥" + dateModel.price);
                                }
                                if (dateModel.flag == 1) {
                                    calendarModel.setShowPrice(true);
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
     * Stores in priceDates the months from the later of minCalendar and now up to maxCalendar, and
     * returns how many months that is.
     */
    public int getRange(Calendar minCalendar, Calendar maxCalendar) {
        int startIndex;
        Calendar calendar = null;
        Calendar maxDefaultCalendar = CtripTime.getCurrentCalendar();
        Calendar startMonth = CtripTime.getCurrentCalendar();
        Calendar endMonth = CtripTime.getCurrentCalendar();
        // A minCalendar in the past is replaced by the current time, so the window never starts
        // before the current month.
        Calendar realMinCalendar = minCalendar.getTimeInMillis() > maxDefaultCalendar.getTimeInMillis() ? minCalendar : startMonth;
        if (!(this.calendarMonths == null || this.calendarMonths.size() <= 0)) {
            calendar = this.calendarMonths.get(0).get(8).getCalendar();
        }
        int distanceMonth = monthsBetween(calendar, realMinCalendar);
        // An out-of-range start falls back to the first grid, the previous month.
        if (distanceMonth < 0 || distanceMonth > this.calendarMonths.size()) {
            startIndex = 0;
        } else {
            startIndex = distanceMonth;
        }
        if (calendar != null) {
            // The cap is the first grid's month plus 14, which lies past the last grid; when no
            // grid anchor exists the cap stays at the current time.
            maxDefaultCalendar = (Calendar) calendar.clone();
            maxDefaultCalendar.add(Calendar.MONTH, 14);
        }
        // The window end is the earlier of maxCalendar and that cap.
        if (maxCalendar.getTimeInMillis() <= maxDefaultCalendar.getTimeInMillis()) {
            endMonth = maxCalendar;
        } else {
            endMonth = maxDefaultCalendar;
        }
        int distanceMonth2 = monthsBetween(calendar, endMonth);
        // An end before the first grid returns 0 without touching priceDates, so an older window
        // stays in place.
        if (distanceMonth2 < 0) {
            return 0;
        }
        this.priceDates = new ArrayList<>();
        if (!this.calendarMonths.isEmpty() && distanceMonth2 >= startIndex) {
            try {
                // The month distance is inclusive, so one is added to make an exclusive subList
                // end, capped at the grid count. For example, with grids starting in May, a start
                // of June (index 1) and an end in August (distance 3) give subList(1, 4), which
                // returns 3 months. A far-off maxCalendar gives distance 14, which is capped to 14
                // and returns 13.
                if (distanceMonth2 + 1 <= this.calendarMonths.size()) {
                    distanceMonth2++;
                } else {
                    distanceMonth2 = this.calendarMonths.size();
                }
                this.priceDates.addAll(this.calendarMonths.subList(startIndex, distanceMonth2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.priceDates.size();
    }

    /**
     * Clears prices on every cell, padding cells included, without touching labels or flags.
     */
    public void resetAllPrice() {
        for (int i = 0; i < this.calendarMonths.size(); i++) {
            ArrayList<CalendarModel> monthList = this.calendarMonths.get(i);
            for (int j = 0; j < monthList.size(); j++) {
                CalendarModel calendarModel = monthList.get(j);
                calendarModel.setShowPrice(false);
                calendarModel.setPrice("");
            }
        }
    }

    // builds week-row grids for the previous month and the following 13 months
    private ArrayList<ArrayList<CalendarModel>> buildMonthGrid() {
        // Becomes 1 once the day-after label has been placed; after that, no cell is checked
        // against today, tomorrow or the day after again.
        int todayConfigedWithAlias = 0;
        Calendar currentday = CtripTime.getCurrentCalendar();
        Calendar tomorrow = CtripTime.getCurrentCalendar();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar aftertomorrow = CtripTime.getCurrentCalendar();
        aftertomorrow.add(Calendar.DAY_OF_MONTH, 2);
        ArrayList<ArrayList<CalendarModel>> calendarMonths = new ArrayList<>();
        // c runs from -1 to 12, giving 14 months counted from the current month.
        for (int c = -1; c < 13; c++) {
            ArrayList<CalendarModel> dates = new ArrayList<>();
            Calendar aMonth = CtripTime.getCurrentCalendar();
            aMonth.add(Calendar.MONTH, c);
            MonthDisplayHelper monthDH = new MonthDisplayHelper(aMonth.get(Calendar.YEAR), aMonth.get(Calendar.MONTH));
            MonthDisplayHelper pmonthDH = new MonthDisplayHelper(aMonth.get(Calendar.YEAR), aMonth.get(Calendar.MONTH));
            pmonthDH.previousMonth();
            MonthDisplayHelper nmonthDH = new MonthDisplayHelper(aMonth.get(Calendar.YEAR), aMonth.get(Calendar.MONTH));
            nmonthDH.nextMonth();
            // Cell count is (week row of the last day + 1) * 7. For example, a month whose last
            // day sits in row 4 gets 35 cells.
            for (int n = 0; n < (monthDH.getRowOf(monthDH.getNumberOfDaysInMonth()) + 1) * 7; n++) {
                CalendarModel calendarModel = new CalendarModel();
                int month;
                int year;
                int date;
                if (monthDH.isWithinCurrentMonth(n / 7, n % 7)) {
                    calendarModel.setWithinCurrentMonth(true);
                    date = monthDH.getDayAt(n / 7, n % 7);
                    month = monthDH.getMonth();
                    year = monthDH.getYear();
                } else {
                    calendarModel.setWithinCurrentMonth(false);
                    // Cells before the month's offset come from the previous month's last week
                    // row, and cells after the month's end come from the next month's first row,
                    // at the same column.
                    if (n < monthDH.getOffset()) {
                        int prow = pmonthDH.getRowOf(pmonthDH.getNumberOfDaysInMonth());
                        date = pmonthDH.getDayAt(prow, n % 7);
                        month = pmonthDH.getMonth();
                        year = pmonthDH.getYear();
                    } else {
                        date = nmonthDH.getDayAt(0, n % 7);
                        month = nmonthDH.getMonth();
                        year = nmonthDH.getYear();
                    }
                }
                Calendar calendar = CtripTime.getCurrentCalendar();
                // Time of day is zeroed so each cell's calendar stands for midnight of its date.
                calendar.set(year, month, date, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendarModel.setCalendar(calendar);
                // The holiday lookup runs for every cell. Its result is used only for in-month
                // cells that get no near-day label.
                String holidayString = DateUtil.getHolidayString(DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6));
                if (todayConfigedWithAlias == 0 && monthDH.isWithinCurrentMonth(n / 7, n % 7) && year == currentday.get(Calendar.YEAR) && month == currentday.get(Calendar.MONTH) && date == currentday.get(Calendar.DAY_OF_MONTH)) {
                    calendarModel.setColorlessText("今天");
                    calendarModel.setToday(true);
                } else if (todayConfigedWithAlias == 0 && monthDH.isWithinCurrentMonth(n / 7, n % 7) && year == tomorrow.get(Calendar.YEAR) && month == tomorrow.get(Calendar.MONTH) && date == tomorrow.get(Calendar.DAY_OF_MONTH)) {
                    calendarModel.setColorlessText("明天");
                    calendarModel.setToday(true);
                } else if (todayConfigedWithAlias != 0 || !monthDH.isWithinCurrentMonth(n / 7, n % 7) || year != aftertomorrow.get(Calendar.YEAR) || month != aftertomorrow.get(Calendar.MONTH) || date != aftertomorrow.get(Calendar.DAY_OF_MONTH)) {
                    if (holidayString.equals("") || !monthDH.isWithinCurrentMonth(n / 7, n % 7)) {
                        calendarModel.setColorlessText(date + "");
                    } else {
                        calendarModel.setColorlessText(holidayString);
                        calendarModel.setHoliday(true);
                    }
                } else if (monthDH.isWithinCurrentMonth(n / 7, n % 7)) {
                    calendarModel.setColorlessText("后天");
                    calendarModel.setToday(true);
                    todayConfigedWithAlias = 1;
                }
                // Padding cells always end up with an empty label, whatever the branches above
                // set.
                if (!monthDH.isWithinCurrentMonth(n / 7, n % 7)) {
                    calendarModel.setColorlessText("");
                }
                dates.add(calendarModel);
            }
            calendarMonths.add(dates);
        }
        return calendarMonths;
    }
}
