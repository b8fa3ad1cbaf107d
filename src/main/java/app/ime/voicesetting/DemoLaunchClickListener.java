/*
 * Counts clicks on a core-version view and, once the demo flag is on and at least ten clicks have
 * been counted, starts the demo MainActivity of this package in a new task.
 */
package app.ime.voicesetting;

import android.content.Intent;
import android.view.View;

import com.vivo.ai.ime.setting.activity.CoreVersionActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import app.util3.AppConfig;

public class DemoLaunchClickListener implements View.OnClickListener {
    public final CoreVersionActivity activity;

    public DemoLaunchClickListener(CoreVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        // The first click resets the counter to zero and marks counting as started. For example,
        // the tenth click after that brings the count to 10 and launches the demo, and each later
        // click launches it again, because the count is not reset here.
        if (!CoreVersionActivity.isClickHandled(activity)) {
            CoreVersionActivity.setClickCount(activity, 0);
            CoreVersionActivity.setClickHandled(activity, true);
        }
        CoreVersionActivity.incrementClickCount(activity);
        if (AppConfig.demoEnabled && CoreVersionActivity.getClickCount(activity) >= 10) {
            Intent intent = new Intent();
            intent.setClassName(activity.getPackageName(), "com.vivo.vinput.service.demo.MainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
