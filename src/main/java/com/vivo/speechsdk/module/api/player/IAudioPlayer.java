/*
 * Declares playback of an IBuffer with a listener, plus volume, effect, pause, resume, replay,
 * stop and release controls.
 */
package com.vivo.speechsdk.module.api.player;

public interface IAudioPlayer {
	
	boolean play(IBuffer buffer, AudioPlayerListener listener);
	
	void setVolume(float volume);
	
	void setEffect(IEffect effect);
	
	void pause();
	
	void resume();
	
	void stop();
	
	boolean isPlaying();
	
	boolean rePlay();
	
	void release();
}
