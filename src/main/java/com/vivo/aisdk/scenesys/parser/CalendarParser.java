/*
 * Builds a Calendar from the JSON fields year, month, date, hour, minute, second and timezone. It
 * returns null for a null object or when a required field is absent.
 */
package com.vivo.aisdk.scenesys.parser;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 日历解析器
 */
public class CalendarParser implements DataParser {
    public static final int UNSET = -1;

    public Calendar parseCalendar(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        int year = jsonObject.optInt("year", UNSET);
        int month = jsonObject.optInt("month", UNSET);
        int date = jsonObject.optInt("date", UNSET);
        int hour = jsonObject.optInt("hour", UNSET);
        int minute = jsonObject.optInt("minute", UNSET);
        int second = jsonObject.optInt("second", UNSET);
        // optString gives an empty string when the key is absent, which selects the device's
        // default time zone below.
        String timeZone = jsonObject.optString("timezone");

        // Year, month, date, hour and minute are required, and any missing one gives null. Second
        // may stay UNSET (-1), which is then taken as second 0 of the given minute.
        if (year != UNSET && month != UNSET && date != UNSET && hour != UNSET && minute != UNSET) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(
                    TextUtils.isEmpty(timeZone) ? TimeZone.getDefault().getID() : timeZone));
            calendar.set(Calendar.YEAR, year);
            // Each value goes to the Calendar field unchanged, so month must follow Calendar's
            // zero-based numbering, where 0 is January.
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, date);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second == UNSET ? 0 : second);
            // Zeroing milliseconds removes the current time's leftover millis that getInstance
            // started with, so equal input gives equal times.
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        }
        return null;
    }

    @Override
    public Object parse(JSONObject jsonObject) {
        return parseCalendar(jsonObject);
    }
}
