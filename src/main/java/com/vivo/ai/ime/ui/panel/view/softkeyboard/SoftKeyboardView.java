package com.vivo.ai.ime.ui.panel.view.softkeyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.handwrite.core.HandWriteManager;
import app.handwrite.input.KeyboardHandWriteService;
import app.handwriting.BasicKeyboardPresent;
import app.handwriting.preview.GestureType;
import app.ime.skin.StyleLoader;
import app.ime.skin.ViewStyleFactory;
import app.ime.softkeyboard.gesture.AcceleratingDelay;
import app.ime.softkeyboard.gesture.HandwriteDetector;
import app.ime.softkeyboard.gesture.HandwriteStateListener;
import app.ime.softkeyboard.gesture.KeyDeleteTask;
import app.ime.softkeyboard.gesture.KeyDispatchTask;
import app.ime.softkeyboard.gesture.KeyRepeatTask;
import app.ime.softkeyboard.gesture.PanelListener;
import app.ime.softkeyboard.gesture.ViewInvalidator;
import app.ime.ui.panel.symbol.list.SymbolListManager;
import app.keyboard.icon.KeyboardRender;
import app.keyboard.layout.SoftKeyboard;
import app.keyboard.layout.SoftKey;

import com.vivo.ai.ime.skin.skincreate.customeview.SoftKeyboardFontView;

import android.graphics.PointF;

/**
 * The soft keyboard of a BasicKeyboardPresent: the keyboard drawn by SoftKeyboardFontView, built
 * from the present's layout at the view's size, plus touch handling. A touch goes down on the key
 * under it, a held key becomes a long press (KeyDeleteTask; on delete it repeats), and the release
 * is dispatched as a GestureType through the listener (KeyDispatchTask).
 */
public class SoftKeyboardView extends SoftKeyboardFontView {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AcceleratingDelay touchState = new AcceleratingDelay();
    public final KeyRepeatTask keyRepeatRunnable = new KeyRepeatTask(this);
    public final KeyDeleteTask longPressRunnable = new KeyDeleteTask(this);
    public final PendingPress pressCheck = new PendingPress(this);
    public SoftKey hoverKey = null;
    public boolean moved = false;
    public boolean longPressed = false;
    public boolean pendingClose = false;
    public boolean animating = false;
    public boolean useEngineTouchAreas = false;
    public float downX = 0;
    public float downY = 0;
    public SoftKey lastUpKey = null;
    public long lastUpTime = 0;
    public final int touchSlop;

