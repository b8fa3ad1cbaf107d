/*
 * Marker interface that gives SkinEngine the TaskLifecycle contract and adds no methods of its
 * own.
 */
package app.skin.engine;

import app.net.weakref.TaskLifecycle;

public interface SkinCallback extends TaskLifecycle {

}
