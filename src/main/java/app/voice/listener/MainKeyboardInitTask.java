/*
 * Deferred task that shows the long-press popup of the keyboard's punctuation items, anchored on
 * the character button.
 */
package app.voice.listener;

import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;

import com.vivo.ai.ime.voice.view.VoiceMainKeyboardContainer;

public class MainKeyboardInitTask implements Runnable {
    public final VoiceMainKeyboardContainer keyboard;

    public MainKeyboardInitTask(VoiceMainKeyboardContainer keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void run() {
        // Does nothing while the panel has no input method service.
        if (((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService() == null) {
            return;
        }
        // The popup is created once and reused on later runs. Its items are set again on every run
        // before it is shown.
        if (keyboard.candidatePopup == null) {
            keyboard.candidatePopup = new LongPressPopup(keyboard.getContext());
        }
        keyboard.candidatePopup.setPopupItems(keyboard.characterButton, keyboard.punctuationList);
        keyboard.candidatePopup.show(keyboard.characterButton, false);
    }
}
