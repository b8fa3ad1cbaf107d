/*
 * Fallback ModuleBridge that ModuleBridgeManager.getModuleCallback returns when no module callback
 * is registered. Every lifecycle notification is ignored and both state queries report false, so
 * code calling through the manager needs no null check.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionCallback;

public final class NoOpBridgeCallback implements ModuleBridge {
    public final ModuleBridgeManager manager;

    public NoOpBridgeCallback(ModuleBridgeManager moduleBridgeManager) {
        this.manager = moduleBridgeManager;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void onDialogProgress(int i) {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void onDialogDestroy() {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void onDialogRemove() {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void onDialogDismiss() {
    }

    /**
     * The stop-query flag is discarded; nothing here records it.
     */
    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void setStopQuery(boolean stopQuery) {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void onDialogHide() {
    }

    /**
     * Never reports an active or foreground dialog, whatever lifecycle calls were made before.
     */
    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final boolean isDialogActive() {
        return false;
    }

    /**
     * Always false, like isDialogActive.
     */
    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final boolean isActivityForeground() {
        return false;
    }

    /**
     * The permission request is dropped and bridgeResult is never called back, so a caller waiting
     * on it gets no answer.
     */
    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void requestStoragePermission(String[] strArr, PermissionCallback bridgeResult) {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void onDialogShow() {
    }

    /**
     * Reached from showDialogConfig when no module callback is set; the stored config then goes
     * unused.
     */
    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void onDialogStart() {
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge
    public final void onActivityRecovery() {
    }
}
