/*
 * Defines numeric tracking event IDs 1 to 6 and an EventId annotation for the fields and
 * parameters that carry them.
 */
package com.vivo.speechsdk.module.api.tracker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class TrackerConstants {

	public static final int EVENT_IFLY_SID = 1;

	public static final int EVENT_IFLY_ASR_END = 2;

	public static final int EVENT_ENGINE_INIT = 3;

	public static final int EVENT_ASR_END = 4;

	public static final int EVENT_HOTWORD_END = 5;

	public static final int EVENT_TTS_END = 6;

	/**
	 * Source retention means the annotation is discarded at compile time and has no effect at
	 * runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@Target({ElementType.FIELD, ElementType.PARAMETER})
	public @interface EventId{}
}
