package app.lifecycle.plugin;

import android.app.Application;

/**
 * Adds no methods; it only names the standard activity lifecycle callbacks for this package.
 */
public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {

}
