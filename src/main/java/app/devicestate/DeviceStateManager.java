/*
 * Keeps one process-wide snapshot of device and input-method state (charging, screen, orientation,
 * foreground, IME visibility and several system settings) and tells registered StateListener
 * objects when a tracked value changes. init first reads every value through loadInitialState,
 * then on its first call registers a power and screen receiver, content observers for settings
 * keys, a process lifecycle observer and a daily repeating alarm, so later changes arrive through
 * those callbacks. The update methods store a new value only when it differs, and those backing
 * listener callbacks notify every listener only then. Screen and foreground changes also recompute
 * idleSince, which isIdleTimeout compares with checkIntervalMillis.
 */
package app.devicestate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.provider.Settings;

import app.storage.KeyValueStore;
import app.util.TextUtil;
import app.util3.ImeLog;
import app.util3.ReflectionUtils;
import app.util3.SystemUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.vivo.provider.VivoSettings;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备状态管理
 * foreground 只有IME的生命周期，和IME输入
 */
public class DeviceStateManager {
    private static final String TAG = "JoviDeviceStateManager";
    /**
     * Static lock used only by swapInitialized to make the read-and-set of initialized atomic.
     */
    private static final Object LOCK = new Object();
    /**
     * 3,600,000 ms is one hour, the idle time isIdleTimeout requires.
     */
    private long checkIntervalMillis = 3600000;

    private AlarmManager alarmManager;
    private boolean initialized = false;

    //device state
    private volatile boolean registered = false;
    public volatile boolean isCharging = false;
    private volatile boolean screenOn = false;
    public volatile boolean isLandscape = false;
    public volatile boolean nightModeAvailable = false;
    /**
     * Set only on the first init; observers and the lazy getters do nothing while it is null or
     * its context has been cleared.
     */
    public WeakReference<Context> contextRef = null;
    /** The last orientation the application saw (IMEApp.onConfigurationChanged). */
    public int reserved = 0;

    //IME Lifecycle
    private volatile boolean stopped = false;
    public volatile boolean imeVisible = false;
    public volatile boolean foreground = false;
    private int startCount = 0;

    //android setting
    private long idleSince = 0L;
    private volatile boolean nightMode = false;
    private volatile boolean oneHandSetting = false;
    public volatile boolean imeOneHandMode = false;
    private volatile boolean bootUp = false;
    public volatile int inputSound = 0;
    private volatile boolean multiWindow = false;
    /**
     * These int markers are -1 until the setting is first read, then 1 or 0; isNightMode and
     * isBootUp treat -1 as a cue to read the setting lazily.
     */
    private int nightModeSetting = -1;
    public int imeOneHandSetting = -1;
    private int bootUpSetting = -1;
    public int inputSoundSetting = -1;

    /**
     * Maps the four actions registered in init onto updateCharging and updateScreenState; any
     * other action is logged and ignored.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImeLog.debug(TAG, "onReceive intent = " + intent.getAction());
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                DeviceStateManager.this.updateCharging(true);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                DeviceStateManager.this.updateCharging(false);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                DeviceStateManager.this.updateScreenState(false);
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                DeviceStateManager.this.updateScreenState(true);
            }
        }
    };

    /**
     * Notification loops iterate a snapshot of this list, so a listener may add or remove
     * listeners inside its callback without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList();

    /**
     * Listeners hear the visibility change first, then foreground is recomputed as stopped ||
     * imeVisible; e.g. hiding the IME while stopped is false drops foreground to false, which can
     * start the idle clock.
     */
    public final void updateImeVisible(boolean show) {
        TextUtil.logBool("updateImeVisible newShow = ", show, TAG);
        if (this.imeVisible != show) {
            this.imeVisible = show;
            for (StateListener listener : this.listeners) {
                listener.onImeVisibleChanged(this.imeVisible);
            }
            updateForeground(this.stopped || this.imeVisible);
        }
    }

    /**
     * Goes through the same updater as keyboardObserver, so the next change of that setting
     * overwrites this value; no listener is notified.
     */
    public void setImeOneHandMode(boolean oneHand) {
        updateImeOneHandModeSetting(oneHand);
    }

