/*
 * On any received broadcast, gives every listener the manager's current start count and only then
 * advances the count, so all listeners in one pass see the same value.
 */
package app.devicestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserUnlockReceiver extends BroadcastReceiver {
    public final DeviceStateManager manager;

    public UserUnlockReceiver(DeviceStateManager manager){
        this.manager=manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (DeviceStateManager.StateListener listener : manager.getListeners()) {
            listener.onModeChanged(manager.getStartCount());
        }
        manager.nextStartCount();
    }
}
