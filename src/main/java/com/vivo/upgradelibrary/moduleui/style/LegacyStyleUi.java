package com.vivo.upgradelibrary.moduleui.style;

/**
 * The dialog texts on systems before OS 11; they read the same as the new style.
 */
public final class LegacyStyleUi extends NewStyleUi {
}
