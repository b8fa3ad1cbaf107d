/*
 * Forwards a click on the voice upgrade row to the preference's listener as onUpgradeClick, after
 * first passing the view to PluginAgent.onClick.
 */
package app.ime.upgrade;

import android.view.View;

import app.ime.voicesetting.VoiceUpgradeListener;

import com.vivo.ai.ime.setting.upgrade.VoiceUpgradePreference;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class VoiceUpgradeClickListener implements View.OnClickListener {
    public final VoiceUpgradePreference voicePreference;

    public VoiceUpgradeClickListener(VoiceUpgradePreference voiceUpgradePreference) {
        voicePreference = voiceUpgradePreference;
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        // Any layout alpha below 1.0 drops the click; clickListener must be a VoiceUpgradeListener
        // or the cast throws.
        if (voicePreference.layout.getAlpha() < 1.0f) {
            return;
        }
        ((VoiceUpgradeListener) voicePreference.clickListener).onUpgradeClick();
    }
}
