/*
 * Declares observer add and remove by source, plus the pause, resume and stop notification hooks.
 */
package app.ime.impl.base;

import app.data.source.Source;
import app.net.weakref.TaskLifecycle;

public interface DataManager extends TaskLifecycle {

    void  removeObserver(Source<?> source);

    void onPause();

    void addObserver(Source<?> source);

    void onResume();

    void onStop();
}
