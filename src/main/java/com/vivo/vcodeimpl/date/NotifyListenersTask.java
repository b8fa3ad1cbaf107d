/*
 * Runnable that calls each non-null listener's onAnotherDay with the new date and only then stores
 * that date as the manager's current date.
 */
package com.vivo.vcodeimpl.date;

public class NotifyListenersTask implements Runnable {

    public final AnotherDayManager manager;
    public final String date;

    public NotifyListenersTask(AnotherDayManager manager, final String d) {
        this.manager = manager;
        date = d;
    }

    @Override
    public void run() {
        for (AnotherDayListener listener : AnotherDayManager.getListeners(manager)) {
            if (listener != null) {
                listener.onAnotherDay(date);
            }
        }
        AnotherDayManager.setCurrentDate(manager, date);
    }
}
