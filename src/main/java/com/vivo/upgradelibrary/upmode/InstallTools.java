package com.vivo.upgradelibrary.upmode;

/**
 * Installs the downloaded package now, or when the app exits.
 */
public interface InstallTools {
    boolean installNow();

    void installOnAppExit();
}
