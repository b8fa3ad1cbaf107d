package app.ime.voicesetting;

import android.view.View;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class VoiceSettingBackListener implements View.OnClickListener {
    public final VoiceSettingActivity activity;

    public VoiceSettingBackListener(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The click is reported to PluginAgent before the activity finishes.
        PluginAgent.onClick(view);
        activity.finish();
    }
}
