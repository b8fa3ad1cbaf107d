/*
 * Content observer that, on each change, passes the result of isDeviceNotProvisioned to the
 * manager's forwardBootUp, skipping the update when the manager's context reference is absent or
 * cleared.
 */
package app.devicestate;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import app.util3.SystemUtils;


public class ProvisionedObserver extends ContentObserver {
    public final DeviceStateManager manager;
    public ProvisionedObserver(DeviceStateManager manager, Handler handler){
        super(handler);
        this.manager=manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (manager.getContextRef() != null) {
            Context context = manager.getContextRef().get();
            if (context != null) {
                manager.forwardBootUp(SystemUtils.isDeviceNotProvisioned(context));
            }
        }
    }
}
