/*
 * An image soft key that sends its key code to the shared handwriting key handler on release, with
 * two long-press behaviours driven by onValue. A held delete key repeats, re-arming the long-press
 * handler with a shrinking delay on each repeat. A held space key, outside super power-save mode,
 * sets voiceActive, switches the keyboard index and sends code 4. After that, vertical drags are
 * passed to TouchConflictHandler, and the release sends code 5 if the current present type is 13.
 * pressed, repeatCount and touchStartY are reset on each ACTION_DOWN, voiceActive only when the
 * key is long-clickable, and they carry state from the callback to the release.
 */
package com.vivo.ai.ime.handwrite.generalhandwrite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.handwrite.panel.HwPanelManager;
import app.handwrite.fullhw.HwKeyEventResponser;
import app.voice.notify.TouchConflictHandler;
import app.core.config.ImeViewImpl;
import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.ImeWrapperService;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.StyleLoader;
import app.ime.skin.ViewStyleFactory;
import app.ime.holder.PresentType;
import app.skin.bootstrap.SkinModuleImpl;
import app.skin.ComponentFactory;
import app.thread.IntCallback;
import app.thread.LongPressHandler;
import app.util3.SystemUtils;
import app.util3.ToastUtils;

import com.vivo.ai.ime.handwrite.R;
import com.vivo.ai.ime.ui.skin.view.SoftKeyView;

import ime.view.manager.ImeViewManager;

public class SoftKeyImageButton extends SoftKeyView implements IntCallback {
    public Context context;
    public boolean longClickable = false;
    public HwKeyEventResponser keyHandler = HwKeyEventResponser.getInstance();
    public int keyCode;
    public LongPressHandler longPressTask = null;
    /**
     * Set once a long press fires; the release then skips sending keyCode, so a held key does not
     * also produce a normal tap.
     */
    public boolean pressed = false;
    /**
     * Number of delete repeats in the current hold, capped at 10 so the repeat delay cannot keep
     * shrinking.
     */
    public int repeatCount = 0;
    public boolean voiceActive = false;
    /**
     * Set by setIntercept to suppress the key sent on the next release; it survives ACTION_CANCEL
     * and is cleared only by ACTION_UP.
     */
    public boolean intercepted = false;
    /**
     * Raw screen Y of the press, kept so that moves during voice input can be turned into a
     * vertical offset.
     */
    public int touchStartY = 0;
    public StyleLoader styleListener = null;
    public WindowManager windowManager;

    public SoftKeyImageButton(Context context) {
        this(context, null);
        this.context = context;
    }

