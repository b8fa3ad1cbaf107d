/*
 * Finishes the pad settings activity when its back view is clicked, after passing the clicked view
 * to PluginAgent.onClick, so the click is reported before the screen closes.
 */
package app.ime.voicesetting;

import android.view.View;

import com.vivo.ai.ime.setting.activity.PadSettingsActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class PadSettingsBackClickListener implements View.OnClickListener {
    public final PadSettingsActivity activity;

    public PadSettingsBackClickListener(PadSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        activity.finish();
    }
}
