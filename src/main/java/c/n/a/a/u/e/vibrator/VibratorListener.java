/*
 * Marker interface that gives the vibrator manager the TaskLifecycle contract.
 */
package c.n.a.a.u.e.vibrator;

import app.net.weakref.TaskLifecycle;

public interface VibratorListener extends TaskLifecycle {
}
