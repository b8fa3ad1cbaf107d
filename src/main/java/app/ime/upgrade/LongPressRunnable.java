/*
 * Posted by UpgradeTouchListener when a finger goes down, this task fires the preference's long
 * click only if, when the long-press timeout ends, the gesture is still held and has neither moved
 * past the slop nor lifted.
 */
package app.ime.upgrade;

import app.util.TextUtil;
import app.util3.ImeLog;

public class LongPressRunnable implements Runnable {
    public final UpgradeTouchListener owner;
    public LongPressRunnable(UpgradeTouchListener upgradeTouchListener) {
        owner = upgradeTouchListener;
    }

    @Override
    public void run() {
        ImeLog.debug("UpgradePreference", TextUtil.newBuilder(
                "run downTimstamp = ").append(UpgradeTouchListener.getDownTime(owner)).append(
                "; isAcctionMove = ").append(UpgradeTouchListener.isMoved(owner)).append(
                "; isAcctionUp = ").append(UpgradeTouchListener.isUp(owner)).toString());
        // Zeroing downTime lets the next ACTION_DOWN start a fresh gesture, and setting
        // longClickFired makes the coming ACTION_UP skip the tap check.
        if (UpgradeTouchListener.getDownTime(owner) != 0 && !UpgradeTouchListener.isMoved(owner)
                && !UpgradeTouchListener.isUp(owner)) {
            ImeLog.debug("UpgradePreference", "onLongClick");
            UpgradeTouchListener.setDownTime(owner, 0);
            UpgradeTouchListener.setLongClickFired(owner, true);
            owner.preference.onLongClick(UpgradeTouchListener.getView(owner));
        }
    }
}
