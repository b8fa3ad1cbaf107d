/*
 * ModuleHandler fallback that ModuleBridgeManager.createBridgeInstance returns when the registered
 * handler class cannot be built.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleHandler;

import java.util.Map;

public final class NoOpBridgeHandler implements ModuleHandler {
    public final ModuleBridgeManager manager;

    public NoOpBridgeHandler(ModuleBridgeManager moduleBridgeManager) {
        this.manager = moduleBridgeManager;
    }

    /**
     * Adds no entries and leaves the caller's map as it was.
     */
    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleHandler
    public final void appendIdentifiers(Context context, Map<String, String> map) {
    }
}
