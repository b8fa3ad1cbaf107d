/*
 * Logs each audio-focus change reported for the focus requested during recording, and takes no
 * other action.
 */
package app.voice.engine;

import android.media.AudioManager;

import app.util3.ImeLog;

public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public AudioFocusListener(AudioFocusHelper audioFocusWrapper) {
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        ImeLog.info("ThirdMusicHelper", "onAudioFocusChange, focusChange=" + focusChange);
    }
}
