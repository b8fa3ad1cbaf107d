package app.ime.location;

import android.location.Location;
import android.location.LocationListener;

import app.util3.LocationInfo;

/**
 * Receives the network provider's single update that JoviLocationManager.init requests: the fix
 * becomes the cached location, and the city lookup follows.
 */
public class NetworkLocationListener implements LocationListener {
    private final JoviLocationManager owner;

    public NetworkLocationListener(JoviLocationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(Location location) {
        owner.updateCachedLocation(new LocationInfo(location));
    }
}
