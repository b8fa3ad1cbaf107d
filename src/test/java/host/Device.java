package host;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import app.service.permission.PermissionSettingService;

import static org.robolectric.Shadows.shadowOf;

/** The device's state that the app's downloads check before they run. */
public final class Device {
    private Device() {
    }

    /** INTERNET is granted at install, the user allowed network use, the battery is charged. */
    public static void allowDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        PermissionSettingService.holder.getService().setNetworkPermissionGranted(true);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
    }
}
