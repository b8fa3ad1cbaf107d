/*
 * Posted by init 20 seconds after its single network update request; it unregisters that listener
 * through removeLocationUpdates.
 */
package app.ime.location;

/**
 * 定位超时后停止监听位置更新。
 */
public class LocationTimeoutTask implements Runnable {
    private final JoviLocationManager locationManager;

    public LocationTimeoutTask(JoviLocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public void run() {
        locationManager.removeLocationUpdates();
    }
}
