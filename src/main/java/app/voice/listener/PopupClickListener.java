/*
 * Click handler for the popup keyboard container that reports the click to PluginAgent and turns
 * the container's input flag off. A click while the flag is already off changes nothing.
 */
package app.voice.listener;

import android.view.View;

import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.ai.ime.voice.view.VoicePopupKeyboardContainer;

public class PopupClickListener implements View.OnClickListener {
    public final VoicePopupKeyboardContainer container;

    public PopupClickListener(VoicePopupKeyboardContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        if (container.isInputEnabled) {
            container.isInputEnabled = false;
        }
    }
}