    public SoftKeyImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        // windowManager is only set on this path, which the one-argument constructor also takes;
        // the three-argument constructor leaves it null.
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getHeight();
    }

    public SoftKeyImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public void onValue(int value) {
        pressed = true;
        if (keyCode == KeyEvent.KEYCODE_DEL && null != keyHandler) {
            if (!HwPanelManager.getInstance().isPredictionActive() || -29 != keyCode) {
                keyHandler.handleKeyCode(keyCode);
            }

            if (repeatCount < 10) {
                repeatCount++;
            }

            // Repeat faster the longer the key is held
            longPressTask.removeCallbacks(longPressTask);
            // The delay drops by 3 per counted repeat: the first re-arm waits shortDelay - 3, and
            // from the tenth repeat on it stays at shortDelay - 30.
            longPressTask.delay = LongPressHandler.shortDelay - 3 * repeatCount;
            longPressTask.scheduleLongPress(true, 0);

        } else if (keyCode == KeyEvent.KEYCODE_SPACE && null != keyHandler) {
            // In super power-save mode only a toast is shown; voiceActive stays false, but pressed
            // is already true, so the release sends nothing.
            if (SystemUtils.isSuperPowerSave()) {
                ToastUtils.showResToast(getContext(), R.string.ime_toast_voice_unused, 0);
            } else {
                voiceActive = true;
                int savedKeyboard = ((SkinModuleImpl) SkinModuleLocator.holder.get()).getKeyboardType();
                // The stored keyboard type is raised to at least 10 before it is set as the index,
                // e.g. 3 becomes 10 while 12 stays 12.
                if (savedKeyboard < 10) {
                    savedKeyboard = 10;
                }
                ((SkinModuleImpl) SkinModuleLocator.holder.get()).setKeyboardIndex(savedKeyboard);
                keyHandler.handleKeyCode(4);
            }
        }
    }

    /**
     * Re-applies the style loader kept by setStyleId to this view; does nothing if no style id was
     * set.
     */
    public void release() {
        if (styleListener != null) {
            styleListener.applyStyle(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles every event before the key logic below.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) event.getRawY();
                pressed = false;
                // Clearing these for each gesture restarts the delete acceleration and lets this
                // release send keyCode unless a new long press fires.
                repeatCount = 0;
                keyHandler.clearPending();
                if (longClickable) {
                    voiceActive = false;
                    // The first long-press trigger waits longDelay; the delete repeats after it
                    // use the shorter computed delays.
                    longPressTask.delay = LongPressHandler.longDelay;
                    longPressTask.scheduleLongPress(true, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Only runs after the space long press has started voice input; yOffset grows as
                // the finger moves up, e.g. a press at raw Y 1800 moved to 1700 gives 100, passed
                // on with the keyboard height.
                if (voiceActive) {
                    ImeWrapperService viewService = ImeWrapperService.ImeWrapperHolder.getImeWrapper();
                    if (viewService != null) {
                        ImeViewImpl imeView = (ImeViewImpl) viewService;
                        int size = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.getKeyboardHeight();
                        int touchEndY = (int) event.getRawY();
                        int yOffset = touchStartY - touchEndY;
                        TouchConflictHandler.getInstance().dispatchTouchAt(yOffset, event, size);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                keyHandler.clearPending();
                if (longClickable) {
                    // Cancel first so that no further repeat or voice trigger fires after the
                    // finger lifts.
                    longPressTask.removeCallbacks(longPressTask);
                    int currentPresentType =
                            ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
                    PresentType.getVoiceType();
                    boolean isVoiceInput = currentPresentType == 13;
                    // Voice input ends with code 5 only when this hold started it and the present
                    // type is 13; voiceActive is cleared so that a later release cannot send it
                    // again.
                    if (keyCode == KeyEvent.KEYCODE_SPACE && voiceActive && isVoiceInput) {
                        voiceActive = false;
                        keyHandler.handleKeyCode(5);
                    }
                }

                // A plain tap: nothing is sent if a long press fired or setIntercept(true) was
                // called.
                if (null != keyHandler && !pressed && !intercepted) {
                    keyHandler.handleKeyCode(keyCode);
                }

                intercepted = false;
                touchStartY = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
                keyHandler.clearPending();
                if (longClickable) {
                    longPressTask.removeCallbacks(longPressTask);
                }

                touchStartY = 0;
                // Returning false on cancel sends no key and leaves pressed, voiceActive and
                // intercepted as they were.
                return false;

            default:
                break;
        }

        return true;
    }

    @Override
    public void setLongClickable(boolean clickable) {
        longClickable = clickable;
        if (longClickable) {
            // Each call with true builds a new handler starting at shortDelay; false keeps the old
            // one, and View's own long-click flag is not touched.
            longPressTask = new LongPressHandler(LongPressHandler.shortDelay, this);
        }
    }

    public void setStyleId(String styleId) {
        ComponentFactory factory = (ComponentFactory) ViewStyleFactory
                .getFactory().createStyleForContext(getContext());
        // The loader is kept so that release() can re-apply the style later.
        styleListener = factory.createLoader(styleId);
    }

    public void setIntercept(boolean intercept) {
        intercepted = intercept;
    }
}
