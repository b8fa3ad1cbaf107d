/*
 * Marker interface giving game phrase callbacks the TaskLifecycle contract, with no members of its
 * own.
 */
package app.phrase.game;

import app.net.weakref.TaskLifecycle;

public interface GamePhrasesCallback extends TaskLifecycle {
}
