/*
 * Owns a SoundPool, a map from asset path to loaded sound ID, and a static volume cache shared by
 * every instance. Callers post PlayPathTask, PlayDefaultTask or ReloadDefaultTask to the loader
 * thread's otherHandler. Those tasks may store a volume, then call playByPath or playDefault,
 * which check canPlaySound before calling SoundPool.play. init builds the pool and migrates the
 * stored volume. stop unloads the sounds and releases the pool, so init must run again before
 * anything can play.
 */
package c.n.a.a.u.e.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.ArrayMap;

import app.devicestate.DeviceStateManager;
import app.ime.base.KeyboardApp;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.net.provider.BaseContentProvider;
import app.net.weakref.WeakListenerRegistry;
import c.n.a.a.u.e.log.Logger;
import app.thread.LoaderThreads;
import app.util3.AppLog;
import app.util3.SyncFlag;
import app.util3.SystemUtils;

import com.vivo.ai.ime.skin.ModuleApp;

import java.util.Map;

public class SoundManager extends BaseContentProvider implements SoundListener {
    /**
     * Volume scale shared by all instances, where -1 means not yet read and makes readVolume load
     * it from settings. Every read and write locks on the interned literal "SoundManager".
     */
    public static int volume = -1;
    /**
     * Key passed to initFlag's sync accessors in init and stop.
     */
    public static Object syncKey = new Object();
    public Context context;
    public SoundPool soundPool;
    public String defaultSoundPath;
    public boolean fallbackToDefault;
    /**
     * Path to SoundPool sound ID. playByPath and playDefault look up IDs here and only log when a
     * path is absent. stop unloads each ID and clears the map.
     */
    public Map<String, Integer> soundIds;
    public Map<String, Integer> pendingSoundIds;
    /**
     * init returns early unless getInverseSync(syncKey) is true and sets the flag true at its end.
     * stop returns early unless getSync(syncKey) is true and clears it first.
     */
    public SyncFlag initFlag;
    public DeviceStateManager.StateListenerAdapter volumeObserver;

    /**
     * Registers the volume observer right away, so setting changes reach the cache even before
     * init runs.
     */
    public SoundManager() {
        this.defaultSoundPath = "skin/default/sound/srf_1.ogg";
        this.fallbackToDefault = false;
        this.soundIds = new ArrayMap();
        this.pendingSoundIds = new ArrayMap();
        this.initFlag = new SyncFlag();
        this.volumeObserver = new VolumeObserver(this);
        DeviceStateManager.getInstance().addListener(this.volumeObserver);
    }

    /**
     * Static entry used by the tasks and VolumeObserver to overwrite the shared cache without
     * saving it.
     */
    public static void applyVolume(SoundManager soundManager, int vol) {
        soundManager.setVolumeValue(vol);
    }

    /**
     * Plays the sound loaded for path with equal left and right gain, priority 1, no loop and
     * normal rate. A path with no ID only logs a debug line.
     */
    public static void playByPath(SoundManager soundManager, String path, float vol) {
        // With fallbackToDefault set, the path and vol are ignored and the default sound is queued
        // at the cached volume.
        if (soundManager.fallbackToDefault) {
            soundManager.playDefaultAsync();
        } else if (soundManager.canPlaySound()) {
            Integer num = soundManager.soundIds.get(path);
            if (num == null) {
                AppLog.debug("SoundManager", "Sound not loaded. Must call #loadSound first.");
            } else {
                Logger.debug("SoundManager", "  playByPath(String path, float volume) ");
                SoundPool soundPool = soundManager.soundPool;
                if (soundPool != null) {
                    soundPool.play(num.intValue(), vol, vol, 1, 0, 1.0f);
                }
            }
        }
    }

    /**
     * Same flow as playByPath but for defaultSoundPath, with a missing ID logged as an error. No
     * sound plays unless the default path is in soundIds.
     */
    public static void playDefault(SoundManager soundManager, float vol) {
        if (soundManager.canPlaySound()) {
            Integer num = soundManager.soundIds.get(soundManager.defaultSoundPath);
            if (num == null) {
                AppLog.error("SoundManager", "Sound not loaded. Must call #loadSound first.");
            } else {
                Logger.debug("SoundManager", "  playDefault(float volume) " + vol);
                SoundPool soundPool = soundManager.soundPool;
                // Checked again after canPlaySound because stop sets this field to null.
                if (soundPool != null) {
                    soundPool.play(num.intValue(), vol, vol, 1, 0, 1.0f);
                }
            }
        }
    }

    /**
     * False when there is no pool, the cached volume is 0, a wired headset is on while music
     * plays, or Bluetooth SCO is on. The first call may load the volume from settings.
     */
    public final boolean canPlaySound() {
        if (this.soundPool == null) {
            Logger.debug("SoundManager", "mSoundPool is null =false");
            return false;
        } else if (readVolume() == 0) {
            Logger.debug("SoundManager", "readSoundVolume is 0 =false");
            return false;
        } else {
            // Example: a wired headset with no music playing and SCO off passes. The same headset
            // with music active blocks the sound.
            if (!(getAudioManager().isWiredHeadsetOn() && getAudioManager().isMusicActive()) && !getAudioManager().isBluetoothScoOn()) {
                Logger.debug("SoundManager", "canPlaySound = true");
                return true;
            }
            Logger.debug("SoundManager", " isWiredHeadSetOn\uff08\uff09 or  isBlueToothScoOn() =  false");
            return false;
        }
    }

