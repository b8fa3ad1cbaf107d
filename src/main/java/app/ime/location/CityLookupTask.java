/*
 * Resolves the cached location to a city for the location manager. It reverse-geocodes the cached
 * latitude and longitude, looks up the locality in the city code table and stores the result with
 * updateCachedCity. It does nothing when the context is gone, no location is cached or no geocoder
 * is present. Any exception is only logged.
 */
package app.ime.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import app.util3.ImeLog;
import app.util3.LocationInfo;

import java.util.List;

public class CityLookupTask implements Runnable {
    private final JoviLocationManager locationManager;

    public CityLookupTask(JoviLocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public void run() {
        if (locationManager.contextRef == null || locationManager.contextRef.get() == null) {
            return;
        }
        Context mContext = locationManager.contextRef.get();
        LocationInfo bakLocation = locationManager.getCachedLocation();
        if (bakLocation != null) {
            try {
                if (Geocoder.isPresent()) {
                    Geocoder gcd = new Geocoder(mContext);
                    // At most one address is requested, and only the first is read.
                    List<Address> addresses = gcd.getFromLocation(bakLocation.latitude,
                            bakLocation.longitude, 1);
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        String city = address.getLocality();
                        // An empty locality gives code -1 and leaves the name at its default. A
                        // locality missing from the table keeps its name with code -1.
                        int cityCode = JoviLocationManager.queryCityCode(mContext, city);
                        JoviLocationManager.CityInfo cityInfo = new JoviLocationManager.CityInfo();
                        cityInfo.code = cityCode;
                        if (!TextUtils.isEmpty(city)) {
                            cityInfo.name = city;
                        }
                        locationManager.updateCachedCity(cityInfo);
                    }
                }
            }
            catch (Exception e) {
                ImeLog.error("JoviLocationManager", "loadCityInfoRunnable error", e);
            }
        }
    }
}
