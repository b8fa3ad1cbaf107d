/*
 * Keeps a process-wide cache of the device location and its city, refreshed on a repeating alarm.
 * init registers a receiver and an RTC alarm every updateIntervalMillis, requests one network fix
 * and posts a 20 second timeout. Each alarm schedules LocationLookupTask, whose result goes to
 * updateCachedLocation, which then schedules CityLookupTask. Readers get new objects built under
 * separate static locks. hasInit is swapped under its own lock so that init and release pair up.
 */
package app.ime.location;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.calendar.lunar.ImeUtils;
import app.ime.permission.PermissionManager;
import app.storage.KeyValueStore;
import app.util3.ImeLog;
import app.util3.LocationInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;

public class JoviLocationManager {
    private static final String ALARM_ACTION = "com.vivo.ai.ime.framework.location";
    private static final String TAG = "JoviLocationManager";
    private static final String AWARECONTEXT_LOCATION_URI = "content://com.vivo.awarecontext.awareeventprovider/LocationEvent";
    private static final String DEFAULT_CITY = "emp";
    /**
     * init and release build the PendingIntent with the same code and action intent, so the one in
     * release matches the alarm and cancel removes it.
     */
    private static final int REQUEST_CODE = 10086;
    /**
     * 86,400,000 ms = 24 × 60 × 60 × 1000, one day, the default alarm interval.
     */
    private static final int UPDATE_TIME = 86400000;
    /**
     * init overwrites this from shared preferences before setting the alarm, using the alarm
     * action string as the key.
     */
    public static int updateIntervalMillis = UPDATE_TIME;
    /**
     * Lookups run 3 seconds after being scheduled; rescheduling within that time replaces the
     * pending run.
     */
    private static final int LOAD_PAGE_DELAY = 3000;
    /**
     * Defaults used when a provider row lacks the lat, lon or eventTime column.
     */
    private final static double DEFAULT_LOCATION = -1.0d;
    private final static long DEFAULT_EVENT_TIME = 1l;
    /**
     * Separate locks guard cachedLocation, cachedCity and hasInit, so a reader of one never waits
     * on a writer of another.
     */
    public static Object locationLock = new Object();
    public static Object cityLock = new Object();
    public static final Object hasInitLock = new Object();
    /**
     * Shared by every queryCityCode call; only codes that were found are stored.
     */
    public static final Map<String, Integer> cityCodeCache = new ArrayMap<>(10);
    public final Runnable loadCityInfoTask = new CityLookupTask(this);
    public final Runnable loadLocationTask = new LocationLookupTask(this);
    public final LocationListener networkLocationListener = new NetworkLocationListener(this);
    public boolean hasInit = false;
    public AlarmManager alarmManager;
    public LocationManager locationManager;
    public AlarmReceiver alarmReceiver = new AlarmReceiver();
    public LocationInfo cachedLocation;
    public CityInfo cachedCity;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly; the lookup tasks return early once the context is cleared.
     */
    public WeakReference<Context> contextRef = null;

    private JoviLocationManager() {}

    public final void scheduleLocationTask() {
        // Removing first makes repeated alarms or getLocationNow calls within 3 seconds collapse
        // into one lookup.
        ImeUtils.getOperationHandler().removeCallbacks(loadLocationTask);
        ImeUtils.getOperationHandler().postDelayed(loadLocationTask, LOAD_PAGE_DELAY);
    }

    @SuppressLint("MissingPermission")
    public final Location getNetworkLocation() {
        Location location = null;
        try {
            // Returns null when the network provider is off, has no last fix, or the call throws.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        catch (Exception e) {
            ImeLog.error(TAG, "getLocationByNetwork error:" + e.getMessage());
        }
        return location;
    }

