/*
 * Marker interface for keyboard view listeners; tasks cast it to
 * BasicKeyboardPresent.SoftKeyListener before use.
 */
package app.ime.softkeyboard.gesture;

public interface PanelListener {
}
