/*
 * Declares an interface that adds no members to TaskLifecycle.
 */
package elvovel.request;

import app.net.weakref.TaskLifecycle;

public interface ElvoVelApi extends TaskLifecycle {

}
