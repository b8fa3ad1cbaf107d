/*
 * Task that starts the keyboard container's exit animation only when the keyboard still has a
 * context and the current present type is 13.
 */
package app.voice.listener;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;

import com.vivo.ai.ime.voice.view.VoiceKeyboardBaseContainer;

public class PresentTypeCheckTask implements Runnable {
    public final VoiceKeyboardBaseContainer keyboard;

    public PresentTypeCheckTask(VoiceKeyboardBaseContainer keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void run() {
        // Without a context the task does nothing, so no animation starts on a detached view.
        if (keyboard.getContext() != null) {
            int current = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
            PresentType.getType13();
            if (current == 13) {
                VoiceKeyboardBaseContainer.startExitAnimation(keyboard);
            }
        }
    }
}
