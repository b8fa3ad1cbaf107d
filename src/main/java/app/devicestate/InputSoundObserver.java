/*
 * Content observer that, on any change, reads the input method sound setting through the manager's
 * context and forwards it to the manager; if the context reference is absent or cleared, the
 * change is dropped.
 */
package app.devicestate;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import app.calendar.lunar.ImeUtils;

public class InputSoundObserver extends ContentObserver {
    public final DeviceStateManager manager;
    public InputSoundObserver(DeviceStateManager manager, Handler handler){
        super(handler);
        this.manager=manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (manager.getContextRef() != null) {
            Context context = manager.getContextRef().get();
            if (context != null) {
                manager.forwardInputSound(ImeUtils.getInputMethodSound(context));
            }
        }
    }
}
