/*
 * Animation manager contract: a TaskLifecycle with no members of its own.
 */
package app.skin.animation2;

import app.net.weakref.TaskLifecycle;

public interface AnimationManagerApi extends TaskLifecycle {

}