    public SoftKeyboardView(Context context, int keyboardType, PanelListener listener) {
        super(context, keyboardType, 0, 0);
        setSoftKeyboardListener(listener);
        renderer.popupHelper.symbolModel = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static PanelListener listenerOf(SoftKeyboardView view) {
        return view.softKeyboardListener;
    }

    public static KeyboardRender renderOf(SoftKeyboardView view) {
        return view.renderer;
    }

    public static Handler handlerOf(SoftKeyboardView view) {
        return view.handler;
    }

    public static AcceleratingDelay touchStateOf(SoftKeyboardView view) {
        return view.touchState;
    }

    public static Runnable keyRepeatRunnableOf(SoftKeyboardView view) {
        return view.keyRepeatRunnable;
    }

    public static SoftKey hoverKeyOf(SoftKeyboardView view) {
        return view.hoverKey;
    }

    public static PendingPress pressCheckOf(SoftKeyboardView view) {
        return view.pressCheck;
    }

    public static void setMoved(SoftKeyboardView view, boolean moved) {
        view.moved = moved;
    }

    public static void setLongPressed(SoftKeyboardView view, boolean longPressed) {
        view.longPressed = longPressed;
    }

    public static void setPendingClose(SoftKeyboardView view, boolean pendingClose) {
        view.pendingClose = pendingClose;
    }

    public static void setAnimating(SoftKeyboardView view, boolean animating) {
        view.animating = animating;
    }

    public boolean isUpperCase() {
        return isUpperCaseMode();
    }

    public boolean isCapsLock() {
        return upperCaseMode == 2;
    }

    public SymbolListManager getSymbolListManager() {
        return renderer.popupHelper;
    }

    public SoftKey findKey(int keyCode) {
        SoftKeyboard keyboard = getSoftKeyboard();
        return keyboard == null ? null : keyboard.findKeyByCode(keyCode);
    }

    public void setUseEngineTouchAreas(boolean use) {
        useEngineTouchAreas = use;
    }

    /** A key went to the engine: handwriting over the keyboard ends its composing word. */
    public void recordKeyEvent(MotionEvent event, SoftKey key) {
        if (handwritingDetector != null) {
            handwritingDetector.onKeyEvent(key);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reload();
    }

    /** Builds the present's current layout at this view's size, with the present's key gap. */
    public void reload() {
        if (getWidth() <= 0 || getHeight() <= 0
                || !(softKeyboardListener instanceof BasicKeyboardPresent.SoftKeyListener)) {
            return;
        }
        BasicKeyboardPresent present = ((BasicKeyboardPresent.SoftKeyListener) softKeyboardListener).presenter;
        SoftKeyboard keyboard = ViewStyleFactory.getFactory().createStyleForContext(getContext())
                .createLayout(present.getKeyboardXmlId()).createKeyboard(getWidth(), getHeight());
        if (keyboard == null) {
            return;
        }
        PointF gap = present.getScaleGap(present.getGapPoint());
        keyboard.setSize(gap.x, gap.y);
        setSoftKeyboard(keyboard);
        // The layout's symbol list is a new view, added while this view is laid out: once that
        // layout is done it shows the engine's last list (punctuation when nothing is typed), as
        // the data managers hand it on at the keyboard's start.
        post(() -> app.ime.keyboard.module.data.observer.DataManager.getInstance().notifySymbolList());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SoftKeyboard keyboard = getSoftKeyboard();
        if (keyboard == null || !(softKeyboardListener instanceof BasicKeyboardPresent.SoftKeyListener)) {
            return super.onTouchEvent(event);
        }
        BasicKeyboardPresent.SoftKeyListener listener = (BasicKeyboardPresent.SoftKeyListener) softKeyboardListener;
        float x = event.getX();
        float y = event.getY();
        SoftKey key = renderer.activeKey;
        if (handwrite(event, key)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(keyRepeatRunnable);
                moved = false;
                longPressed = false;
                pendingClose = false;
                downX = x;
                downY = y;
                touchState.reset();
                key = keyboard.findKeyAt((int) x, (int) y);
                renderer.activeKey = key;
                if (key != null) {
                    listener.onSoftKeyDown(key);
                    // the key's sound, and the vibration at the stored scale, as every pressed view gives
                    StyleLoader feedback = ViewStyleFactory.getFactory().createStyleForView(this)
                            .createLoader(key.styleId == null ? "" : key.styleId);
                    feedback.playSound();
                    feedback.resetSkin();
                    playAnimation(key, "down");
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (key == null) {
                    return true;
                }
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    if (!longPressed) {
                        handler.removeCallbacks(longPressRunnable);
                    }
                }
                if (moved) {
                    listener.onSoftKeyPressMove(key, downX, downY, x - downX, y - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(keyRepeatRunnable);
                renderer.activeKey = null;
                invalidate();
                if (key == null) {
                    return true;
                }
                playAnimation(key, "up");
                if (pendingClose) {
                    // a held delete key has repeated; its release only ends the repeats
                    pendingClose = false;
                    listener.onFastDelEnd();
                    return true;
                }
                float dx = x - downX;
                GestureType type;
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    type = GestureType.BY_CENCEL;
                } else if (longPressed) {
                    type = GestureType.BY_LONG_PRESS_POPUP;
                } else if ((key.keyCode == 115 || renderer.u12SellDoubleClick) && key == lastUpKey
                        && event.getEventTime() - lastUpTime < ViewConfiguration.getDoubleTapTimeout()) {
                    type = GestureType.BY_DOUBLE_CLICK;
                } else if (-dx > key.getWidth() && Math.abs(y - downY) < -dx) {
                    type = GestureType.BY_FLING_LEFT;
                } else {
                    type = GestureType.BY_CLICK;
                }
                lastUpKey = key;
                lastUpTime = event.getEventTime();
                new KeyDispatchTask(this, key, type.ordinal()).run();
                return true;
            default:
                return true;
        }
    }

    /**
     * Handwriting over the keys (HandwriteDetector, while its setting is on and its view shows): a
     * drag that goes further than its key is wide, from any key but space and delete, is a stroke.
     * The key is cancelled and the stroke's touches so far go to the handwriting view, and so does
     * every touch after it until the view has recognised the strokes (the detector's isWriting).
     */
    private boolean handwrite(MotionEvent event, SoftKey key) {
        HandwriteDetector detector = handwritingDetector;
        if (detector == null || !detector.isEnabled || !detector.hasHwView) {
            return false;
        }
        int action = event.getActionMasked();
        if (detector.isWriting) {
            if (action == MotionEvent.ACTION_DOWN) {
                detector.handleEvent(detector.transformEvent(event));
            } else {
                detector.sendAction(action != MotionEvent.ACTION_MOVE, event);
            }
            return true;
        }
        detector.collectEvent(event);
        if (action != MotionEvent.ACTION_MOVE || key == null || longPressed || key.keyCode == 62
                || key.keyCode == 67 || Math.hypot(event.getX() - downX, event.getY() - downY) <= key.getWidth()) {
            return false;
        }
        handler.removeCallbacks(longPressRunnable);
        renderer.activeKey = null;
        invalidate();
        new KeyDispatchTask(this, key, GestureType.BY_CENCEL.ordinal()).run();
        detector.isWriting = true;
        detector.isDoing = true;
        ((KeyboardHandWriteService) detector.hwEngine).startHandWrite();
        getLocationOnScreen(detector.viewLocation);
        HandWriteManager.getInstance().handWriteView.getLocationOnScreen(detector.screenLocation);
        for (MotionEvent queued : detector.eventQueue) {
            detector.handleEvent(detector.transformEvent(queued));
        }
        return true;
    }

    /** The skin's "down"/"up" animation of the key, when its style has one. */
    public void playAnimation(SoftKey key, String direction) {
        if (key.styleId != null) {
            renderer.playAnimation(key.styleId, key, direction,
                    new HandwriteStateListener(this), new ViewInvalidator(this));
        }
    }

    /** The press whose timeout check CheckTimeoutTask ends. */
    public static class PendingPress {
        public final SoftKeyboardView view;
        public boolean checking = false;

        public PendingPress(SoftKeyboardView view) {
            this.view = view;
        }

        public void finishCheck() {
            checking = false;
        }
    }
}
