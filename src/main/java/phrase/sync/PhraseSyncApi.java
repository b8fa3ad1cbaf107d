/*
 * Declares an interface that adds no members to TaskLifecycle.
 */
package phrase.sync;

import app.net.weakref.TaskLifecycle;

public interface PhraseSyncApi extends TaskLifecycle {
}
