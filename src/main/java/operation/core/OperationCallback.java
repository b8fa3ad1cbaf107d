/*
 * Adds to TaskLifecycle one hook that starts the query requests at once.
 */
package operation.core;

import app.net.weakref.TaskLifecycle;

public interface OperationCallback extends TaskLifecycle {
    void startQueryRequest();
}
