/*
 * Holds the lunar-date record and the year-range type, and reads lunar month lengths from the
 * packed per-year values in ChineseLunar.yearInfos, indexed from ChineseLunar.startRange.minYear.
 * Subclasses supply getYearRange.
 */
package app.calendar.lunar;

import app.util.TextUtil;

import vivo.util.VLog;

public abstract class LunarCalendarBase {

    public static class YearRange {
        public final int minYear;
        // encoded as year * 10000 + month * 100 + day
        public final int solarDate;
        public final int julianDay;

        public YearRange(int minYear, int solarYearFirstMonth, int solarYearFirstDay,
                  int lunarYearFirstSolarMonth, int lunarYearFirstSolarDay,
                  int yearEndSolarMonth, int yearEndSolarDay,
                  int solarDate, int julianDay) {
            this.minYear = minYear;
            this.solarDate = solarDate;
            this.julianDay = julianDay;
        }
    }

    public class LunarDate {
        public int year = 0;
        public int month = 0;
        public int day = 0;
        public int maxDaysOfMonth = 0;
        public int leapMonth = 0;
        public boolean isLeapMonth = false;

        @Override
        public String toString() {
            return TextUtil.newBuilder(" year:").append(year)
                    .append(" month:").append(month)
                    .append(" day:").append(day)
                    .append(" maxDaysOfMonth:").append(maxDaysOfMonth)
                    .append(" leapMonth:").append(leapMonth)
                    .append(" isLeapMonth:").append(isLeapMonth)
                    .toString();
        }
    }

    public abstract YearRange getYearRange();

    /**
     * Packs the date the same way as solarDate, so month 3 day 5 ends in 0305, and compares it
     * against the static ChineseLunar ranges rather than getYearRange.
     */
    public boolean isSolarOutOfRange(int year, int month, int day) {
        int solar = year * 10000 + month * 100 + day;
        if (solar < ChineseLunar.startRange.solarDate || solar > ChineseLunar.endRange.solarDate) {
            VLog.e("Lunar", "solar out of range! " + solar);
            return true;
        }
        return false;
    }

    /**
     * The low four bits name the leap month; 0 means the year has none.
     */
    public int getLeapMonth(int lunarYear) {
        return (int) ((ChineseLunar.yearInfos[lunarYear - ChineseLunar.startRange.minYear] & 0x0F));
    }

    /**
     * Bit 0x10000 chooses 30 over 29 days; a year without a leap month gives 0.
     */
    public int getLeapMonthDays(int lunarYear) {
        if (0 != getLeapMonth(lunarYear)) {
            return ((ChineseLunar.yearInfos[lunarYear - ChineseLunar.startRange.minYear] & 0x10000) != 0) ? 30 : 29;
        } else {
            return 0;
        }
    }

    /**
     * Month 1 tests bit 0x8000 and month 12 tests bit 0x10; a set bit means 30 days.
     */
    public int getMonthDays(int year, int month) {
        return ((ChineseLunar.yearInfos[year - ChineseLunar.startRange.minYear]
                & (0x10000 >> month)) == 0) ? 29 : 30;
    }
}
