package app.ime.main.core.module.api.holder;

import app.keyboard.layout.KeyboardLayout2;

/**
 * Keyboard helpers for the custom-skin page.
 */
public class KeyboardUtils {
    /**
     * The page's preview keyboard tints every label and icon with KeyboardLayout2.currentIndex:
     * start it again from its initial value (-1, opaque white) before the preview is built.
     */
    public static void initSkinTextAlpha() {
        KeyboardLayout2.currentIndex = -1;
    }
}
