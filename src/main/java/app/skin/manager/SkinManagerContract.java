/*
 * Marker interface adding nothing beyond TaskLifecycle for the skin manager.
 */
package app.skin.manager;

import app.net.weakref.TaskLifecycle;

public interface SkinManagerContract extends TaskLifecycle {
}
