package app.voice.listener;

import android.os.Handler;
import android.os.Message;

import com.vivo.ai.ime.voice.view.VoiceKeyboardBaseContainer;

/**
 * Passes queued partial results to the keyboard on this handler's looper thread.
 */
public class VoiceKeyboardHandler extends Handler {
    public final VoiceKeyboardBaseContainer keyboard;

    public VoiceKeyboardHandler(VoiceKeyboardBaseContainer keyboard) {
        super();
        this.keyboard = keyboard;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message must carry a ResultMessage in obj. Any other object fails the cast, and
        // msg.what is ignored.
        VoiceKeyboardBaseContainer.ResultMessage result = (VoiceKeyboardBaseContainer.ResultMessage)msg.obj;
        VoiceKeyboardBaseContainer.commitText(keyboard, result.text, result.partial);
    }
}
