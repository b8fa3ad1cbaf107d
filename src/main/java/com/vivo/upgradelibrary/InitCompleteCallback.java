package com.vivo.upgradelibrary;

/**
 * Run by the reporter once initialize is done: reports an upgrade that finished since the last
 * start.
 */
public final class InitCompleteCallback implements Runnable {
    public final UpgrageModleHelper helper;

    public InitCompleteCallback(UpgrageModleHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        UpgrageModleHelper.reportUpgradeSuccess();
    }
}
