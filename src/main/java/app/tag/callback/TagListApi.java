/*
 * Gives the tag fetcher the task lifecycle contract and adds no methods of its own.
 */
package app.tag.callback;

import app.net.weakref.TaskLifecycle;

public interface TagListApi extends TaskLifecycle {
}
