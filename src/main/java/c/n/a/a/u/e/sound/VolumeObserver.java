/*
 * Listener registered by SoundManager. When the input sound setting changes, it reloads the sound
 * scale from settings into the shared volume cache.
 */
package c.n.a.a.u.e.sound;

import app.devicestate.DeviceStateManager;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;

public class VolumeObserver extends DeviceStateManager.StateListenerAdapter {
    public final SoundManager manager;

    public VolumeObserver(SoundManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInputSoundChanged(int inputSoundMode) {
        SoundManager.applyVolume(this.manager, ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getSoundScale());
    }
}
