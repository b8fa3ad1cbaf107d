/*
 * Base holding the system Vibrator that each backend drives in its own vibrate.
 */
package c.n.a.a.u.e.vibrator.impl;

import android.os.Vibrator;

public abstract class VibratorBase {

    public Vibrator vibrator;

    public VibratorBase(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    public abstract void vibrate(int intensity, boolean enabled);
}
