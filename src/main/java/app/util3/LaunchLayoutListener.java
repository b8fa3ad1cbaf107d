/*
 * On every global layout of the watched view, stops each timer key that LaunchTimer uses,
 * including the board names for ids 0 to 30 and the two special boards; keys that are not running
 * are skipped by stop.
 */
package app.util3;

import android.view.ViewTreeObserver;

public class LaunchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LaunchTimer owner;

    public LaunchLayoutListener(LaunchTimer owner2) {
        this.owner = owner2;
    }

    @Override
    public void onGlobalLayout() {
        this.owner.stop("app_launch");
        this.owner.stop("service_launch");
        this.owner.stop("keyboard_show");
        boolean isKeyboardUp = true;
        // Checked before softkey_up is stopped, because stopping removes it from runningKeys;
        // touch_down_and_up is stopped only when a soft key press was being timed.
        if (!LaunchTimer.runningKeys.contains("softkey_up") || !LaunchTimer.records.containsKey("softkey_up")) {
            isKeyboardUp = false;
        }
        this.owner.stop("softkey_down");
        this.owner.stop("softkey_up");
        if (isKeyboardUp) {
            this.owner.stop("touch_down_and_up");
        }
        this.owner.stop("commit_candidate");
        this.owner.stop("commit_elvovel");
        for (int i = 0; i <= 30; i++) {
            this.owner.stop(this.owner.boardName(i));
        }
        this.owner.stop("board_launch");
        this.owner.stop("board_hw_guide");
    }
}
