/*
 * Callback contract for voice recognition events, covering interim and final text, audio level,
 * status codes, and recording lifecycle notifications.
 */
package app.voice.listener;

public interface VoiceRecognitionCallback {
    void onPartialText(String text);

    void onVolumeLevel(int level);

    void onEngineType(String engineType);

    void onFinalText(String text);

    void onRecognizeResult(int code);

    void onInitResult(int code);

    void onEndOfSpeech();

    void onError(int errorCode);

    void onRecordEnd();

    void onRecordStart();
}
