/*
 * Forwards each of the seven standard activity lifecycle callbacks unchanged to the matching
 * static method on PluginAgent, passing the activity and any Bundle straight through. It keeps no
 * state and does no filtering, so PluginAgent sees every reported activity in the order the
 * framework delivers the callbacks. The pre- and post- callbacks of the interface are not
 * overridden, so their empty defaults apply.
 */
package app.lifecycle.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.ai.ime.vcodeless.PluginAgent;

public class PluginLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PluginAgent.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PluginAgent.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PluginAgent.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PluginAgent.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        PluginAgent.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // outState is passed as received, so anything PluginAgent writes into it is saved with the
        // activity's instance state.
        PluginAgent.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PluginAgent.onActivityDestroyed(activity);
    }
}
