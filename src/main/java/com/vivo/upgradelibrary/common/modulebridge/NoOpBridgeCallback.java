package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.modulebridge.bridge.BridgeResult;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge;

/**
 * Returned by getModuleCallback while no callback is set; a fresh instance comes back on each
 * call, so no state can persist between calls.
 */
public final class NoOpBridgeCallback implements ModuleBridge {
    public final ModuleBridgeManager manager;

    public NoOpBridgeCallback(ModuleBridgeManager moduleBridgeManager) {
        this.manager = moduleBridgeManager;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void setStatus(int i) {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void release() {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void reset() {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void clear() {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void setEnabled(boolean z) {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void pause() {
    }

    /**
     * Never reports ready or busy, whatever lifecycle calls were made before.
     */
    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final boolean isReady() {
        return false;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final boolean isBusy() {
        return false;
    }

    /**
     * bridgeResult is never invoked, so a caller that waits for a result gets no callback.
     */
    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void query(String[] strArr, BridgeResult bridgeResult) {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void resume() {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void start() {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void stop() {
    }
}
