/*
 * Formats days relative to today as month-and-day text, counted either from today or from the
 * Monday of the current week.
 */
package app.calendar.lunar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeekDateUtils {

    public static String formatMonthDay(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        return format.format(date);
    }

    /**
     * Weeks run Monday to Sunday: a Sunday first moves back to Saturday so it counts toward the
     * week just ending, then the offset MONDAY minus weekday lands on Monday; a Wednesday gives 2
     * minus 4, two days back.
     */
    public static Date getWeekStart(Date mNowDate) {
        Calendar firstDate = Calendar.getInstance();
        firstDate.setTime(mNowDate);
        if (Calendar.SUNDAY == firstDate
                .get(Calendar.DAY_OF_WEEK)) {
            firstDate.add(Calendar.DATE, -1);
        }
        firstDate.setFirstDayOfWeek(Calendar.MONDAY);
        int offset = firstDate.getFirstDayOfWeek()
                - firstDate.get(Calendar.DAY_OF_WEEK);
        firstDate.add(Calendar.DATE, offset);
        return firstDate.getTime();
    }

    /**
     * Offset 0 gives this week's Monday and 6 its Sunday.
     */
    public static String formatWeekOffset(int offset) {
        Calendar current = Calendar.getInstance();
        Date firstOfNowWeek = getWeekStart(current.getTime());
        current.setTime(firstOfNowWeek);
        current.add(Calendar.DATE, offset);
        return formatMonthDay(current.getTime());
    }

    public static String formatDayOffset(int offset) {
        Calendar current = Calendar.getInstance();
        current.setFirstDayOfWeek(Calendar.MONDAY);
        current.add(Calendar.DATE, offset);
        return formatMonthDay(current.getTime());
    }
}
