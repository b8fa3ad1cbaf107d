/*
 * Holds a timestamp with latitude and longitude, filled from raw values, from an Android Location
 * or field by field from another LocationInfo; the fields are public and mutable.
 */
package app.util3;

import android.location.Location;

public class LocationInfo {
    public long timestamp;
    public double latitude;
    public double longitude;

    public LocationInfo(long timestamp, double latitude, double longitude) {
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LocationInfo(Location location) {
        // Location.getTime is milliseconds since the epoch, and latitude and longitude are in
        // degrees.
        this.timestamp = location.getTime();
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public LocationInfo(LocationInfo copy) {
        this.timestamp = copy.timestamp;
        this.latitude = copy.latitude;
        this.longitude = copy.longitude;
    }
}
