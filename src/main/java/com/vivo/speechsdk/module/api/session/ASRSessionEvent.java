/*
 * Holds the integer codes for session manager events: which stage produced a chunk of audio data,
 * the event identifiers of a recognition session, and the bundle key under which audio data
 * travels.
 */
package com.vivo.speechsdk.module.api.session;

public final class ASRSessionEvent {

	/**
	 * Codes 1 to 3 tag the stage that produced data sent with EVENT_AUDIO_DATA; MixerASRService
	 * passes AUDIO_DATA_TYPE_ENCODER for every chunk it sends to the online engine.
	 */
	public static final int AUDIO_DATA_TYPE_CACHE = 1;

	public static final int AUDIO_DATA_TYPE_VAD = 2;

	public static final int AUDIO_DATA_TYPE_ENCODER = 3;

	/**
	 * Event codes run from 0 to 20 without gaps, so each value names exactly one event.
	 */
	public static final int EVENT_START = 0;

	public static final int EVENT_RECORD_START = 1;

	public static final int EVENT_SPEECH_START = 2;

	public static final int EVENT_AUDIO_DATA = 3;

	public static final int EVENT_SPEECH_END = 4;

	public static final int EVENT_RECORD_END = 5;

	public static final int EVENT_RESULT = 6;

	public static final int EVENT_SID = 7;

	public static final int EVENT_STOP = 8;

	public static final int EVENT_RELEASE = 9;

	public static final int EVENT_END = 10;

	public static final int EVENT_USER_STOP = 11;

	public static final int EVENT_ENGINE_INIT_BEGIN = 12;

	public static final int EVENT_ENGINE_INIT_END = 13;

	public static final int EVENT_LAST_ASR = 14;

	public static final int EVENT_NLU = 15;

	public static final int EVENT_ERROR = 16;

	public static final int EVENT_NET_CONNECTED = 17;

	public static final int EVENT_HOTWORD = 18;

	public static final int EVENT_ENGINE_TYPE = 19;

	public static final int EVENT_START_SEND = 20;

	public static final String KEY_AUDIO_DATA = "key_audio_data";
}