    public void setInputSound(int rawValue) {
        updateInputSoundSetting(rawValue);
    }

    /**
     * Re-reads the keyboard setting from the system instead of taking a caller value.
     */
    public void refreshImeOneHandMode(Context context) {
        updateImeOneHandModeSetting(SystemUtils.isVivoKeyboardEnabled(context));
    }

    public void updateLandscape(boolean landscape) {
        TextUtil.logBool("updateLandscape newLandscape = ", landscape, TAG);
        if (this.isLandscape != landscape) {
            this.isLandscape = landscape;
            for (StateListener listener : this.listeners) {
                listener.onLandscapeChanged(this.isLandscape);
            }
        }
    }

    /**
     * After notifying, idleSince is recomputed: the screen turning off while not in foreground
     * starts the idle clock, and turning on clears it.
     */
    private void updateScreenState(boolean screen) {
        TextUtil.logBool("updateScreen newScreenOn = ", screen, TAG);
        if (this.screenOn != screen) {
            this.screenOn = screen;
            for (StateListener listener : this.listeners) {
                listener.onScreenChanged(this.screenOn);
            }
            updateIdleTime();
        }
    }

    public void updateCharging(boolean charging) {
        TextUtil.logBool("updateCharging newCharging = ", charging, TAG);
        if (this.isCharging != charging) {
            this.isCharging = charging;
            for (StateListener listener : this.listeners) {
                listener.onChargingChanged(this.isCharging);
            }
        }
    }

