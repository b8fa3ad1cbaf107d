/*
 * Content observer that, on any change, checks whether the input method one-hand mode is on and
 * forwards true or false to the manager. Nothing is forwarded when the manager's context reference
 * is absent or cleared.
 */
package app.devicestate;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import app.calendar.lunar.ImeUtils;

public class KeyboardObserver extends ContentObserver {
    public final DeviceStateManager manager;

    public KeyboardObserver(DeviceStateManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (manager.getContextRef() != null) {
            Context context = manager.getContextRef().get();
            if (context != null) {
                if (ImeUtils.isImeOneHandModeOn(context)) {
                    manager.forwardImeOneHand(true);
                } else {
                    manager.forwardImeOneHand(false);
                }
            }
        }
    }
}
