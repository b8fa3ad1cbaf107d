package app.ime.voicesetting;

import android.view.View;

import com.vivo.ai.ime.setting.activity.FuzzySettingActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class FuzzySettingBackListener implements View.OnClickListener {
    public final FuzzySettingActivity activity;

    public FuzzySettingBackListener(FuzzySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The click is reported to PluginAgent before the activity finishes.
        PluginAgent.onClick(view);
        activity.finish();
    }
}
