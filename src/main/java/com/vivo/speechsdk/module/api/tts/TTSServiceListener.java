/*
 * Synthesis callbacks: one AudioInfo per result, or an error code with a message.
 */
package com.vivo.speechsdk.module.api.tts;

public interface TTSServiceListener {
	void onResult(AudioInfo info);
	
	void onError(int error, String message);
}
