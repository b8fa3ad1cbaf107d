/*
 * Refreshes the cached location. It first reads the latest event from the location content
 * provider. Only when that yields nothing and location permission is ready does it fall back to
 * the last known GPS or network fix.
 */
package app.ime.location;

import android.content.Context;
import android.location.Location;

import app.ime.permission.PermissionManager;
import app.util3.ImeLog;
import app.util3.LocationInfo;

public class LocationLookupTask implements Runnable {
    private final JoviLocationManager locationManager;

    public LocationLookupTask(JoviLocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public void run() {
        ImeLog.debug("JoviLocationManager", "loadLocationRunnable run");
        if (locationManager.contextRef == null || locationManager.contextRef.get() == null) {
            return;
        }
        Context mContext = locationManager.contextRef.get();
        LocationInfo result = null;
        result = JoviLocationManager.queryLastLocation(mContext.getContentResolver());
        if (result != null) {
            ImeLog.debug("JoviLocationManager", "来自AIE Location");
        }
        else if (PermissionManager.Holder.INSTANCE.isLocationReady()) {
            Location imeLocation = locationManager.fetchLocation(mContext);
            if (imeLocation != null) {
                ImeLog.debug("JoviLocationManager", "来自IME Location");
                result = new LocationInfo(imeLocation);
            }
        }
        // Called even when result is null; the manager then keeps its old location but still
        // schedules the city lookup.
        locationManager.updateCachedLocation(result);
    }
}
