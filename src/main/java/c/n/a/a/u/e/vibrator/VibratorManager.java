/*
 * Chooses one vibration backend at init from two system properties and the SDK level, then
 * forwards each vibrate call with the scale multiplied by 10. The scale is a static cache, -1
 * until read from the vibrateScale int setting, and init migrates it the same way SoundManager
 * migrates the volume.
 */
package c.n.a.a.u.e.vibrator;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.net.provider.BaseContentProvider;
import c.n.a.a.u.e.log.Logger;
import c.n.a.a.u.e.vibrator.impl.LegacyVibrator;
import c.n.a.a.u.e.vibrator.impl.OneShotVibrator;
import c.n.a.a.u.e.vibrator.impl.ProVibrator;
import c.n.a.a.u.e.vibrator.impl.VibratorBase;
import app.util.TextUtil;
import app.util3.SystemUtils;

import com.vivo.ai.ime.skin.ModuleApp;

public class VibratorManager extends BaseContentProvider implements VibratorListener {
    public static int vibrateScale = -1;
    public VibratorBase vibratorImpl;

    /**
     * Returns silently before init or when the scale is 0. Otherwise scale 5 reaches the backend
     * as intensity 50.
     */
    public void vibrate(int scale, boolean enabled) {
        VibratorBase vibratorBase = this.vibratorImpl;
        if (vibratorBase == null) {
            return;
        }
        if (scale == 0) {
            return;
        }
        vibratorBase.vibrate(scale * 10, enabled);
    }

    /**
     * Updates the static cache first, then writes the vibrateScale setting. The cache is not
     * locked, unlike the sound volume.
     */
    public void saveVibrateScale(int vibrate) {
        vibrateScale = vibrate;
        Logger.debug("VibratorManager", TextUtil.newBuilder("saveVibrator =").append(vibrateScale).toString());
        ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).setIntSetting("vibrateScale", vibrate);
    }

    public int readVibrateScale() {
        if (vibrateScale == -1) {
            vibrateScale = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("vibrateScale");
        }
        Logger.debug("VibratorManager", TextUtil.newBuilder("readVibrator =").append(vibrateScale).toString());
        return vibrateScale;
    }

    @Override
    public void init() {
        Vibrator vibrator = (Vibrator) ModuleApp.Companion.requireApp().getSystemService(Context.VIBRATOR_SERVICE);
        String lraSupport = SystemUtils.getSystemProperty("persist.vivo.support.lra");
        String soundVibrateSupport = SystemUtils.getSystemProperty("persist.vivo.support.sound.vibrate");
        // Both properties must read "1" after trimming to select the reflection-based backend.
        boolean supportsProVibration = "1".equals(lraSupport.trim()) && "1".equals(soundVibrateSupport.trim());
        boolean isOldVersion = false;
        if (supportsProVibration) {
            this.vibratorImpl = new ProVibrator(vibrator);
        } else if (Build.VERSION.SDK_INT >= 26) {
            this.vibratorImpl = new OneShotVibrator(vibrator);
        } else {
            this.vibratorImpl = new LegacyVibrator(vibrator);
        }
        // Above 10 the value is saved divided by 10, so 30 becomes 3. Otherwise an app version
        // code below 640 saves 0.
        int readVibrateScale = readVibrateScale();
        vibrateScale = readVibrateScale;
        if (readVibrateScale > 10) {
            saveVibrateScale(readVibrateScale / 10);
        } else {
            if (SystemUtils.getVersionCode(ModuleApp.Companion.requireApp()) < 640) {
                isOldVersion = true;
            }
            if (isOldVersion) {
                saveVibrateScale(0);
            }
        }
    }
}
