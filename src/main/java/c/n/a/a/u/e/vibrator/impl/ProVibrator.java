/*
 * Backend for devices whose system properties report pro vibration support. It reaches methods on
 * the system Vibrator's runtime class by reflection, first calling cancelVibPro and then
 * vibratorPro with an effect ID. Each step has its own catch, so a failed cancel still lets
 * vibratorPro run.
 */
package c.n.a.a.u.e.vibrator.impl;

import android.os.Vibrator;

import app.ime.base.KeyboardApp;
import app.util3.AppLog;

import java.lang.reflect.Method;

public class ProVibrator extends VibratorBase {
    public ProVibrator(Vibrator vibrator) {
        super(vibrator);
    }

    @Override
    public void vibrate(int intensity, boolean enabled) {
        // Intensity arrives as scale times 10 from VibratorManager, so any positive scale passes
        // this check.
        if (intensity > 1 && enabled) {
            // Example: scale 5 gives intensity 50 and effect ID 145, and scale 10 gives 150.
            int effectId = 140 + (intensity / 10);
            // Vendor-specific vibrator methods are reached through reflection
            Vibrator vibrator = KeyboardApp.requireInstance().getSystemService(Vibrator.class);
            Class<?> cls = vibrator.getClass();
            try {
                Method declaredMethod = cls.getDeclaredMethod("cancelVibPro", String.class, Boolean.class);
                if (declaredMethod != null) {
                    declaredMethod.invoke(vibrator);
                }
            } catch (Exception unused) {
                AppLog.error("ImeVibrator", "cancelVibPro error");
            }
            Vibrator vibrator2 = KeyboardApp.requireInstance().getSystemService(Vibrator.class);
            Class<?> cls2 = vibrator2.getClass();
            try {
                // Looked up as (int, long, int). The -1 arguments are boxed to Integer and widened
                // to long where the parameter needs it, and the returned Long is dropped.
                Method declaredMethod2 = cls2.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
                if (declaredMethod2 != null) {
                    ((Long) declaredMethod2.invoke(vibrator2, Integer.valueOf(effectId), -1, -1)).longValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
