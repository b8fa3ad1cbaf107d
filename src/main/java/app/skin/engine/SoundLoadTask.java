/*
 * Sound loading after a theme parse: only when the engine's state is 2 does it initialize the
 * sound service and, if a parser is present, load the theme's sounds.
 */
package app.skin.engine;

import app.calendar.lunar.ImeUtils;

public class SoundLoadTask implements Runnable {
    public final SkinEngine engine;

    public SoundLoadTask(SkinEngine skinEngine) {
        engine = skinEngine;
    }

    public void run() {
        if (SkinEngine.checkState(engine, 2)) {
            ImeUtils.getSoundService().init();
            if (SkinEngine.getThemeParser(engine) != null) {
                SkinEngine.getThemeParser(engine).loadSounds();
            }
        }
    }
}