    public void init(Context context) {
        ImeLog.debug(TAG, "init mHasInit = " + hasInit);
        // swapHasInit returns the old flag, so only a call made while the flag is false goes
        // ahead; a concurrent caller sees true and returns.
        if (!swapHasInit(true)) {
            contextRef = new WeakReference<>(context);
            updateIntervalMillis = KeyValueStore.instance.sharedPrefs.getInt("com.vivo.ai.ime.framework.location",
                    updateIntervalMillis);
            if (PermissionManager.Holder.INSTANCE.isLocationReady()) {
                long interval = updateIntervalMillis;
                // The receiver and alarm are set up only while alarmManager is null; release nulls
                // it so the next init registers again. The first alarm is due immediately.
                if (null == alarmManager){
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    IntentFilter filter = new IntentFilter(ALARM_ACTION);
                    context.registerReceiver(alarmReceiver, filter);
                    PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_CODE,
                            new Intent(ALARM_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), interval, sender);
                }
                if (null == locationManager){
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                }
                try {
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        // A null looper makes the single fix arrive on the calling thread's
                        // looper.
                        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                            networkLocationListener, null);
                    }
                }
                catch (Exception e) {
                    ImeLog.error(TAG, "getLocationByNetwork error:" + e.getMessage());
                }
                Runnable stopLocationUpdatesRunnable = new LocationTimeoutTask(this);
                // 2000 × 10 = 20,000 ms later, LocationTimeoutTask unregisters the listener
                // whether or not a fix arrived.
                mainHandler.postDelayed(stopLocationUpdatesRunnable, 2000 * 10);
            }
            else {
                // Without location permission the flag goes back to false, so a later init can try
                // again.
                swapHasInit(false);
            }
        }
    }

    /**
     * Returns whatever is cached now, which may be null or old, while a fresh lookup is queued for
     * 3 seconds later.
     */
    public LocationInfo getLocationNow() {
        scheduleLocationTask();
        return getCachedLocation();
    }

    public CityInfo getCachedCity() {
        synchronized (cityLock) {
            // Callers get a new CityInfo with the same name and code, not the cached object.
            return cachedCity != null ? new CityInfo(cachedCity.name, cachedCity.code) : null;
        }
    }

    public final LocationInfo getCachedLocation() {
        synchronized (locationLock) {
            return cachedLocation != null ? new LocationInfo(cachedLocation) : null;
        }
    }

    public final void updateCachedLocation(LocationInfo info) {
        synchronized (locationLock) {
            // Null keeps the previous location, but the city lookup below is still rescheduled and
            // geocodes that previous location.
            if (info != null) {
                cachedLocation = info;
            }
        }
        ImeUtils.getOperationHandler().removeCallbacks(loadCityInfoTask);
        ImeUtils.getOperationHandler().postDelayed(loadCityInfoTask, LOAD_PAGE_DELAY);
    }

    public final void updateCachedCity(CityInfo city) {
        synchronized (cityLock) {
            if (city != null) {
                cachedCity = city;
            }
        }
    }

    /**
     * Sets the flag and returns its earlier value in one step under hasInitLock. Example: with
     * hasInit false, swapHasInit(true) returns false, which tells the caller it won the init.
     */
    public final boolean swapHasInit(boolean value) {
        synchronized (hasInitLock) {
            boolean oldValue = hasInit;
            if (hasInit != value) {
                hasInit = value;
            }
            return oldValue;
        }
    }

    public void release(Context context) {
        ImeLog.debug(TAG, "unInit mHasInit = " + hasInit);
        // Runs only if the flag was true; both caches are cleared, so readers get null until the
        // next init.
        if (swapHasInit(false)) {
            synchronized (cityLock) {
                cachedCity = null;
            }
            synchronized (locationLock) {
                cachedLocation = null;
            }
            ImeUtils.getOperationHandler().removeCallbacks(loadCityInfoTask);
            if (null != alarmManager){
                // The receiver is unregistered and the alarm cancelled with an identical
                // PendingIntent, then alarmManager is nulled.
                context.unregisterReceiver(alarmReceiver);
                PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_CODE,
                        new Intent(ALARM_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(sender);
                alarmManager = null;
            }
            removeLocationUpdates();
            // This also drops the pending 20 second timeout, since updates have just been removed.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public final void removeLocationUpdates() {
        // Exceptions from unregistering are swallowed, and a null locationManager means there is
        // nothing to remove.
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(networkLocationListener);
            }
        }
        catch (Exception e) {

        }
    }

    public static JoviLocationManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 从感知服务读取最近一次位置。
     */
    public static LocationInfo queryLastLocation(ContentResolver contentResolver) {
        long currentTime = System.currentTimeMillis();
        Cursor cursor = null;
        LocationInfo lastLocation = null;
        try {
            String[] selectionArgs = ImeUtils.toStringArray(currentTime);
            // Selects rows with eventTime at or before now, newest first; the limit appended to
            // the sort order returns at most one row.
            cursor = contentResolver.query(Uri.parse(AWARECONTEXT_LOCATION_URI),
                    null,
                    "eventTime <= ?",
                    selectionArgs,
                    "eventTime desc limit 1");
            // No row or any exception gives null, and the cursor is closed in every case.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                long eventTime = DEFAULT_EVENT_TIME;
                int index = cursor.getColumnIndex("eventTime");
                if (index >= 0) {
                    eventTime = cursor.getLong(index);
                }
                double lat = DEFAULT_LOCATION;
                index = cursor.getColumnIndex("lat");
                if (index >= 0) {
                    lat = cursor.getDouble(index);
                }

                double lon = DEFAULT_LOCATION;
                index = cursor.getColumnIndex("lon");
                if (index >= 0) {
                    lon = cursor.getDouble(index);
                }
                lastLocation = new LocationInfo(eventTime, lat, lon);
            }
        }
        catch (Exception e) {
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastLocation;
    }

    /**
     * 先取 GPS 的最后位置，取不到时再取网络位置。
     */
    public Location fetchLocation(Context context) {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        Location location = null;
        try {
            if (locationManager != null) {
                // With GPS on, its last fix wins and the network is the fallback; with GPS off,
                // only the network is tried. Exceptions leave null.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location == null) {
                        location = getNetworkLocation();
                    }
                }
                else {
                    location = getNetworkLocation();
                }
            }
        }
        catch (Exception e) {
            ImeLog.error(TAG, "getLocation error:" + e.getMessage());
        }
        return location;
    }

    /**
     * 根据城市名从资源文件查询城市编码，查到的结果会缓存。
     */
    public static int queryCityCode(Context context, String ftCity) {
        int cityCode = -1;
        // Null or empty names return -1 without touching the cache or the file.
        if (TextUtils.isEmpty(ftCity)) {
            return cityCode;
        }
        if (cityCodeCache.containsKey(ftCity)) {
            return cityCodeCache.get(ftCity);
        }
        // This only logs on the main thread; the asset is still read there synchronously.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ImeLog.error(TAG, "queryCityCode must in sub Thread!!");
        }
        AssetManager assetManager = null;
        Map<String, Integer> map = new ArrayMap<>();
        try {
            assetManager = context.getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    assetManager.open("lbscode/zone_pinyin_code.txt")));
            String line = "";
            // Each line is split on '&': the first field is the name and the second its integer
            // code, e.g. "abc&101" maps abc to 101. Lines with fewer fields are skipped. A
            // non-numeric code throws, which ends the loop but keeps what was read so far.
            while ((line = br.readLine()) != null) {
                String[] strs = line.trim().split("&");
                if (strs != null && strs.length > 1) {
                    map.put(strs[0], Integer.valueOf(strs[1]));
                }
            }
            br.close();
        }
        catch (Exception e) {
            ImeLog.error(TAG, "queryCityCodeFormFile error", e);
        }
        // The whole file is parsed on every miss, but only the requested name's code is cached, so
        // unknown names reread the file next time.
        cityCode = map.containsKey(ftCity) ? map.get(ftCity) : -1;
        if (cityCode != -1) {
            cityCodeCache.put(ftCity, cityCode);
        }
        return cityCode;
    }

    /**
     * Class initialisation runs once, on the first getInstance call, so every caller shares this
     * one instance.
     */
    private static final class InstanceHolder {
        private static final JoviLocationManager instance = new JoviLocationManager();
    }

    public static class CityInfo {
        /**
         * CityLookupTask keeps this default name when geocoding yields no locality.
         */
        public String name = DEFAULT_CITY;
        public int code = -1;

        public CityInfo(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public CityInfo() {
        }
    }

    private final class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the alarm action starts a lookup, and through scheduleLocationTask it runs 3
            // seconds later.
            if (ALARM_ACTION.equals(intent.getAction())) {
                ImeLog.debug(TAG, "Location Alarm receiver!!");
                scheduleLocationTask();
            }
        }
    }
}
