package app.ime.location;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.calendar.lunar.ImeUtils;
import app.ime.permission.PermissionManager;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * With location allowed, the keyboard's start sets the daily location alarm and
 * asks the network provider once; a fix becomes the city (from the geocoder) and its code (from
 * the asset lbscode/zone_pinyin_code.txt); each alarm looks the location up again.
 */
@RunWith(StartRunner.class)
@Config(shadows = LocationJobTest.CityGeocoder.class)
public class LocationJobTest {

    /** The device's geocoder: answers the addresses a test gives. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        static final List<Address> answer = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The lookups run 3 s after they are asked for, on the operation thread. */
    private static void lookUp() {
        shadowOf(ImeUtils.getOperationHandler().getLooper()).idleFor(Duration.ofSeconds(4));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startSetsTheDailyAlarmAndANetworkFixBecomesTheCityAndItsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PermissionManager.Holder.INSTANCE.refreshGrantedStates(new ArrayList<>(List.of(4)));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Keyboard.open();
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("com.vivo.ai.ime.framework.location".equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                alarm = scheduled;
            }
        }
        assertEquals(86400000L, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC, alarm.getType());

        Address hangzhou = new Address(Locale.CHINA);
        hangzhou.setLocality("杭州");
        CityGeocoder.answer.add(hangzhou);
        shadowOf(locations).simulateLocation(fix(30.27, 120.15));
        ShadowLooper.idleMainLooper();
        lookUp();
        JoviLocationManager manager = JoviLocationManager.getInstance();
        assertEquals(30.27, manager.getCachedLocation().latitude, 1e-9);
        assertEquals("杭州", manager.getCachedCity().name);
        assertEquals(330100, manager.getCachedCity().code);

        // The provider has moved on; the alarm fires and the lookup takes its last fix.
        Address shanghai = new Address(Locale.CHINA);
        shanghai.setLocality("上海");
        CityGeocoder.answer.set(0, shanghai);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(31.23, 121.47));
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        lookUp();
        lookUp();
        assertEquals(31.23, manager.getCachedLocation().latitude, 1e-9);
        assertEquals(310100, manager.getCachedCity().code);
    }
}
