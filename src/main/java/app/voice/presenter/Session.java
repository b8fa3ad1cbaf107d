/*
 * Empty interface implemented by SessionImpl, which the engine takes as its listener.
 */
package app.voice.presenter;

public interface Session {
}