    /**
     * Looked up from the KeyboardApp instance on each call, so canPlaySound may fetch it up to
     * three times.
     */
    public final AudioManager getAudioManager() {
        return (AudioManager) KeyboardApp.requireInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void init() {
        // With setSync(true) at the end, this stops a finished init from building a second pool.
        if (!this.initFlag.getInverseSync(syncKey)) {
            return;
        }
        this.context = ModuleApp.Companion.requireApp();
        int sdkInt = Build.VERSION.SDK_INT;
        // With setMaxStreams(3), starting a fourth concurrent sound makes SoundPool stop one of
        // the running streams.
        this.soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(new AudioAttributes.Builder().setContentType(2).setUsage(1).setLegacyStreamType(1).build()).build();
        // Migration: a stored value above 10 is saved divided by 10 with integer division, so 70
        // becomes 7 and 15 becomes 1. At 10 or below, an app version code under 640 saves 0.
        synchronized ("SoundManager") {
            int readVolume = readVolume();
            volume = readVolume;
            if (readVolume > 10) {
                saveVolume(readVolume / 10);
            } else if (SystemUtils.getVersionCode(ModuleApp.Companion.requireApp()) < 640) {
                saveVolume(0);
            }
        }
        DeviceStateManager.getInstance().addListener(this.volumeObserver);
        this.initFlag.setSync(syncKey, true);
    }

    @Override
    public void stop() {
        // The flag is cleared first, so a repeated stop returns at this check.
        if (!this.initFlag.getSync(syncKey)) {
            return;
        }
        this.initFlag.setSync(syncKey, false);
        WeakListenerRegistry weakListenerRegistry = this.listenerRegistry;
        if (weakListenerRegistry != null) {
            // Removes the KEY_SOUND_VOLUME_OBSERVER listener under every key held in the inherited
            // registry.
            for (String key : weakListenerRegistry.listenersByKey.keySet()) {
                unregisterListener(key, "KEY_SOUND_VOLUME_OBSERVER");
            }
        }
        // Every cached sound is unloaded before the pool is released.
        for (String path : this.soundIds.keySet()) {
            if (this.soundPool != null) {
                int soundId = this.soundIds.get(path).intValue();
                this.soundPool.unload(soundId);
            }
        }
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            // The callback is cleared and the pool released, and the field is nulled so
            // canPlaySound returns false until init builds a new pool.
            soundPool.setOnLoadCompleteListener(null);
            this.soundPool.release();
            this.soundPool = null;
        }
        Map<String, Integer> map2 = this.soundIds;
        if (map2 != null) {
            map2.clear();
        }
        Map<String, Integer> map3 = this.pendingSoundIds;
        if (map3 != null) {
            map3.clear();
        }
        this.soundIds.clear();
        this.pendingSoundIds.clear();
    }

    /**
     * Returns the cache, loading getSoundScale from settings while it is -1. The lock makes the
     * check and load atomic with respect to setVolumeValue.
     */
    public int readVolume() {
        int current;
        synchronized ("SoundManager") {
            if (volume == -1) {
                volume = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getSoundScale();
            }
            Logger.debug("SoundManager", "readSoundVolume =" + volume);
            current = volume;
        }
        return current;
    }

    /**
     * Changes only the in-memory cache. saveVolume also writes the setting.
     */
    public final void setVolumeValue(int vol) {
        synchronized ("SoundManager") {
            volume = vol;
        }
    }

    /**
     * Updates the cache and writes the scale through setSoundScale.
     */
    public void saveVolume(int vol) {
        setVolumeValue(vol);
        Logger.debug("SoundManager", "saveSoundVolume =" + vol);
        ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).setSoundScale(vol);
    }

    /**
     * Queues PlayPathTask, so the cache update and playback run on the loader thread in post order
     * rather than on the caller's thread.
     */
    public void playSound(String path, int vol) {
        Logger.debug("SoundManager", "playSound path == " + path + " volumn ==  " + vol);
        LoaderThreads.getInstance().otherHandler.post(new PlayPathTask(this, vol, path));
    }

    /**
     * Queues PlayDefaultTask, which both caches vol and plays the default sound at vol/10, so 5
     * gives a gain of 0.5.
     */
    public void setVolumeAsync(int vol) {
        LoaderThreads.getInstance().otherHandler.post(new PlayDefaultTask(this, vol));
    }

    /**
     * Plays the default sound at the current cached volume and leaves the cache unchanged.
     * playByPath uses this branch when fallbackToDefault is set.
     */
    public void playDefaultAsync() {
        LoaderThreads.getInstance().otherHandler.post(new ReloadDefaultTask(this));
    }
}
