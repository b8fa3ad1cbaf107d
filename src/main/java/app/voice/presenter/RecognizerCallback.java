/*
 * Empty interface; VoiceRecognizer implements it but gains no methods from it.
 */
package app.voice.presenter;

public interface RecognizerCallback {
}
