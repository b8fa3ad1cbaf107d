/*
 * Builds a map from festival and solar-term names to their Gregorian day text for a span of days
 * around today. It then answers lookups by inserting that day text into a candidate list. init
 * fills the map once through findFestivals, which walks 371 days cell by cell. It advances a
 * Gregorian date and a lunar date in step and checks each day for a solar festival, a lunar
 * festival and a solar term. lookup normalises a few alternate names, consults the map and
 * otherwise hands the word to the successor, just as init passes initialisation down the chain.
 */
package app.calendar.festival;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.MonthDisplayHelper;

import app.calendar.base.WordSource;
import app.calendar.lunar.CalendarHelper;
import app.calendar.lunar.ChineseLunar;
import app.calendar.lunar.LunarCalendarBase;
import app.calendar.lunar.SystemPropertyHelper;
import app.util3.ImeLog;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.operation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import vivo.util.VLog;

public class FestivalProvider extends WordSource {
    /**
     * Matches, as a whole string, the festival names findFestivals keeps; solar terms bypass it.
     */
    public Pattern holidayLastPattern;
    /**
     * Festival or solar-term name mapped to text of the form month月day日; null until init runs.
     */
    public Map<String, String> holidays;

    @Override
    public void init(Context context) {
        // Built only once, so later init calls reuse the map and it keeps reflecting the day of
        // the first call.
        if (holidayLastPattern == null || holidays == null) {
            String pattern = "(春节|情人节|元宵节|母亲节|父亲节|植树节|清明节|愚人节|端午节|中元节|中秋节|教师节|重阳节|圣诞节|除夕)";
            holidayLastPattern = Pattern.compile(pattern);
            holidays = findFestivals(context, holidayLastPattern);
        }

        // Initialisation always continues down the chain, even when the map already existed.
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String word, ArrayList<WordInfo> wordInfos) {
        // Three alternate spellings are rewritten to the form stored as a key, so either spelling
        // finds the same entry; the successor still receives the original word.
        String key = word;
        if ("清明节".equals(word)) {
            key = "清明";
        } else if ("端午".equals(word)) {
            key = "端午节";
        } else if ("中秋".equals(word)) {
            key = "中秋节";
        }
        // The list must already hold at least one entry, because the result goes in at index 1,
        // right after the first candidate; an empty or null list skips to the successor.
        if (holidays != null && wordInfos != null && wordInfos.size() > 0) {
            if (holidays.containsKey(key)) {
                WordInfo wordInfo = new WordInfo();
                wordInfo.setWord(holidays.get(key));
                wordInfo.source = 2004;
                wordInfos.add(1, wordInfo);
                return true;
            }
        }
        // Unmatched words, and any word when the map is missing, are passed on; with no successor
        // the lookup fails.
        if (successor != null) {
            return successor.lookup(word, wordInfos);
        }
        return false;
    }

