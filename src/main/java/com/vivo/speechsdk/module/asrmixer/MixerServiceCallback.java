/*
 * Handles MixerASRService's posted and delayed messages on its looper: a switch request or
 * last-result timeout moves to offline, replays queued audio when that succeeded, then stops the
 * current engine; a user stop only replays queued audio and stops.
 */
package com.vivo.speechsdk.module.asrmixer;

import android.os.Handler;
import android.os.Message;

public final class MixerServiceCallback implements Handler.Callback {

	public final MixerASRService service;

	public MixerServiceCallback(MixerASRService service) {
		this.service = service;
	}

	@Override

	public final boolean handleMessage(Message message) {
		switch (message.what) {
			case MixerASRService.MSG_SWITCH_OFFLINE:
			case MixerASRService.MSG_LAST_RESULT_TIMEOUT:
				if (MixerASRService.switchToOffline(service, "wait last result timeout") == 0) {
					MixerASRService.flushQueuedAudio(service);
				}
				MixerASRService.getCurrentService(service).stop();
				break;

			case MixerASRService.MSG_USER_STOP:
				MixerASRService.flushQueuedAudio(service);
				MixerASRService.getCurrentService(service).stop();
				break;
		}

		// Returning false lets Handler go on to its own empty handleMessage.
		return false;
	}
}
