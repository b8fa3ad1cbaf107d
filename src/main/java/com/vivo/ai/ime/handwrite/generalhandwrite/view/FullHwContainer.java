package com.vivo.ai.ime.handwrite.generalhandwrite.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import app.handwrite.fullhw.FullHwHandler;
import app.handwrite.fullhw.FullHwLayoutController;
import app.handwrite.fullhw.FullHwTouchListener;
import app.handwrite.fullhw.KeyboardPreview;
import app.handwrite.fullmode.FullModeViewUtils;
import app.handwrite.panel.HwPanelManager;
import app.handwrite.panel.listener.HwModeListener;
import app.ime.holder.ImeWrapperService;
import app.util3.ImeLog;

import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen handwriting panel, modelled on HalfHwContainer: the button row inflated from
 * full_hw_container_new and a writing surface (a BaseHwView with long-press gestures) that hwHelper
 * shows over the screen above the panel. Taps and long presses on the surface that are not writing
 * go back to the app below; an input method can't inject events into another app's window, so
 * they are recorded in injectedEvents.
 */
public class FullHwContainer extends SkinLinearLayout implements HwModeListener {
    private static final String TAG = "FullHwContainer";
    public KeyboardPreview hwHelper;
    public final FullHwHandler handler = new FullHwHandler(this);
    public final LayerState layerState = new LayerState();
    public final List<MotionEvent> injectedEvents = new ArrayList<>();
    public BaseHwView surfaceView;
    /** True until the surface has been shown after the panel came up (FullHwHandler's retries). */
    public boolean enabledState = true;
    public int counter = 0;
    public MotionEvent transformedEvent;
    public boolean presentShown = false;

    public FullHwContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public static boolean isEnabledState(FullHwContainer container) {
        return container.enabledState;
    }

    public static void setEnabledState(FullHwContainer container, boolean enabled) {
        container.enabledState = enabled;
    }

    public static int getCounter(FullHwContainer container) {
        return container.counter;
    }

    public static int nextCounter(FullHwContainer container) {
        return container.counter++;
    }

    public static Context getOwnerContext(FullHwContainer container) {
        return container.getContext();
    }

    public static void refreshSurface(FullHwContainer container) {
        container.showHwPanel();
    }

    public static BaseHwView getSurfaceView(FullHwContainer container) {
        return container.surfaceView;
    }

    public static MotionEvent getTransformedEvent(FullHwContainer container) {
        return container.transformedEvent;
    }

    /** Keeps a copy of the event moved by (dx, dy), the one a long press hands on. */
    public static void dispatchOffsetEvent(FullHwContainer container, float dx, float dy, MotionEvent event) {
        MotionEvent copy = MotionEvent.obtain(event);
        copy.offsetLocation(dx, dy);
        container.transformedEvent = copy;
    }

    /** The surface shows the writing state while a stroke is drawn. */
    public static void setPanelBg(FullHwContainer container, boolean writing) {
        container.layerState.writing = writing;
    }

