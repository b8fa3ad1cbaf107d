/*
 * Task that stops an ongoing recognition. If the keyboard is still recognizing and its recognizer
 * has an engine, the engine is cast to VoiceEngine and told to stop.
 */
package app.voice.listener;

import app.voice.engine.VoiceEngine;
import app.voice.engine.VoiceEngineListener;

import com.vivo.ai.ime.voice.view.VoiceKeyboardBaseContainer;

public class PendingCallbackTask implements Runnable {
    public final VoiceKeyboardBaseContainer keyboard;

    public PendingCallbackTask(VoiceKeyboardBaseContainer keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void run() {
        if (keyboard.recognizing) {
            VoiceEngineListener listener = keyboard.recognizer.engine;
            // A null engine means no stop is attempted. If the keyboard is not recognizing, the
            // task does nothing.
            if (listener != null) {
                ((VoiceEngine)listener).stopRecognize();
            }
        }
    }
}
