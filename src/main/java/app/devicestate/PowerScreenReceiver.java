/*
 * Broadcast receiver that turns power and screen broadcasts into manager calls: power connected
 * and disconnected become forwardCharging true or false, and screen on and off become
 * forwardScreen true or false.
 */
package app.devicestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util3.ImeLog;

public class PowerScreenReceiver extends BroadcastReceiver {

    public final DeviceStateManager manager;

    public PowerScreenReceiver(DeviceStateManager manager){
        this.manager=manager;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent returns at once, and an action other than these four falls through every
        // branch, so registering this receiver for extra actions has no effect.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            ImeLog.debug("JoviDeviceStateManager", "onReceive ACTION_POWER_CONNECTED");
            manager.forwardCharging( true);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            ImeLog.debug("JoviDeviceStateManager", "onReceive ACTION_POWER_DISCONNECTED");
            manager.forwardCharging( false);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 处理屏幕关闭的事
           manager.forwardScreen(false);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // 处理屏幕打开的事
          manager.forwardScreen(true);
        }
    }
}
