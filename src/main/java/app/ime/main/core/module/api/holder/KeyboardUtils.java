package app.ime.main.core.module.api.holder;

import app.keyboard.layout.SoftKeyboard;

/**
 * Keyboard helpers for the custom-skin page.
 */
public class KeyboardUtils {
    /**
     * The page's preview keyboard tints every label and icon with SoftKeyboard.currentIndex:
     * start it again from its initial value (-1, opaque white) before the preview is built.
     */
    public static void initSkinTextAlpha() {
        SoftKeyboard.currentIndex = -1;
    }
}
