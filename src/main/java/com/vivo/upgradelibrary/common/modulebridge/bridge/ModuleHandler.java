package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

import java.util.Map;

/**
 * Adds the device identifiers to the parameters of each request.
 */
public interface ModuleHandler {
    void appendIdentifiers(Context context, Map<String, String> params);
}
