/*
 * Backend for releases before API 26 that plays a two-entry timing pattern: 1 ms off, then on for
 * half the intensity, so 50 gives 25 ms.
 */
package c.n.a.a.u.e.vibrator.impl;

import android.os.Vibrator;

public class LegacyVibrator extends VibratorBase {
    public long[] pattern;

    public LegacyVibrator(Vibrator vibrator) {
        super(vibrator);
        this.pattern = new long[]{1, 25};
    }

    @Override
    public void vibrate(int intensity, boolean enabled) {
        Vibrator vibrator;
        if (enabled && (vibrator = this.vibrator) != null) {
            // The shared array's on-time is rewritten on each call, and repeat -1 plays the
            // pattern once.
            this.pattern[1] = intensity / 2;
            vibrator.cancel();
            this.vibrator.vibrate(this.pattern, -1);
        }
    }
}
