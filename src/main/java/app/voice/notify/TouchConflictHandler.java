/*
 * Handles touch events while the current present type is 13, posting state-13 updates through the
 * navigation service. Moving across a threshold toggles "showAnimat", and lifting the finger posts
 * a stop request. hasChangePresent records which side the last update was for, so an update goes
 * out only on a crossing, not on every move. dispatchTouchAt tests an offset against 45% of a
 * length; dispatchTouch tests Y against 55% of a height and also sends a pinyin OTHERS action on
 * release. Both lock the instance, and an event outside type 13 clears the flag and is not
 * consumed.
 */
package app.voice.notify;

import android.os.Bundle;
import android.view.MotionEvent;

import app.core.loader.CursorWordRecorder;
import app.core.config.InputPresentManager;
import app.ime.core.api.PinyinController;
import app.ime.core.api.PinyinEvents;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;

import vivo.util.VLog;

/**
 * 当前展示类型为 13 时处理触摸：按手指位置切换动画显示，抬起时停止识别
 */
public class TouchConflictHandler {
    /**
     * True after "showAnimat" true was posted; false after false was posted or after a reset.
     */
    public boolean hasChangePresent = false;
    public static TouchConflictHandler touchConflictHandler;

    /**
     * Lazily builds one shared instance, checking again inside the class lock so two threads
     * cannot both create one.
     */
    public static TouchConflictHandler getInstance() {
        if (touchConflictHandler == null) {
            synchronized(TouchConflictHandler.class) {
                if (touchConflictHandler == null) {
                    touchConflictHandler = new TouchConflictHandler();
                }
            }
        }
        return touchConflictHandler;
    }

    public synchronized void resetConflict() {
        hasChangePresent = false;
    }

    /**
     * Consumes the event (returns true) only while the present type is 13. Otherwise it returns
     * false and clears the flag, so the next session starts from the hidden-animation side.
     */
    public boolean dispatchTouchAt(int offset, MotionEvent event, int length) {
        synchronized(this) {
            int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
            PresentType.getType13();
            if (presentType == 13) {
                int action = event.getAction();
                Bundle bundle = new Bundle();
                bundle.putBoolean("updateView", true);
                if (action == MotionEvent.ACTION_MOVE) {
                    // Example: length 1000 gives a threshold of 450; with the flag false, offset
                    // 300 posts showAnimat true and sets the flag, offset 500 then posts false and
                    // clears it, and a further offset 600 posts nothing.
                    int beyond = offset > length * 0.45 ? 1 : 0;
                    if (beyond != 0 && this.hasChangePresent) {
                        bundle.putBoolean("showAnimat", false);
                        ImeNavService navService = ImeNavService.ImeNavHolder.getImeNav();
                        PresentType.getType13();
                        ((InputPresentManager) navService).postShowState(13, bundle);
                        this.hasChangePresent = false;
                    } else if (beyond == 0 && !this.hasChangePresent) {
                        bundle.putBoolean("showAnimat", true);
                        ImeNavService navService = ImeNavService.ImeNavHolder.getImeNav();
                        PresentType.getType13();
                        ((InputPresentManager) navService).postShowState(13, bundle);
                        this.hasChangePresent = true;
                    } else {
                        // No threshold crossing: the move is consumed without posting.
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // Release posts the stop flag together with updateView; down and other actions
                    // post nothing but are still consumed.
                    bundle.putBoolean("stopRecongnize", true);
                    ImeNavService navService = ImeNavService.ImeNavHolder.getImeNav();
                    PresentType.getType13();
                    ((InputPresentManager) navService).postShowState(13, bundle);
                }

                return true;
            } else {
                if (this.hasChangePresent) {
                    this.resetConflict();
                }

                return false;
            }
        }
    }

    /**
     * Same crossing logic as dispatchTouchAt but on the event's Y position; release also notifies
     * the pinyin events.
     */
    public boolean dispatchTouch(MotionEvent event, int height) {
        synchronized(this) {
            int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
            PresentType.getType13();
            if (presentType == 13) {
                int action = event.getAction();
                Bundle bundle = new Bundle();
                bundle.putBoolean("updateView", true);
                if (action == MotionEvent.ACTION_MOVE) {
                    // Example: height 200 gives a threshold of 110; Y below 110 counts as upper
                    // and hides the animation once shown, and Y at 110 or more shows it.
                    int inUpperArea = event.getY() < height * 0.55 ? 1 : 0;
                    if (inUpperArea != 0 && this.hasChangePresent) {
                        bundle.putBoolean("showAnimat", false);
                        ImeNavService navService = ImeNavService.ImeNavHolder.getImeNav();
                        PresentType.getType13();
                        ((InputPresentManager) navService).postShowState(13, bundle);
                        this.hasChangePresent = false;
                    } else if (inUpperArea == 0 && !this.hasChangePresent) {
                        bundle.putBoolean("showAnimat", true);
                        ImeNavService navService = ImeNavService.ImeNavHolder.getImeNav();
                        PresentType.getType13();
                        ((InputPresentManager) navService).postShowState(13, bundle);
                        this.hasChangePresent = true;
                    } else {
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    bundle.putBoolean("stopRecongnize", true);
                    ImeNavService navService = ImeNavService.ImeNavHolder.getImeNav();
                    PresentType.getType13();
                    ((InputPresentManager) navService).postShowState(13, bundle);
                    // After the stop request, the pinyin events, if present, receive OTHERS
                    // through the CursorWordRecorder cast; a null events object is skipped.
                    PinyinEvents events = PinyinController.getInstance().getEvents();
                    if (events != null) {
                        PinyinEvents.PinyinAction pinyinAction = PinyinEvents.PinyinAction.OTHERS;
                        ((CursorWordRecorder) events).onAction(pinyinAction);
                    }

                    VLog.e("冲突了", "ACTION_UP");
                }

                return true;
            } else {
                // Same reset as in dispatchTouchAt, so a later type-13 session starts from the
                // hidden side.
                if (this.hasChangePresent) {
                    this.resetConflict();
                }

                return false;
            }
        }
    }
}
