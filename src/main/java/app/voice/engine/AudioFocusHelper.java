/*
 * Holds the system AudioManager, a focus listener and a paused-music flag, which the recognizer's
 * record callbacks read and set around each recording.
 */
package app.voice.engine;

import android.content.Context;
import android.media.AudioManager;

import com.vivo.ai.ime.voice.ModuleApp;

public class AudioFocusHelper {

    public boolean musicPaused = false;

    public AudioManager audioManager;
    public final AudioManager.OnAudioFocusChangeListener focusListener;

    public AudioFocusHelper() {
        focusListener = new AudioFocusListener(this);
        audioManager = (AudioManager) ModuleApp.Companion.getApp().getSystemService(Context.AUDIO_SERVICE);
    }

}
