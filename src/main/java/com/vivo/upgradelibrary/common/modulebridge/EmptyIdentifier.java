/*
 * Stands in for a device identifier source: ModuleBridgeManager.setIdentifier stores one whenever
 * it is passed null. Each identifier getter returns an empty string, never null, so callers can
 * use the results without null checks.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;

public final class EmptyIdentifier implements IIdentifierInter {
    public final ModuleBridgeManager manager;

    public EmptyIdentifier(ModuleBridgeManager moduleBridgeManager) {
        this.manager = moduleBridgeManager;
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.IIdentifierInter
    public final String getImei() {
        return "";
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.IIdentifierInter
    public final String getSn() {
        return "";
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.IIdentifierInter
    public final String getAaid() {
        return "";
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.IIdentifierInter
    public final String getVaid() {
        return "";
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.IIdentifierInter
    public final String getOaid() {
        return "";
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.IIdentifierInter
    public final String getGuid() {
        return "";
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.IIdentifierInter
    public final String getGaid() {
        return "";
    }

    /**
     * Reports the advertising ID as limited, which is consistent with the empty GAID that getGaid
     * returns.
     */
    @Override // com.vivo.upgradelibrary.common.interfaces.IIdentifierInter
    public final boolean getGaidLimited() {
        return true;
    }
}
