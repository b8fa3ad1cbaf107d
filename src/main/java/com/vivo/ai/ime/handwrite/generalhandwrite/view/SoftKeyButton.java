/*
 * A touch-driven soft key that sends its key code to the shared handwriting key handler when it is
 * released inside its bounds. When the key is made long-clickable, a press arms a long-press
 * handler built with this button as its callback. Once onValue fires, the release no longer sends
 * the key, and for the space key the callback sends KEYCODE_BACK instead. Buttons given a label
 * send nothing on release; on press they only commit the composing text, and only when the handler
 * reports a last commit.
 */
package com.vivo.ai.ime.handwrite.generalhandwrite.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.handwrite.fullhw.HwKeyEventResponser;
import app.ime.skin.ViewStyleFactory;
import app.skin.ComponentFactory;
import app.thread.IntCallback;
import app.thread.LongPressHandler;
import app.util3.ImeLog;

import com.vivo.ai.ime.ui.skin.view.SoftKeyView;

@SuppressLint("AppCompatCustomView")
public class SoftKeyButton extends SoftKeyView implements IntCallback {
    /**
     * setLongClickable(true) sets this and creates longPressTask; the touch paths call
     * longPressTask without a null check whenever this is true.
     */
    public boolean longClickable = false;
    public int keyCode;
    public HwKeyEventResponser keyHandler = HwKeyEventResponser.getInstance();
    public LongPressHandler longPressTask = null;
    /**
     * Set by the long-press callback and cleared on each press; while it is true, the release does
     * not send keyCode.
     */
    public boolean longPressed = false;
    public String label = null;

    public SoftKeyButton(Context context) {
        this(context, null);
    }

    public SoftKeyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoftKeyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public void onValue(int value) {
        // Runs when the long press armed on ACTION_DOWN fires; setting longPressed here stops
        // ACTION_UP from also sending keyCode, so a held space key yields only KEYCODE_BACK.
        longPressed = true;
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            keyHandler.handleKeyCode(KeyEvent.KEYCODE_BACK);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass sees every event first, including ones this method then rejects as
        // outside the key.
        super.onTouchEvent(event);
        ImeLog.debug("SoftKeyButton",
                "event = " + event.getAction() + ", eventX = " + event.getX() + ", eventY= " + event
                        .getY() + ", " + getMeasuredHeight() + ", " + getMeasuredWidth());

        // Only the right and bottom edges are checked. A touch at or past the measured width or
        // height returns false before any state in the switch changes, except that a release or
        // cancel there still drops the pending long press.
        if ((getMeasuredHeight() - event.getY()) > 0 && (getMeasuredWidth() - event.getX()) > 0) {
            ImeLog.debug("SoftKeyButton", "in button");
        } else {
            ImeLog.debug("SoftKeyButton", "out button");
            if (longClickable && (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                longPressTask.removeCallbacks(longPressTask);
            }
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared for each gesture so that a long press from the previous touch does not
                // suppress this release.
                longPressed = false;
                if (longClickable) {
                    // The first trigger waits longDelay, overriding the shortDelay the handler was
                    // built with.
                    longPressTask.delay = LongPressHandler.longDelay;
                    longPressTask.scheduleLongPress(true, 0);
                }
                // Labelled keys do their work on press: pending composing text is committed only
                // if the handler marks its last commit.
                if (label != null) {
                    HwKeyEventResponser keyHandler = this.keyHandler;
                    if (keyHandler != null && keyHandler.isLastCommit) {
                        keyHandler.commitComposing();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                if (longClickable) {
                    // Cancelling before the key is sent keeps a long press from firing after
                    // release.
                    longPressTask.removeCallbacks(longPressTask);
                }

                // Only unlabelled keys send keyCode, and only when no long press fired during this
                // gesture.
                if (label == null) {
                    HwKeyEventResponser keyHandler = this.keyHandler;
                    if (keyHandler != null && !longPressed) {
                        keyHandler.handleKeyCode(keyCode);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                ImeLog.debug("SoftKeyButton", "ACTION_CANCEL");
                if (longClickable) {
                    longPressTask.removeCallbacks(longPressTask);
                }
                break;

            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setLongClickable(boolean clickable) {
        // super is not called, so View's own long-click flag is not changed; each call with true
        // builds a fresh handler, and false keeps any existing one.
        longClickable = clickable;
        if (longClickable) {
            longPressTask = new LongPressHandler(LongPressHandler.shortDelay, this);
        }
    }

    public void setStyleId(String styleId) {
        ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader(styleId);
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
