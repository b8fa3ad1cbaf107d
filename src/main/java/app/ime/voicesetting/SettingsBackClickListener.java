/*
 * Finishes the settings activity when its back view is clicked, after first passing the clicked
 * view to PluginAgent.onClick.
 */
package app.ime.voicesetting;

import android.view.View;

import com.vivo.ai.ime.setting.activity.SettingsActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class SettingsBackClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsBackClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        activity.finish();
    }
}
