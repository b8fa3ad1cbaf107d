package app.voice.listener;

/**
 * Callbacks for one recognition session: audio level, text, state and errors.
 */
public interface VoiceRecognitionCallback {
    void onPartialText(String text);

    void onVolumeLevel(int level);

    void onErrorMessage(String message);

    void onFinalText(String text);

    void onStateChange(int state);

    void onProgressChange(int percentage);

    void onEndOfSpeech();

    void onError(int errorCode);

    void onRecordEnd();

    void onRecordStart();
}
