/*
 * Single shared object that decides at init whether the app must use device-protected storage
 * because the user has not yet unlocked the device. In that case it also registers an unlock
 * receiver on that storage context. storageContext then hands out the protected or the normal
 * context to match that decision.
 */
package app.devicestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.UserManager;

import app.util3.ImeLog;

public class DirectBootManager {
    public boolean useDeviceProtected = false;
    public final BroadcastReceiver unlockReceiver = new DirectBootUnlockReceiver(this);

    private DirectBootManager() {
    }

    public void init(Context context) {
        // True only on API 24 or higher while the user is still locked; on older releases the flag
        // stays false.
        useDeviceProtected = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !context.getSystemService(UserManager.class).isUserUnlocked();
        ImeLog.info("DirectBootManager", "init() useDeviceProtected = " + useDeviceProtected);
        if (useDeviceProtected) {
            storageContext(context).registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_UNLOCKED));
        }
    }


    /**
     * Gets a version of the given context using device-protected storage, if
     * supported.
     */
    public Context storageContext(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && useDeviceProtected)
                ? context.createDeviceProtectedStorageContext()
                : context;
    }
    /**
     * INSTANCE, get and getInstance all return the one object held here.
     */
    public static final class Holder {
        public static final DirectBootManager INSTANCE = new DirectBootManager();
    }

    public static final DirectBootManager INSTANCE = Holder.INSTANCE;

    public static DirectBootManager get() {
        return Holder.INSTANCE;
    }

    public static DirectBootManager getInstance() {
        return Holder.INSTANCE;
    }
}
