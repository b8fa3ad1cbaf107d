package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Host-supplied text transforms; without one every answer is "".
 */
public interface StringProvider {
    String getString(String str);

    String getStrings(String... strArr);

    String getLocalized(String str);
}
