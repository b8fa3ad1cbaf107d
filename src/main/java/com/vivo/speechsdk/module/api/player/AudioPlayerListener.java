package com.vivo.speechsdk.module.api.player;

/**
 * Receives playback callbacks from IAudioPlayer.play; this build has no player module.
 */
public interface AudioPlayerListener {
}
