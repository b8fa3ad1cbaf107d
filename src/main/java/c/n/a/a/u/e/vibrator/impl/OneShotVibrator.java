/*
 * API 26+ backend that cancels any running vibration and then plays one one-shot effect at
 * amplitude 254. The effect lasts half the intensity plus 30 ms, so intensity 50 gives 55 ms and
 * intensity 10 gives 35 ms.
 */
package c.n.a.a.u.e.vibrator.impl;

import android.os.VibrationEffect;
import android.os.Vibrator;

import app.util.TextUtil;

public class OneShotVibrator extends VibratorBase {
    public OneShotVibrator(Vibrator vibrator) {
        super(vibrator);
    }

    @Override
    public void vibrate(int intensity, boolean enabled) {
        if (enabled) {
            int duration = intensity / 2;
            TextUtil.logIntConcat("time=", duration, "ImeVibrator");
            Vibrator vibrator2 = this.vibrator;
            if (vibrator2 != null) {
                vibrator2.cancel();
                this.vibrator.vibrate(VibrationEffect.createOneShot(duration + 30, 254));
            }
        }
    }
}
