/*
 * Turns drags on the resize panel into keyboard size changes. Only the pointer whose id equals
 * resizeView.lastDragMode is followed. Its down records the start point and selects a drag mode.
 * Each move turns the raw offset since the last applied point into a resizeBy call, with the
 * locked axis zeroed. Its up clears the mode, snaps the bounds and resets the handle alpha.
 */
package app.animation;

import ime.view.manager.ImeViewManager;
import android.view.MotionEvent;
import android.view.View;

import app.core.config.ImeViewImpl;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.state.ImeConfig;
import app.util3.AppConfig;

import com.vivo.ai.ime.main.widget.ResizeView;

/**
 * ResizeView 的拖动监听，按拖动方向调整键盘尺寸。
 */
public class ResizeTouchListener implements View.OnTouchListener {
    private final ResizeView resizeView;
    public ResizeTouchListener(ResizeView resizeView) {
        this.resizeView = resizeView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every path returns false at the end, so the event is never consumed here and the view's
        // own touch handling still runs.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {
                int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == resizeView.lastDragMode) {
                    // The index is looked up again by id. Raw screen coordinates do not depend on
                    // the panel's position while it changes size.
                    int idx = event.findPointerIndex(resizeView.lastDragMode);
                    resizeView.touchX = event.getRawX(idx);
                    resizeView.touchY = event.getRawY(idx);
                    ResizeView.selectDragMode(resizeView, resizeView.touchX, resizeView.touchY);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                // -1 means the tracked pointer is not part of this event, so the move is ignored.
                int pointerIndex = event.findPointerIndex(resizeView.lastDragMode);
                if (pointerIndex != -1) {
                    float x = event.getRawX(pointerIndex);
                    float y = event.getRawY(pointerIndex);
                    resizeView.touchDownX = (int) (x - resizeView.touchX);
                    resizeView.touchDownY = (int) (y - resizeView.touchY);
                    ImeConfig imeConfig = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
                    // 按拖动模式锁定不允许变化的方向
                    if (resizeView.dragMode == 0) {
                        resizeView.touchDownX = 0;
                        resizeView.touchDownY = 0;
                    } else if (resizeView.dragMode == 2 || resizeView.dragMode == 4) {
                        resizeView.touchDownY = 0;
                    } else if (resizeView.dragMode == 1 || resizeView.dragMode == 3) {
                        resizeView.touchDownX = 0;
                    } else if (resizeView.dragMode == 5 && !AppConfig.isLandscape && !imeConfig.isFullscreenMode()) {
                        resizeView.touchDownY = 0;
                    } else if (resizeView.dragMode == 5 && AppConfig.isLandscape) {
                        resizeView.touchDownX = 0;
                    }
                    // Offsets of 1 pixel or less are skipped without moving touchX/touchY, so slow
                    // drags add up until they pass the threshold. Example: touchX 100 and x 101.5
                    // give 1, which is skipped; x 102.4 then gives 2, resizes by 2 and moves
                    // touchX to 102.4.
                    if (Math.abs(resizeView.touchDownX) > 1 || Math.abs(resizeView.touchDownY) > 1) {
                        resizeView.resizeBy(resizeView.touchDownX, resizeView.touchDownY);
                        resizeView.touchX = x;
                        resizeView.touchY = y;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                int pointerId = event.getPointerId(event.getActionIndex());
                // Only lifting the tracked pointer ends the drag; other fingers going up leave the
                // mode as it is.
                if (pointerId == resizeView.lastDragMode) {
                    resizeView.dragMode = 0;
                    resizeView.snapBounds(resizeView.bounds);
                    resizeView.updateHandleAlpha(false);
                }
                break;
        }
        return false;
    }
}
