/*
 * StatReporter fallback that ModuleBridgeManager.getReportCallback installs when no reporter is
 * set; events, errors and counts are all discarded.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.stat.StatReporter;

import java.util.Map;

public final class NoOpReportCallback implements StatReporter {
    public final ModuleBridgeManager manager;

    public NoOpReportCallback(ModuleBridgeManager moduleBridgeManager) {
        this.manager = moduleBridgeManager;
    }

    /**
     * setReportCallback calls init on any non-null reporter, this one included; here init does
     * nothing.
     */
    @Override // com.vivo.upgradelibrary.common.stat.StatReporter
    public final void init() {
    }

    @Override // com.vivo.upgradelibrary.common.stat.StatReporter
    public final void setInitCallback(Runnable runnable) {
    }

    /**
     * The runnable is neither run nor kept, so work posted here is lost; the same holds for the
     * runnable given to setInitCallback.
     */
    @Override // com.vivo.upgradelibrary.common.stat.StatReporter
    public final void post(Runnable runnable) {
    }

    @Override // com.vivo.upgradelibrary.common.stat.StatReporter
    public final void reportEvent(String category, String action, String label, Map<String, String> params) {
    }

    @Override // com.vivo.upgradelibrary.common.stat.StatReporter
    public final void reportError(String category, String action, String label, Map<String, String> params) {
    }

    @Override // com.vivo.upgradelibrary.common.stat.StatReporter
    public final void reportCount(String category, String action, String label, Map<String, String> params) {
    }
}
