/*
 * Runnable that plays the default sound at the manager's current cached volume divided by 10,
 * without changing the cache. Exceptions are logged, not thrown.
 */
package c.n.a.a.u.e.sound;

import c.n.a.a.u.e.log.Logger;

public class ReloadDefaultTask implements Runnable {
    public final SoundManager manager;

    public ReloadDefaultTask(SoundManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            SoundManager.playDefault(this.manager, this.manager.readVolume() / 10.0f);
        } catch (Exception unused) {
            Logger.error("SoundManager", "playDefaultSound(final int volumn) Error not load sound");
        }
    }
}
