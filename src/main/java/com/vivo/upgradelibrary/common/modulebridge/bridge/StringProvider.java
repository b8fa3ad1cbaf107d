package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Host-supplied text transforms; without one every answer is "".
 */
public interface StringProvider {
    String getString(String text);

    String getStrings(String... texts);

    String getLocalized(String text);
}
