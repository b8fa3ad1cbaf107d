/*
 * Finishes the about-settings activity when its back view is clicked, first handing the clicked
 * view to PluginAgent.onClick and then calling finish on the stored activity.
 */
package app.ime.voicesetting;

import android.view.View;

import com.vivo.ai.ime.setting.activity.AboutSettingActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class AboutBackClickListener implements View.OnClickListener {
    public final AboutSettingActivity activity;

    public AboutBackClickListener(AboutSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        activity.finish();
    }
}
