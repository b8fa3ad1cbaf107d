/*
 * Turns raw touches on the upgrade preference's view into either a long press or a tap.
 * ACTION_DOWN records the gesture and posts LongPressRunnable on the preference's handler for the
 * system long-press timeout; a move past the slop, a cancel or a lift removes it again. The static
 * accessors let that runnable read and reset the shared gesture state. A tap that gets through
 * runs checkUpgrade(true), at most once per 1.5 seconds.
 */
package app.ime.upgrade;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.util3.ImeLog;

import com.vivo.ai.ime.setting.upgrade.UpgradePreference;

public class UpgradeTouchListener implements View.OnTouchListener {
    public boolean isMoved;
    public boolean isUp;
    public int startX;
    public int startY;
    public View view;
    /**
     * Non-zero only while a gesture is pending; zero means the next ACTION_DOWN may start one.
     */
    public long downTime;
    public Runnable longPressRunnable;
    public final UpgradePreference preference;
    public boolean longClickFired;
    public int touchSlop;

    public UpgradeTouchListener(UpgradePreference upgradePreference) {
        preference = upgradePreference;
        // Compared against raw view coordinates, so the threshold is 50 pixels on either axis.
        touchSlop = 50;
        longPressRunnable = new LongPressRunnable(this);
    }

    public static long getDownTime(UpgradeTouchListener listener) {
        return listener.downTime;
    }

    public static boolean isMoved(UpgradeTouchListener listener) {
        return listener.isMoved;
    }

    public static boolean isUp(UpgradeTouchListener listener) {
        return listener.isUp;
    }

    public static View getView(UpgradeTouchListener listener) {
        return listener.view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The last touched view is the one a fired long press hands to onLongClick.
        view = v;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN arriving while downTime is still set is ignored, so at most one
                // long-press runnable is pending.
                if (downTime == 0) {
                    ImeLog.debug("UpgradePreference", "down");
                    downTime = event.getDownTime();
                    startX = x;
                    startY = y;
                    isMoved = false;
                    isUp = false;
                    longClickFired = false;
                    preference.handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at (100, 100) then a move to (100, 151) differs by 51 > 50, so
                // the long press is cancelled; later moves skip this block.
                if (!isMoved && (Math.abs(startX - x) > touchSlop || Math.abs(startY - y) > touchSlop)) {
                    isMoved = true;
                    downTime = 0;
                    preference.handler.removeCallbacks(longPressRunnable);
                    ImeLog.debug("UpgradePreference", "move");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The list took the gesture (a scroll): the pending long press goes, as on a move.
                downTime = 0;
                preference.handler.removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_UP:
                ImeLog.debug("UpgradePreference", "up");
                isUp = true;
                downTime = 0;
                preference.handler.removeCallbacks(longPressRunnable);

                // Skipped when the long press already fired or the finger moved during this gesture.
                if (!longClickFired && !isMoved) {
                    ImeLog.debug("UpgradePreference", "onclick");
                    // ignore taps that come within 1.5 s of the last check
                    if (SystemClock.elapsedRealtime() - preference.checkTime > 1500) {
                        preference.checkTime = SystemClock.elapsedRealtime();
                        preference.checkUpgrade(true);
                    }
                }
                break;
        }

        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    public static long setDownTime(UpgradeTouchListener listener, long downTime) {
        listener.downTime = downTime;
        return downTime;
    }

    public static boolean setLongClickFired(UpgradeTouchListener listener, boolean longClickFired) {
        listener.longClickFired = longClickFired;
        return longClickFired;
    }
}
