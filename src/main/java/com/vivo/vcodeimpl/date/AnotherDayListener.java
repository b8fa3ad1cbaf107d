package com.vivo.vcodeimpl.date;

/**
 * Told by AnotherDayManager when the date changes, with the new date (yyyyMMdd).
 */
public interface AnotherDayListener {

    void onAnotherDay(String date);
}
