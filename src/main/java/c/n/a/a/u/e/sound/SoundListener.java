/*
 * Marker interface that gives the sound manager the TaskLifecycle contract.
 */
package c.n.a.a.u.e.sound;

import app.net.weakref.TaskLifecycle;

public interface SoundListener extends TaskLifecycle {

    public interface Callback2 {
    }
}
