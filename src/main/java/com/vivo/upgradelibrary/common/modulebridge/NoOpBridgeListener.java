/*
 * EventListener fallback that ModuleBridgeManager.getEventListener caches when no listener is set;
 * both numeric and text events are dropped.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.bridge.EventListener;

public final class NoOpBridgeListener implements EventListener {
    public final ModuleBridgeManager manager;

    public NoOpBridgeListener(ModuleBridgeManager moduleBridgeManager) {
        this.manager = moduleBridgeManager;
    }

    /**
     * The context is never read, so null is accepted.
     */
    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.EventListener
    public final void onEvent(Context context, int event) {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.EventListener
    public final void onTextEvent(Context context, String text, int event) {
    }
}
