package app.devicestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util3.ImeLog;

/**
 * DirectBootManager's ACTION_USER_UNLOCKED receiver: once the user unlocks, storage comes from the
 * normal credential-protected context again.
 */
public class DirectBootUnlockReceiver extends BroadcastReceiver {
    public final DirectBootManager manager;

    public DirectBootUnlockReceiver(DirectBootManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_USER_UNLOCKED.equals(intent.getAction())) {
            return;
        }
        ImeLog.info("DirectBootManager", "user unlocked");
        manager.useDeviceProtected = false;
        context.getApplicationContext().unregisterReceiver(this);
    }
}
