/*
 * Stops the sound service; SkinEngine.cleanTheme posts it to the other handler thread.
 */
package app.skin.engine;

import app.calendar.lunar.ImeUtils;

public class ThemeCleanTask implements Runnable {
    public ThemeCleanTask(SkinEngine skinEngine) {
    }

    public void run() {
        ImeUtils.getSoundService().stop();
    }
}
