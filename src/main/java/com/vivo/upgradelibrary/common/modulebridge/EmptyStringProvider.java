/*
 * Fallback string source that ModuleBridgeManager.getStringProvider creates lazily when no
 * provider is set. Every lookup, whatever its argument (null or an empty varargs array included),
 * yields an empty string rather than null.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider;

public final class EmptyStringProvider implements StringProvider {
    public final ModuleBridgeManager manager;

    public EmptyStringProvider(ModuleBridgeManager moduleBridgeManager) {
        this.manager = moduleBridgeManager;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider
    public final String getString(String text) {
        return "";
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider
    public final String getStrings(String... texts) {
        return "";
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider
    public final String getLocalized(String text) {
        return "";
    }
}
