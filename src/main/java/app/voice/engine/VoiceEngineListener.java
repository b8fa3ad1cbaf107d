/*
 * An empty interface that declares no methods for implementers.
 */
package app.voice.engine;

public interface VoiceEngineListener {

}