    // Idle time starts when the IME is in background and the screen is off
    private void updateIdleTime() {
        // Only runs when screenOn or foreground actually changes; e.g. screen off at time T with
        // foreground false sets idleSince to T, and any later switch of either to true resets it
        // to 0.
        if(this.foreground || this.screenOn){
            this.idleSince = 0;
        } else {
            this.idleSince = System.currentTimeMillis();
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when this class is first used by getInstance or get,
     * and class initialization makes that creation thread-safe.
     */
    private static final class DeviceStateManagerHolder {
        private static final DeviceStateManager INSTANCE = new DeviceStateManager();

        private DeviceStateManagerHolder() {
        }
    }

    public static DeviceStateManager getInstance() {
        return DeviceStateManagerHolder.INSTANCE;
    }

    /**
     * Same instance as getInstance.
     */
    public static DeviceStateManager get() {
        return DeviceStateManagerHolder.INSTANCE;
    }

    private DeviceStateManager() {
    }

    /**
     * Reads each value straight from the system and passes it through the update methods, so
     * listeners already registered are notified of any value that differs from the field defaults;
     * runs on every init call.
     */
    public void loadInitialState(Context context) {
        this.nightModeAvailable = ReflectionUtils.isFeatureSupported();
        updateScreenState(SystemUtils.isScreenOn(context));
        // Registering a null receiver only returns the current sticky battery intent, which can be
        // null, and registers nothing.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        boolean charging = false;
        int status = batteryStatus == null ? -1 : batteryStatus.getIntExtra("status", -1);
        // Only BATTERY_STATUS_CHARGING counts; a full or discharging battery, or a missing
        // intent (-1), counts as not charging.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            charging = true;
        }
        updateCharging(charging);
        // Any orientation other than landscape, including undefined, counts as not landscape.
        updateLandscape(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // When the feature is absent, nightModeSetting stays -1 and isNightMode reads the setting
        // lazily on its first call.
        if (this.nightModeAvailable) {
            updateNightModeSetting(SystemUtils.isNightModeUsed(context));
        }
        updateInputSoundSetting(SystemUtils.getBbkInputMethodSound(context));
        updateBootUpSetting(SystemUtils.isDeviceNotProvisioned(context));
        updateOneHandSetting(SystemUtils.isOneHandModeOn(context));
        updateImeOneHandModeSetting(SystemUtils.isVivoKeyboardEnabled(context));
    }

    /**
     * loadInitialState refreshes the snapshot on every call, while the block below registers
     * callbacks only once per process.
     */
    public void init(Context context) {
        ImeLog.debug(TAG, "init mHasInit = " + this.initialized);
        loadInitialState(context);
        // swapInitialized returns the previous flag and sets it to true, so only the first caller
        // sees false and enters this block.
        if (!swapInitialized(true)) {
            // A weak reference so the singleton does not keep the passed context alive; callbacks
            // skip their work once it is cleared.
            this.contextRef = new WeakReference<>(context);
            if (!this.registered) {
                this.registered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
                filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
                filter.addAction("android.intent.action.SCREEN_OFF");
                filter.addAction("android.intent.action.SCREEN_ON");
                context.registerReceiver(this.screenReceiver, filter);
                if (this.nightModeAvailable) {
                    // The night mode key is observed only when the feature is available; true also
                    // reports changes to descendant URIs.
                    context.getContentResolver().registerContentObserver(Settings.System.getUriFor("vivo_nightmode_used"), true, this.nightModeObserver);
                }
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor(VivoSettings.System.BBK_INPUT_METHOD_SOUND), true, this.inputSoundObserver);
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor(VivoSettings.System.ONE_HAND), true, this.oneHandObserver);
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor(VivoSettings.System.VIVO_KEYBOARD), true, this.keyboardObserver);
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor("device_provisioned"), true, this.provisionedObserver);
                context.getContentResolver().registerContentObserver(Settings.System.getUriFor("in_multi_window"), true, this.multiWindowObserver);
                // Feeds process start and stop events into stopped and foreground via
                // lifecycleObserver.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(this.lifecycleObserver);
                if (this.alarmManager == null) {
                    this.alarmManager = (AlarmManager) context.getSystemService("alarm");
                    context.registerReceiver(this.alarmReceiver, new IntentFilter("com.vivo.ai.ime.framework.joviime"));
                    PendingIntent sender = PendingIntent.getBroadcast(context, 1009, new Intent("com.vivo.ai.ime.framework.joviime"), 134217728);
                    // Repeats every 86,400,000 ms (24 hours) with the first trigger at the current
                    // time, so alarmReceiver runs soon after init.
                    this.alarmManager.setRepeating(1, System.currentTimeMillis(), 86400000L, sender);
                }
            }
        }
    }

    /**
     * Test-and-set under LOCK: returns the old value and stores init; e.g. the first call with
     * true returns false, every later one returns true.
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

    /**
     * Callbacks run synchronously on the thread that calls the matching update method, inside its
     * loop.
     */
    public interface StateListener {
        void onChargingChanged(boolean charging);
        void onForegroundChanged(boolean foreground);
        void onImeVisibleChanged(boolean visible);
        void onInputSoundChanged(int inputSound);
        void onLandscapeChanged(boolean landscape);
        void onModeChanged(int i);
        void onNightModeChanged(boolean nightMode);
        void onScreenChanged(boolean screen);
    }

    /**
     * Empty implementations so a listener overrides only the callbacks it needs.
     */
    public static class StateListenerAdapter implements StateListener {
        @Override
        public void onChargingChanged(boolean charging) {
        }

        @Override
        public void onForegroundChanged(boolean foreground) {
        }

        @Override
        public void onImeVisibleChanged(boolean visible) {
        }

        @Override
        public void onInputSoundChanged(int inputSound) {
        }

        @Override
        public void onLandscapeChanged(boolean landscape) {
        }

        @Override
        public void onScreenChanged(boolean screen) {
        }

        @Override
        public void onModeChanged(int nightMode) {
        }

        @Override
        public void onNightModeChanged(boolean nightMode) {
        }
    }

    /**
     * A listener already present is not added again, so each one is notified once per change.
     */
    public void addListener(StateListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removing an absent listener does nothing.
     */
    public void removeListener(StateListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Reads the setting once when it was never read and a context is still reachable; otherwise
     * returns the cached value, which is false until something sets it.
     */
    public boolean isNightMode() {
        if (this.nightModeSetting == -1 && this.contextRef != null) {
            Context context = this.contextRef.get();
            if (context != null) {
                updateNightModeSetting(SystemUtils.isNightModeUsed(context));
            }
        }
        return this.nightMode;
    }

    /**
     * The marker is set on every call, even when the value is unchanged, so after one read
     * isNightMode stops reading the setting itself.
     */
    private void updateNightModeSetting(boolean newNightMode) {
        TextUtil.logBool("updateNightModeSetting newValue = ", newNightMode, TAG);
        this.nightModeSetting = newNightMode ? 1 : 0;
        if (this.nightMode != newNightMode) {
            this.nightMode = newNightMode;
            for (StateListener listener : this.listeners) {
                listener.onNightModeChanged(this.nightMode);
            }
        }
    }

    /**
     * Stored only; no listener callback exists for this value.
     */
    private void updateOneHandSetting(boolean oneHand) {
        TextUtil.logBool("updateOneHandSetting newValue = ", oneHand, TAG);
        if (this.oneHandSetting != oneHand) {
            this.oneHandSetting = oneHand;
        }
    }

    /**
     * Records the marker as 1 or 0 and caches the flag without notifying listeners.
     */
    private void updateImeOneHandModeSetting(boolean oneHand) {
        TextUtil.logBool("updateImeOneHandModeSetting newValue = ", oneHand, TAG);
        this.imeOneHandSetting = oneHand ? 1 : 0;
        if (this.imeOneHandMode != oneHand) {
            this.imeOneHandMode = oneHand;
        }
    }

    /**
     * bootUp holds the value of SystemUtils.isDeviceNotProvisioned as read by the caller.
     */
    private void updateBootUpSetting(boolean bootUp) {
        TextUtil.logBool("updateBootUpSetting newValue = ", bootUp, TAG);
        this.bootUpSetting = bootUp ? 1 : 0;
        if (this.bootUp != bootUp) {
            this.bootUp = bootUp;
        }
    }

    /**
     * Same lazy pattern as isNightMode: reads once if the marker is still -1 and a context is
     * reachable.
     */
    public boolean isBootUp() {
        if (this.bootUpSetting == -1 && this.contextRef != null) {
            Context context = this.contextRef.get();
            if (context != null) {
                updateBootUpSetting(SystemUtils.isDeviceNotProvisioned(context));
            }
        }
        return this.bootUp;
    }

    /**
     * The marker collapses the raw value while listeners get the raw one; e.g. raw 2 sets the
     * marker to 1 and, if inputSound was not already 2, sends 2 to every listener; raw 0 sets the
     * marker to 0.
     */
    private void updateInputSoundSetting(int rawValue) {
        TextUtil.logIntConcat("updateInputSoundSetting newValue = ", rawValue, TAG);
        this.inputSoundSetting = rawValue > 0 ? 1 : 0;
        if (this.inputSound != rawValue) {
            this.inputSound = rawValue;
            for (StateListener listener : this.listeners) {
                listener.onInputSoundChanged(this.inputSound);
            }
        }
    }

    private void updateMultiWindowSetting(boolean value) {
        TextUtil.logBool("updateMultiWindowModeSetting newValue = ", value, TAG);
        if (this.multiWindow != value) {
            this.multiWindow = value;
        }
    }

    /**
     * E.g. idleSince 1,000,000 and now 4,600,000 gives a difference of 3,600,000, which meets the
     * one-hour interval, so true; an idleSince of 0 always gives false.
     */
    public boolean isIdleTimeout() {
        long curTime = System.currentTimeMillis();
        return this.idleSince != 0 && curTime - this.idleSince >= this.checkIntervalMillis;
    }

    /**
     * Each daily alarm stores the current time under user_unlock_tag in KeyValueStore.
     */
    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImeLog.debug(TAG, "onReceive intent = " + intent.getAction());
            if ("com.vivo.ai.ime.framework.joviime".equals(intent.getAction())) {
                KeyValueStore.INSTANCE.storage.store("user_unlock_tag", System.currentTimeMillis());
            }
        }
    };

    /**
     * new Handler() binds to the Looper of the thread that constructs the singleton, so this and
     * the other observers run their onChange there; each re-reads its setting through contextRef
     * and skips work once the context is gone.
     */
    private final ContentObserver nightModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            ImeLog.debug(TAG, "onChange " + uri);
            WeakReference<Context> ref = DeviceStateManager.this.contextRef;
            Context context = ref == null ? null : ref.get();
            if (context != null) {
                DeviceStateManager.this.updateNightModeSetting(SystemUtils.isNightModeUsed(context));
            }
        }
    };

    /**
     * Refreshes oneHandSetting only; no listener is told.
     */
    private final ContentObserver oneHandObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            ImeLog.debug(TAG, "onChange " + uri);
            WeakReference<Context> ref = DeviceStateManager.this.contextRef;
            Context context = ref == null ? null : ref.get();
            if (context != null) {
                DeviceStateManager.this.updateOneHandSetting(SystemUtils.isOneHandModeOn(context));
            }
        }
    };

    /**
     * Refreshes the input sound value, which notifies listeners when the raw value changed.
     */
    private final ContentObserver inputSoundObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            ImeLog.debug(TAG, "onChange " + uri);
            WeakReference<Context> ref = DeviceStateManager.this.contextRef;
            Context context = ref == null ? null : ref.get();
            if (context != null) {
                DeviceStateManager.this.updateInputSoundSetting(SystemUtils.getBbkInputMethodSound(context));
            }
        }
    };

    /**
     * Refreshes the IME one-hand flag and its marker from the keyboard setting.
     */
    private final ContentObserver keyboardObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            ImeLog.debug(TAG, "onChange " + uri);
            WeakReference<Context> ref = DeviceStateManager.this.contextRef;
            Context context = ref == null ? null : ref.get();
            if (context != null) {
                DeviceStateManager.this.updateImeOneHandModeSetting(SystemUtils.isVivoKeyboardEnabled(context));
            }
        }
    };

    /**
     * Refreshes bootUp and its marker, which makes isBootUp skip its own lazy read.
     */
    private final ContentObserver provisionedObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            ImeLog.debug(TAG, "onChange " + uri);
            WeakReference<Context> ref = DeviceStateManager.this.contextRef;
            Context context = ref == null ? null : ref.get();
            if (context != null) {
                DeviceStateManager.this.updateBootUpSetting(SystemUtils.isDeviceNotProvisioned(context));
            }
        }
    };

    /**
     * Refreshes the multiWindow flag, which is stored without notifying anyone.
     */
    private final ContentObserver multiWindowObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            ImeLog.debug(TAG, "onChange " + uri);
            WeakReference<Context> ref = DeviceStateManager.this.contextRef;
            Context context = ref == null ? null : ref.get();
            if (context != null) {
                DeviceStateManager.this.updateMultiWindowSetting(SystemUtils.isInMultiWindow(context));
            }
        }
    };

    // Foreground stays on while the process is started or the IME window is visible
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        // stopped is true from ON_START until ON_STOP, and updateImeVisible reads it the same way;
        // after a stop foreground falls back to imeVisible, so a visible IME keeps it true.
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onBackground() {
            DeviceStateManager.this.stopped = false;
            DeviceStateManager.this.updateForeground(DeviceStateManager.this.stopped || DeviceStateManager.this.imeVisible);
        }

        // Any process start forces foreground to true regardless of IME visibility.
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onForeground() {
            DeviceStateManager.this.stopped = true;
            DeviceStateManager.this.updateForeground(true);
        }
    };

    /**
     * Listeners are notified before idleSince is recomputed; leaving foreground with the screen
     * off starts the idle clock, entering it clears the clock.
     */
    private void updateForeground(boolean foreground) {
        TextUtil.logBool("updateForeground newForeground = ", foreground, TAG);
        if (this.foreground != foreground) {
            this.foreground = foreground;
            for (StateListener listener : this.listeners) {
                listener.onForegroundChanged(this.foreground);
            }
            updateIdleTime();
        }
    }
}
