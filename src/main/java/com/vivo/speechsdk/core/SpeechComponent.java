/*
 * Marker interface with no methods; ModuleManager uses it as the upper bound for component types.
 */
package com.vivo.speechsdk.core;

public interface SpeechComponent {
}
