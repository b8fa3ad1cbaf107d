/*
 * Content observer that, on each change, forwards the system one-hand mode state to the manager,
 * skipping the update when the manager's context reference is absent or cleared.
 */
package app.devicestate;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import app.util3.SystemUtils;


public class OneHandObserver extends ContentObserver {
    public final DeviceStateManager manager;
    public OneHandObserver(DeviceStateManager manager, Handler handler){
        super(handler);
        this.manager=manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (manager.getContextRef() != null) {
            Context context = manager.getContextRef().get();
            if (context != null) {
                manager.forwardOneHand(SystemUtils.isOneHandModeOn(context));
            }
        }
    }
}