    public void injectDownEvent(int x, int y) {
        long now = SystemClock.uptimeMillis();
        injectEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    public void injectUpEvent(int x, int y) {
        long now = SystemClock.uptimeMillis();
        injectEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    public void injectEvent(MotionEvent event) {
        if (event != null) {
            ImeLog.info(TAG, "inject " + event.getAction() + " at " + event.getX() + "," + event.getY());
            injectedEvents.add(MotionEvent.obtain(event));
        }
    }

    public void ensureHelper() {
        if (hwHelper == null) {
            surfaceView = new BaseHwView(getContext(), null, 1) {
                /**
                 * As HalfHwContainer.onTouchEvent: a press writes while writing is on (state 1) or
                 * off the keyboard; on the keyboard it falls through to its keys and bar beneath.
                 */
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && state != 1) {
                        View keyboard = ImeWrapperService.ImeWrapperHolder.getImeWrapper().getMainView();
                        int[] at = new int[2];
                        keyboard.getLocationOnScreen(at);
                        if (new Rect(at[0], at[1], at[0] + keyboard.getWidth(), at[1] + keyboard.getHeight())
                                .contains((int) event.getRawX(), (int) event.getRawY())) {
                            return false;
                        }
                        setHwTouchEvent(true);
                    }
                    return handleTouchEvent(event);
                }

                /**
                 * The pen-up hands the strokes to the recogniser as HalfHwSurfaceView.onValue(0) does; a tap is a
                 * click, and once it has gone to the app the surface starts clean, so no dot of it joins the next stroke.
                 */
                @Override
                public void onValue(int what) {
                    super.onValue(what);
                    if (what == 0 && state == 1) {
                        manager.setLastCommit(false);
                        pointRecorder.flushPoints();
                        setHwTouchEvent(false);
                        handler.delay = 50;
                        handler.scheduleLongPress(true, 1);
                    } else if (what == 0 && state == 2) {
                        reset();
                    }
                }
            };
            surfaceView.setTouchEventListener(new FullHwTouchListener(this));
            hwHelper = new KeyboardPreview(this, getContext());
        }
    }

    public void startPresent() {
        presentShown = true;
        enabledState = true;
        counter = 0;
        getFullHwBtnContainer().onResume();
        handler.sendEmptyMessage(0);
    }

    public void stopPresent() {
        presentShown = false;
        handler.removeCallbacksAndMessages(null);
        getFullHwBtnContainer().onPause();
    }

    /** The writing surface over the screen above this panel. */
    public void showHwPanel() {
        if (!presentShown || hwHelper == null) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = Math.max(1, metrics.heightPixels - getHeight());
        if (!hwHelper.isPreviewShowing()) {
            hwHelper.showPreview(surfaceView, 0, 0, metrics.widthPixels, height, false, false, false);
        }
    }

    public void pauseHandWrite() {
        if (hwHelper != null) {
            hwHelper.clearPreview();
            hwHelper.removePreview();
        }
        if (surfaceView != null) {
            surfaceView.reset();
        }
    }

    public void stopSurface() {
        pauseHandWrite();
        if (surfaceView != null) {
            surfaceView.recycleBitmap();
            surfaceView.setTouchEventListener(null);
        }
        hwHelper = null;
    }

    /** The landscape background behind the panel. */
    public void setFullHwExtraViewBg(boolean show) {
        View background = HwPanelManager.getInstance().landscapeBgView;
        if (background != null) {
            background.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public FullModeViewUtils getFullModeViewUtils() {
        FullModeViewUtils utils = FullModeViewUtils.getInstance();
        if (utils.modeTextView == null) {
            utils.prepareModeView(getContext());
        }
        return utils;
    }

    public FullHwBtnContainer getFullHwBtnContainer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FullHwBtnContainer) {
                return (FullHwBtnContainer) getChildAt(i);
            }
        }
        return null;
    }

    public void refreshKeyButtons() {
        FullHwLayoutController controller = getFullHwBtnContainer().getFullHwKeyButtonManager();
        if (controller != null) {
            controller.refreshLayout();
        }
    }

    @Override
    public void onStateChanged(boolean newState) {
        FullHwLayoutController controller = getFullHwBtnContainer().getFullHwKeyButtonManager();
        if (controller != null) {
            controller.refreshHighlights();
        }
    }

    /** The space button's window bounds, or null before the buttons exist. */
    public Rect getVoiceLocation() {
        FullHwLayoutController controller = getFullHwBtnContainer().getFullHwKeyButtonManager();
        if (controller == null || controller.spaceButton == null) {
            return null;
        }
        int[] location = new int[2];
        controller.spaceButton.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + controller.spaceButton.getWidth(),
                location[1] + controller.spaceButton.getHeight());
    }

    /** Whether the surface is in its writing state; restore returns it to idle. */
    public static class LayerState {
        public boolean writing = false;

        public boolean isWriting() {
            return writing;
        }

        public void restore() {
            writing = false;
        }
    }
}
