/*
 * Marker interface giving common-phrase callbacks the TaskLifecycle contract without adding
 * members.
 */
package app.config.callback;

import app.net.weakref.TaskLifecycle;

public interface CommonPhraseCallback extends TaskLifecycle {
}
