package app.ime.voicesetting;

import android.view.View;

import com.vivo.ai.ime.setting.activity.HandwritingSettingsActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class HandwritingSettingsBackListener implements View.OnClickListener {
    public final HandwritingSettingsActivity activity;

    public HandwritingSettingsBackListener(HandwritingSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The click is reported to PluginAgent before the activity finishes.
        PluginAgent.onClick(view);
        activity.finish();
    }
}
