/*
 * A callback that receives whether full-screen recognition is on after a state change.
 */
package app.handwrite.panel.listener;

public interface HwModeListener {
    void onStateChanged(boolean isFullScreenRecognition);
}
