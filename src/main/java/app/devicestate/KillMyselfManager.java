/*
 * Schedules an hourly alarm whose broadcast leads to a check that may end this app's processes.
 * init registers killReceiver and a repeating RTC alarm once, guarded by swapInitialized, and
 * release unregisters the receiver and cancels the alarm when init had set them up. canKillMyself
 * combines a minimum gap since the last recorded kill, a time-of-day window and the idle timeout
 * from DeviceStateManager; killMyselfProcess then stops the matching processes.
 */
package app.devicestate;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import app.storage.KeyValueStore;
import app.util3.AppConfig;
import app.util3.ImeLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KillMyselfManager {
    private final String TAG = "KillMyselfManager";
    /**
     * Static lock used only by swapInitialized to make reading and setting initialized atomic.
     */
    private static final Object LOCK = new Object();
    private AlarmManager alarmManager;
    private volatile boolean initialized = false;


    private static final class KillMyselfManagerHolder {
        private static final KillMyselfManager INSTANCE = new KillMyselfManager();

        private KillMyselfManagerHolder() {
        }
    }

    public static KillMyselfManager getInstance() {
        return KillMyselfManagerHolder.INSTANCE;
    }

    /**
     * Acts only on the first call; the alarm fires at the current time and then every hour, each
     * time delivering the kill action to killReceiver.
     */
    public void init(Context context) {
        ImeLog.debug(TAG, "init mHasInit = " + this.initialized);
        if (!swapInitialized(true) && this.alarmManager == null) {
            this.alarmManager = (AlarmManager) context.getSystemService("alarm");
            context.registerReceiver(this.killReceiver, new IntentFilter("com.vivo.ai.ime.framework.killmyself"));
            PendingIntent sender = PendingIntent.getBroadcast(context, 10088, new Intent("com.vivo.ai.ime.framework.killmyself"), PendingIntent.FLAG_UPDATE_CURRENT);
            this.alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, sender);
        }
    }

    /**
     * Acts only when init had run; cancel finds the alarm by matching request code 10088 and the
     * same action used in init.
     */
    public void release(Context context) {
        ImeLog.debug(TAG, "unInit mHasInit = " + this.initialized);
        if (swapInitialized(false) && this.alarmManager != null) {
            context.unregisterReceiver(this.killReceiver);
            PendingIntent sender = PendingIntent.getBroadcast(context, 10088, new Intent("com.vivo.ai.ime.framework.killmyself"), 134217728);
            this.alarmManager.cancel(sender);
            this.alarmManager = null;
        }
    }

    /**
     * Returns the previous flag and stores init, so release passing false gets true only after a
     * successful init.
     */
    private boolean swapInitialized(boolean init) {
        boolean result;
        synchronized (LOCK) {
            result = this.initialized;
            if (this.initialized != init) {
                this.initialized = init;
            }
        }
        return result;
    }

    private final BroadcastReceiver killReceiver = new KillMyselfReceiver(this);

    // Allowed between 01:00 and 04:00, at least 21 hours after the last kill, once the IME has been idle long enough
    public static boolean canKillMyself() {
        boolean satisfyApp;
        boolean satisfy;
        KeyValueStore keyValueStore = KeyValueStore.INSTANCE;
        // A missing tag defaults to 0, so before the first recorded kill the interval check always
        // passes.
        long killTimeTag = keyValueStore.getLong("kill_time_tag", Long.valueOf(0L));
        // E.g. a kill recorded at 02:00 passes this check again from 23:00 the next day, in time
        // for that night's window.
        boolean satisfyKillInterval = System.currentTimeMillis() - killTimeTag >= 75600000;
        if (satisfyKillInterval) {
            // Formatting to HH:mm and parsing back drops the date and seconds, so all three Dates
            // share one reference day and compare by time of day alone.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date minCheckTime = null;
            Date maxCheckTime = null;
            Date nowTime = null;
            try {
                String nowTimeStr = sdf.format(new Date());
                nowTime = sdf.parse(nowTimeStr);
                String startTimeStr = "01:00";
                minCheckTime = sdf.parse(startTimeStr);
                String endTimeStr = "04:00";
                maxCheckTime = sdf.parse(endTimeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nowTime);
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.setTime(minCheckTime);
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.setTime(maxCheckTime);
            // Both comparisons are strict at minute precision: 01:00 and 04:00 themselves fail,
            // 01:01 through 03:59 pass; e.g. 02:30 passes.
            satisfy = calendar.after(minCalendar) && calendar.before(maxCalendar);
        } else {
            satisfy = false;
        }
        // The idle check is evaluated even when the time check failed, so both results appear in
        // the log.
        satisfyApp = DeviceStateManager.getInstance().isIdleTimeout();
        ImeLog.debug("KillMyselfManager", "canKillMyself satisfyTime = " + satisfy + ", satisfyApp = " + satisfyApp);
        return satisfy && satisfyApp;
    }

    // Kills the other processes of this app first, then the current one
    public static void killMyselfProcess(Context context) {
        // A process matches when its name contains the package name, so names with a suffix after
        // the package match as well.
        List<ActivityManager.RunningAppProcessInfo> procInfo = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : procInfo) {
            if (info.processName != null && info.processName.contains(AppConfig.PACKAGE_NAME)) {
                ImeLog.info("KillMyselfManager", "killMyselfProcess name = " + info.processName);
                // The own pid is skipped here so the loop can finish with the other processes
                // before the current one is ended.
                if (info.pid != Process.myPid()) {
                    Process.killProcess(info.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
