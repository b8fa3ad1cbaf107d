/*
 * Runnable that stores the volume, then plays the sound loaded for the path at volume/10 gain. If
 * that throws, it plays the default sound at the same gain, outside any try, so a second failure
 * propagates.
 */
package c.n.a.a.u.e.sound;

public class PlayPathTask implements Runnable {
    public final SoundManager manager;
    public final int volume;
    public final String path;

    public PlayPathTask(SoundManager manager, int volume, String path) {
        this.manager = manager;
        this.volume = volume;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            SoundManager.applyVolume(this.manager, this.volume);
            SoundManager.playByPath(this.manager, this.path, this.volume / 10.0f);
        } catch (Exception unused) {
            SoundManager.playDefault(this.manager, this.volume / 10.0f);
        }
    }
}
