/*
 * Lazily loads one shared default typeface from a bundled font asset, falls back to a named system
 * typeface if that load throws, and keeps the result in a static field.
 */
package media.cache;

import android.graphics.Typeface;

import app.ime.base.KeyboardApp;

public class DefaultFont {

    public static Typeface typeface;


    //获取默认字体
    public static Typeface getTypeface() {
        if (typeface == null) {
            synchronized (DefaultFont.class){
                try {
                    typeface = Typeface.createFromAsset(KeyboardApp.requireInstance().getAssets(), "font/jovi_hyqhei_55s.ttf");
                } catch (Exception e) {
                    typeface = Typeface.create("vivo-font-medium", Typeface.NORMAL);
                }
            }

        }
        return typeface;
    }
}
