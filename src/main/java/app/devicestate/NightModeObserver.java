/*
 * Content observer that, on each change, forwards to the manager whether night mode is in use,
 * skipping the update when the manager's context reference is absent or cleared.
 */
package app.devicestate;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import app.util3.SystemUtils;


public class NightModeObserver extends ContentObserver {
    public final DeviceStateManager manager;
    public NightModeObserver(DeviceStateManager manager, Handler handler){
        super(handler);
        this.manager=manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (manager.getContextRef() != null) {
            Context context = manager.getContextRef().get();
            if (context != null) {
                manager.forwardNightMode(SystemUtils.isNightModeUsed(context));
            }
        }
    }
}
