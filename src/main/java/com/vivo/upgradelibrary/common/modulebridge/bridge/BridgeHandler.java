package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * The UI style: turns the library's text keys into string resources.
 */
public interface BridgeHandler {
    int getStringResourceId(int key);
}
