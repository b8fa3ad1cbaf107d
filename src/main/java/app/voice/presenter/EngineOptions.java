/*
 * Empty options type; SessionImpl's constructor accepts it and ignores it.
 */
package app.voice.presenter;

public class EngineOptions {
}
