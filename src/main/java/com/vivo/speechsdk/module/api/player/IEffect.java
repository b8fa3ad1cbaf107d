package com.vivo.speechsdk.module.api.player;

/**
 * A sound effect that IAudioPlayer.setEffect applies; this build has no player module.
 */
public interface IEffect {
}
