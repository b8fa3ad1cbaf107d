/*
 * Carries one state from BaseUpgrade.callBackUpgradeState to its UpgradeStateCallBack on the
 * main-thread handler.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.upmode.UpGradeState;

public final class UpgradeStateRunnable implements Runnable {
    public final BaseUpgrade baseUpgrade;
    public final UpGradeState state;

    public UpgradeStateRunnable(BaseUpgrade baseUpgrade, UpGradeState upGradeState) {
        this.baseUpgrade = baseUpgrade;
        this.state = upGradeState;
    }

    @Override
    public final void run() {
        Logger.debug("BaseUpgrade", "callback upgrade state " + this.state);
        // stateCallback is read when the runnable runs, not when it was posted.
        this.baseUpgrade.stateCallback.onUpgradeCallBack(this.state);
    }
}
