/*
 * Runnable that calls initHwView on the detector behind a DetectorCallback, which posts
 * InitHwViewTask only while resumed.
 */
package app.ime.softkeyboard.gesture;

public class ReinitViewTask implements Runnable {
    public final DetectorCallback detector;

    public ReinitViewTask(DetectorCallback callback) {
        this.detector = callback;
    }

    @Override
    public void run() {
        detector.detector.initHwView();
    }
}
