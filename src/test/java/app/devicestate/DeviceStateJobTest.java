package app.devicestate;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device state from the system's broadcasts, direct-boot storage. */
@RunWith(StartRunner.class)
public class DeviceStateJobTest {

    @Test
    public void chargingBroadcastReachesListeners() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> seen = new ArrayList<>();
        DeviceStateManager.getInstance().addListener(new DeviceStateManager.StateListenerAdapter() {
            @Override
            public void onChargingChanged(boolean charging) {
                seen.add(charging);
            }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        // Told once: a repeated state is not a change.
        assertEquals(List.of(true), seen);
        assertTrue(DeviceStateManager.getInstance().isCharging);
    }

    @Test
    public void lockedUserGetsDeviceProtectedStorageUntilUnlock() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(UserManager.class)).setUserUnlocked(false);
        // A process started while the user is locked (KeyboardApp inits it first).
        DirectBootManager.getInstance().init(app);
        Context storage = DirectBootManager.getInstance().storageContext(app);
        assertTrue(storage.isDeviceProtectedStorage());

        shadowOf(app.getSystemService(UserManager.class)).setUserUnlocked(true);
        storage.sendBroadcast(new Intent(Intent.ACTION_USER_UNLOCKED));
        ShadowLooper.idleMainLooper();
        assertFalse(DirectBootManager.getInstance().useDeviceProtected);
        assertSame(app, DirectBootManager.getInstance().storageContext(app));
    }
}
