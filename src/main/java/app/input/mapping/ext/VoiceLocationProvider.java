/*
 * Content provider that formats the location manager's current fix as latitude and longitude
 * joined by a comma. It returns an empty string when getLocationNow yields null.
 */
package app.input.mapping.ext;

import app.ime.location.JoviLocationManager;
import app.net.provider.BaseContentProvider;
import app.util3.LocationInfo;

public class VoiceLocationProvider extends BaseContentProvider implements LocationProvider {
    /**
     * 获取location 经纬度信息
     * @return String
     */
    public String getLocationText() {
        LocationInfo locationInfo = JoviLocationManager.getInstance().getLocationNow();
        if (locationInfo == null) {
            return "";
        }
        return locationInfo.latitude + "," + locationInfo.longitude;
    }
}
