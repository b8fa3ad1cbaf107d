package app.calendar.lunar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalendarHelper {

    static {
        TimeZone.getTimeZone("UTC").getID();
    }

    public GregorianCalendar calendar;

    /**
     * The last day of each month
     */
    public static final int DAYS_PER_MONTH[] = {31, 28, 31, 30, 31, 30, 31, 31,
            30, 31, 30, 31};
    /**
     * The last day of each month
     * during leap years
     */
    public static final int DAYS_PER_MONTH_LEAP[] = {31, 29, 31, 30, 31, 30, 31,
            31, 30, 31, 30, 31};

    public CalendarHelper() {
        TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        tz.getID();
        calendar = new GregorianCalendar(tz);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Return the number of MILLISECONDS since Jan. 1, 1970, midnight in GMT.
     *
     * @return the UTC MILLISECONDS
     */
    public long getTimeMillisTruncated() {
        // truncate to whole seconds
        long timeMillis = calendar.getTimeInMillis();
        // Drops the milliseconds, e.g. 1700000000123 becomes 1700000000000.
        return timeMillis / 1000 * 1000;
    }

    public int getDayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getYear() {
        int era = calendar.get(Calendar.ERA);
        int year = calendar.get(Calendar.YEAR);
        if (era == GregorianCalendar.BC) {
            // BC years are reported as 0.
            year = 0;
        }
        return year;
    }

    @Override
    public String toString() {
        return calendar.getTimeZone().getID() + "," + getTimeMillisTruncated()
                + "," + getYear() + "-" + (getMonth() + 1) + "-" + getDayOfMonth();
    }

    /**
     * add carries into larger fields, e.g. one DAY_OF_YEAR after 31 December moves to 1 January of
     * the next year.
     */
    public void addToField(int field, int amount) {
        calendar.add(field, amount);
    }

    /**
     * Return the month. JANUARY is 0, DECEMBER is 11.
     *
     * @return the month
     */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public void setDayOfMonth(int day) {
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    // Julian day number of a Gregorian date, month counted from 1
    public static int toJulianDay(int year, int month, int day) {
        // shift is 1 for January and February, so the counted year starts in March and the leap
        // day falls last. Example: 2000-01-01 gives 2451545.
        int shift = (14 - month) / 12;
        int shiftedYear = year + 4800 - shift;
        int shiftedMonth = month + 12 * shift - 3;
        return day + (153 * shiftedMonth + 2) / 5 + 365 * shiftedYear
                + shiftedYear / 4 - shiftedYear / 100 + shiftedYear / 400 - 32045;
    }



}
