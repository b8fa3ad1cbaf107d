/*
 * Runnable that stores the given volume in the manager's shared cache, then plays the default
 * sound using volume/10 as the SoundPool gain, so 7 plays at 0.7. Exceptions are logged, not
 * thrown.
 */
package c.n.a.a.u.e.sound;

import c.n.a.a.u.e.log.Logger;

public class PlayDefaultTask implements Runnable {
    public final SoundManager manager;
    public final int volume;

    public PlayDefaultTask(SoundManager manager, int volume) {
        this.manager = manager;
        this.volume = volume;
    }

    @Override
    public void run() {
        try {
            SoundManager.applyVolume(this.manager, this.volume);
            SoundManager.playDefault(this.manager, this.volume / 10.0f);
        } catch (Exception unused) {
            Logger.error("SoundManager", "playDefaultSound(final int volumn) Error not load sound");
        }
    }
}
