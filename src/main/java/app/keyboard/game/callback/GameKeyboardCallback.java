/*
 * Marker interface giving game keyboard callbacks the TaskLifecycle contract, adding no members of
 * its own.
 */
package app.keyboard.game.callback;

import app.net.weakref.TaskLifecycle;

public interface GameKeyboardCallback extends TaskLifecycle {
}