    /**
     * Collects names across 53 rows of 7 days, starting at the first cell of the current month's
     * grid, so the span runs from up to six days before the 1st of this month to about a year
     * ahead. A name seen twice keeps its later day, because later puts overwrite earlier ones.
     */
    private Map<String, String> findFestivals(Context context, Pattern pattern) {
        Date now = Calendar.getInstance().getTime();
        CalendarHelper today = new CalendarHelper();
        long nowMillis = now.getTime();
        if (nowMillis != -1L) {
            today.calendar.setTimeInMillis(nowMillis);
        }
        ChineseLunar lunar = new ChineseLunar(context);
        // The week start decides how many days of the previous month fill the first grid row,
        // through the helper's offset.
        int weekStart = getWeekStart(lunar.context);
        MonthDisplayHelper monthHelper = new MonthDisplayHelper(today.getYear(), today.getMonth(), weekStart);
        // 53 weeks of 7 days, starting at the first cell of the current month view
        String[][] days = new String[53][7];
        Map<String, String> festivals = new ArrayMap<>();
        int rows = days.length;
        int columns = days[0].length;
        CalendarHelper date = new CalendarHelper();
        // Stepping back from the 1st by the grid offset reaches the first cell: with a Monday week
        // start and the 1st on a Wednesday the offset is 2, so the walk starts two days earlier.
        date.calendar.set(monthHelper.getYear(), monthHelper.getMonth(), 1);
        date.addToField(Calendar.DAY_OF_YEAR, -monthHelper.getOffset());
        // The lunar date of the first cell is computed once and then advanced day by day alongside
        // the Gregorian date.
        LunarCalendarBase.LunarDate lunarDate = toLunarDate(lunar, date.getYear(), date.getMonth() + 1,
                date.getDayOfMonth());
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int year = date.getYear();
                int month = date.getMonth() + 1;
                int day = date.getDayOfMonth();
                // Uses the one-based month without zero padding, so month 3 day 7 gives 3月7日.
                String dayText = month + "月" + day + "日";
                // Gregorian festivals are skipped when the overseas property reads yes; lunar
                // festivals and solar terms are still collected.
                if (!getOverseasProperty().equals("yes")) {
                    String solarFestival = getSolarFestival(lunar, year, month, day);
                    if (solarFestival != null && pattern != null && pattern.matcher(solarFestival).matches()) {
                        festivals.put(solarFestival, dayText);
                    }
                }
                String lunarFestival = getLunarFestival(lunar, lunarDate);
                if (lunarFestival != null && pattern != null && pattern.matcher(lunarFestival).matches()) {
                    festivals.put(lunarFestival, dayText);
                }
                // Solar terms are stored without the pattern check, so every term in the span
                // becomes a key.
                String solarTerm = getSolarTerm(lunar, year, month, day);
                if (solarTerm != null) {
                    festivals.put(solarTerm, dayText);
                }
                // Both dates must advance together; skipping either would shift every later lunar
                // festival by a day.
                moveToNextDay(lunar, lunarDate);
                date.addToField(Calendar.DAY_OF_YEAR, 1);
            }
        }
        return festivals;
    }

    /**
     * Returns a Calendar day constant for the first day of the week. A calendar content provider
     * is asked first, and the last row's value is kept; if it gives nothing or fails, the value
     * stays 0 and a fallback is chosen.
     */
    private static int getWeekStart(Context context) {
        int weekStart = 0;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.vivo.calendar.FirstDayOfWeekProvider/first_day_of_week");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                weekStart = cursor.getInt(0);
            }
        } catch (Exception e) {
            VLog.e("ChineseLunar", "getDefaultWeekStart eerror", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (weekStart == 0) {
            String cust = SystemPropertyHelper.getProperty("persist.sys.vivo.product.cust");
            // Listed customization codes start weeks on Monday; any other value, including an
            // empty property, starts them on Sunday.
            if ("KZ".equals(cust) || "RU".equals(cust) || "MN".equals(cust) || "UA".equals(cust) || "TR".equals(cust)
                    || "UZ".equals(cust) || "TZ".equals(cust) || "ZA".equals(cust) || "TJ".equals(cust) || "KG".equals(cust)
                    || "UG".equals(cust) || "RW".equals(cust) || "MA".equals(cust) || "KE".equals(cust) || "BI".equals(cust)
                    || "TM".equals(cust) || "FR".equals(cust) || "CZ".equals(cust) || "UK".equals(cust) || "GB".equals(cust)
                    || "GR".equals(cust) || "ES".equals(cust) || "PL".equals(cust) || "DE".equals(cust) || "IT".equals(cust)
                    || "GH".equals(cust) || "RS".equals(cust) || "CI".equals(cust) || "CL".equals(cust) || "SA".equals(cust)) {
                weekStart = Calendar.MONDAY;
            } else {
                weekStart = Calendar.SUNDAY;
            }
            // The system setting overrides that default only when system settings are writable; a
            // missing setting keeps the default.
            if (Settings.System.canWrite(context)) {
                weekStart = Settings.System.getInt(context.getContentResolver(), "calendar_first_day_of_week", weekStart);
            }
        }
        return weekStart;
    }

    /**
     * Returns the overseas property, unknown when unset, or no when reflection fails; only the
     * exact value yes hides Gregorian festivals.
     */
    private static String getOverseasProperty() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            return (String) systemProperties.getMethod("get", String.class, String.class)
                    .invoke(systemProperties, "ro.vivo.product.overseas", "unknown");
        } catch (Exception e) {
            ImeLog.debug("ResourceUtils", "fail to get property string, exception is ");
            return "no";
        }
    }

    /**
     * Converts a Gregorian date to a lunar date by counting days from the start of the supported
     * range, consuming whole lunar years and then whole months; returns null outside the range.
     */
    private static LunarCalendarBase.LunarDate toLunarDate(ChineseLunar lunar, int year, int month, int day) {
        if (lunar.isSolarOutOfRange(year, month, day)) {
            return null;
        }
        LunarCalendarBase.LunarDate lunarDate = lunar.new LunarDate();
        // Julian day numbers give the day offset from the range start without handling month or
        // year lengths.
        int offset = CalendarHelper.toJulianDay(year, month, day) - ChineseLunar.startRange.julianDay;
        int lunarYear = ChineseLunar.startRange.minYear;
        while (true) {
            lunarDate.year = lunarYear;
            // The year walk also stops once the year passes the minimum year reported by
            // getYearRange, leaving the remaining offset for the month walk.
            if (lunarDate.year > lunar.getYearRange().minYear) {
                break;
            }
            // 29 days per month, one more for each 30-day month bit
            int yearDays = 348;
            for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
                if ((ChineseLunar.yearInfos[lunarDate.year - ChineseLunar.startRange.minYear] & bit) != 0L) {
                    yearDays++;
                }
            }
            // A year's length is its twelve regular months plus its leap month, which adds 29 or
            // 30 days, or nothing.
            yearDays = lunar.getLeapMonthDays(lunarDate.year) + yearDays;
            if (offset < yearDays) {
                break;
            }
            offset -= yearDays;
            lunarYear = lunarDate.year + 1;
        }
        lunarDate.leapMonth = lunar.getLeapMonth(lunarDate.year);
        lunarDate.month = 1;
        lunarDate.isLeapMonth = false;
        // Leap years have thirteen months to walk; the counter is reused for the leap month, so
        // the loop still ends after month 12.
        while (lunarDate.month <= 12) {
            int monthDays;
            // With leap month 4 the walk visits 1, 2, 3, 4, leap 4, then 5: on reaching 5 it first
            // steps back to 4 as the leap month, and the next increment returns to 5 with the flag
            // cleared.
            if (lunarDate.leapMonth > 0 && lunarDate.month == lunarDate.leapMonth + 1 && !lunarDate.isLeapMonth) {
                // the leap month follows the month it repeats
                monthDays = lunar.getLeapMonthDays(lunarDate.year);
                lunarDate.maxDaysOfMonth = monthDays;
                lunarDate.month = lunarDate.leapMonth;
                lunarDate.isLeapMonth = true;
            } else {
                monthDays = lunar.getMonthDays(lunarDate.year, lunarDate.month);
                lunarDate.maxDaysOfMonth = monthDays;
                lunarDate.isLeapMonth = false;
            }
            if (offset < monthDays) {
                break;
            }
            offset -= monthDays;
            lunarDate.month++;
        }
        // The leftover offset is zero-based, so a leftover of 0 is day 1.
        lunarDate.day = offset + 1;
        return lunarDate;
    }

    /**
     * Advances a lunar date by one day in place, rolling into the leap month, the next month or
     * the next year, and refreshes maxDaysOfMonth so the next call knows where the month ends.
     */
    private static void moveToNextDay(ChineseLunar lunar, LunarCalendarBase.LunarDate lunarDate) {
        if (lunarDate.day < lunarDate.maxDaysOfMonth) {
            lunarDate.day++;
            return;
        }
        lunarDate.day = 1;
        // After the regular month that has a leap copy, the leap month comes next under the same
        // number.
        if (!lunarDate.isLeapMonth && lunarDate.leapMonth == lunarDate.month) {
            lunarDate.isLeapMonth = true;
            lunarDate.maxDaysOfMonth = lunar.getLeapMonthDays(lunarDate.year);
        } else {
            lunarDate.isLeapMonth = false;
            // Only the twelfth month rolls into the next year, which also reloads that year's leap
            // month.
            if (12 == lunarDate.month) {
                lunarDate.month = 1;
                lunarDate.year++;
                lunarDate.leapMonth = lunar.getLeapMonth(lunarDate.year);
            } else {
                lunarDate.month++;
            }
            lunarDate.maxDaysOfMonth = lunar.getMonthDays(lunarDate.year, lunarDate.month);
        }
    }

    /**
     * Returns the Gregorian festival name for a day, or null. Four months first check floating or
     * dated observances; then every month falls back to a sorted per-month table in resources.
     */
    private static String getSolarFestival(ChineseLunar lunar, int year, int month, int day) {
        Resources resources = lunar.context.getResources();
        int monthIndex = month - 1;
        if (month == 5 || month == 6 || month == 11 || month == 12) {
            // Starts from now and then replaces year, month and day, so the weekday reflects the
            // requested date.
            CalendarHelper date = new CalendarHelper();
            date.calendar.set(Calendar.YEAR, year);
            int[] daysPerMonth;
            if (date.calendar.isLeapYear(date.getYear())) {
                daysPerMonth = CalendarHelper.DAYS_PER_MONTH_LEAP;
            } else {
                daysPerMonth = CalendarHelper.DAYS_PER_MONTH;
            }
            // clamp the day first so that switching the month does not roll over
            if (monthIndex >= 0 && monthIndex <= 11 && date.getDayOfMonth() > daysPerMonth[monthIndex]) {
                date.setDayOfMonth(daysPerMonth[monthIndex]);
            }
            date.calendar.set(Calendar.MONTH, monthIndex);
            date.setDayOfMonth(day);
            // Reading the time makes the calendar resolve the pending field changes; the returned
            // value is discarded.
            date.getTimeMillisTruncated();
            // Gives 0 for days 1 to 7, 1 for days 8 to 14, and so on. The checks below therefore
            // pick a Sunday on days 8 to 14 of May, a Sunday on days 15 to 21 of June and a
            // Thursday on days 22 to 28 of November.
            int weekOfMonth = (date.getDayOfMonth() - 1) / 7;
            if (date.getMonth() == Calendar.MAY && weekOfMonth == 1 && date.getDayOfWeek() == Calendar.SUNDAY) {
                return resources.getString(R.string.calendarsdk_mother_day);
            }
            if (date.getMonth() == Calendar.JUNE && weekOfMonth == 2 && date.getDayOfWeek() == Calendar.SUNDAY) {
                return resources.getString(R.string.calendarsdk_farther_day);
            }
            if (date.getMonth() == Calendar.NOVEMBER && weekOfMonth == 3 && date.getDayOfWeek() == Calendar.THURSDAY) {
                return resources.getString(R.string.calendarsdk_thanks_giving_day);
            }
            // Fixed-date observance, returned only from 2014 onward.
            if (date.getYear() >= 2014 && date.getMonth() == Calendar.DECEMBER && date.getDayOfMonth() == 13) {
                return resources.getString(R.string.calendarsdk_national_memorial_day_short);
            }
        }
        // The arrays are parallel and indexed by zero-based month; binarySearch needs each day
        // list sorted ascending, and a missing day gives a negative index and null.
        int[] dates = resources.getIntArray(lunar.solarFestivalDateArrayIds[monthIndex]);
        String[] names = resources.getStringArray(lunar.solarFestivalNameArrayIds[monthIndex]);
        int index = Arrays.binarySearch(dates, day);
        if (index < 0) {
            return null;
        }
        String festival = names[index];
        // An empty or null name is returned as it is.
        if (!TextUtils.isEmpty(festival)) {
            // keep the part after the first slash
            String[] parts = festival.split("/", 2);
            if (parts.length > 1) {
                festival = parts[1];
            }
        }
        return festival;
    }

    /**
     * Returns the lunar festival name for a lunar date, or null; days in a leap month never carry
     * one.
     */
    private static String getLunarFestival(ChineseLunar lunar, LunarCalendarBase.LunarDate lunarDate) {
        if (lunarDate.isLeapMonth) {
            return null;
        }
        int month = lunarDate.month;
        // the last day of the twelfth month
        if (month == 12 && lunarDate.day == lunar.getMonthDays(lunarDate.year, month)) {
            // The eve falls on day 29 or 30, whichever ends the twelfth month of that lunar year.
            return lunar.resources.getString(R.string.calendarsdk_spring_eve);
        }
        // The key packs month and day, so month 8 day 15 becomes 815; lunarFestivalDates must be
        // sorted and parallel to lunarFestivalNames.
        int index = Arrays.binarySearch(lunar.lunarFestivalDates, lunarDate.month * 100 + lunarDate.day);
        if (index < 0) {
            return null;
        }
        String festival = lunar.lunarFestivalNames[index];
        String[] parts = festival.split("/", 2);
        if (parts.length > 1) {
            festival = parts[1];
        }
        return festival;
    }

    /**
     * Returns the solar term that falls on a Gregorian day, or null. Each year has a row in
     * solarTermInfos indexed from 1900, holding two term days for every month.
     */
    private static String getSolarTerm(ChineseLunar lunar, int year, int month, int day) {
        if (lunar.isSolarOutOfRange(year, month, day)) {
            return null;
        }
        int monthIndex = month - 1;
        // Months pair up as January with February, March with April, and so on; group 1 covers
        // March and April and is read from characters 5 to 9.
        int group = monthIndex / 2;
        // five hex digits per pair of months
        String terms = String.valueOf(Integer.parseInt(
                ChineseLunar.solarTermInfos[year - 1900].substring(group * 5, (group + 1) * 5), 16));
        // Odd months read the first digit and the next two as their term days; even months read
        // the fourth digit and whatever follows. The term index is twice the zero-based month,
        // plus one for the second term.
        if (1 == month % 2) {
            if (Integer.parseInt(terms.substring(0, 1)) == day) {
                return lunar.solarTermNames[monthIndex * 2];
            }
            if (Integer.parseInt(terms.substring(1, 3)) == day) {
                return lunar.solarTermNames[monthIndex * 2 + 1];
            }
            return null;
        }
        if (Integer.parseInt(terms.substring(3, 4)) == day) {
            return lunar.solarTermNames[monthIndex * 2];
        }
        if (Integer.parseInt(terms.substring(4)) == day) {
            return lunar.solarTermNames[monthIndex * 2 + 1];
        }
        return null;
    }
}
