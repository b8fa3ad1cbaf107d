/*
 * Runnable registered by SkinEngine.init that calls ImeUtils.copyPreviewToBbk and ignores any
 * exception it throws.
 */
package app.skin.engine;

import app.calendar.lunar.ImeUtils;

public class SkinPreloader implements Runnable {

    public SkinPreloader(SkinEngine skinEngine) {
    }

    @Override
    public void run() {
        try {
            ImeUtils.copyPreviewToBbk();
        } catch (Exception ignored) {
        }
    }
}
