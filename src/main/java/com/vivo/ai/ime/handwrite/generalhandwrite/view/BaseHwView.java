/*
 * Draws handwriting strokes into an off-screen bitmap and sorts each touch sequence into writing,
 * a tap or a long press. handleTouchEvent drives a three-state machine (initial, write,
 * candidate): a pointer-down starts or continues writing and feeds both the shared brush and the
 * StrokeRecorder, and a pointer-up schedules a delayed callback on LongPressHandler. The handler
 * is built with this view as its IntCallback, so the delay ends in onValue, which either reports a
 * click for a tap candidate or commits and resets. The bitmap and canvas are shared by
 * resizeBitmap, clearCanvas, onDraw and the brush, so resizeBitmap must have run before anything
 * draws or clears.
 */
package com.vivo.ai.ime.handwrite.generalhandwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.handwrite.fullhw.FullHwTouchListener;
import app.handwrite.fullhw.HalfHwContainerListener;
import app.handwrite.fullhw.HwKeyEventResponser;
import app.handwrite.fullhw.StrokeRecorder;
import app.handwriting.pen.HandWriteStyle;
import app.handwriting.pen.PenSettings;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.thread.IntCallback;
import app.thread.LongPressHandler;
import app.util.TextUtil;
import app.util3.DisplayUtils;
import app.util3.ImeKeyUtils;
import app.util3.ImeLog;
import app.util3.NightModeUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseHwView extends View implements IntCallback {
    public String tag = "BaseHwView";
    /**
     * Milliseconds to wait after a lift before the delayed callback fires; the 400 default is
     * replaced from the "handRaisingRecognitionTime" setting in onFinishInflate and refreshConfig.
     */
    public int handRaisingTime = 400;
    /**
     * Last clamped touch point; onValue reports it as the click position and the long-press check
     * measures it against the stroke start.
     */
    public int lastX;
    public int lastY;
    /**
     * Delayed callback into onValue; every pointer-down and reset cancels it, so it fires only
     * when the finger stays up long enough.
     */
    public LongPressHandler handler;
    public boolean started;
    /**
     * A value of 1 turns on the GestureDetector long press and the shorter double-tap delay for
     * taps.
     */
    public int gestureType;

    public TouchEventListener touchEventListener = null;
    public ModeStatusListener modeStatusListener = null;

    public HwKeyEventResponser manager;

    public interface TouchEventListener{
    }

    public interface ModeStatusListener{
    }

    /**
     * Point of the current stroke's pointer-down; the 10 px tap and move tests measure from here.
     */
    public int startX;
    public int startY;

    /**
     * Only events from the pointer that last sent ACTION_DOWN are processed; events from other
     * pointers are consumed and ignored.
     */
    public int pointerId = 0;

    public int state = STATE_INITIAL;
    private static final int STATE_INITIAL = 0;
    private static final int STATE_WRITE = 1;
    private static final int STATE_CANDIDATE = 2;

    public Bitmap bitmap;
    public Canvas canvas;
    public PenSettings hwData;
    public StrokeRecorder pointRecorder;
    public Context context;
    /**
     * Gate for handleTouchEvent; reset clears it, so setHwTouchEvent(true) must be called again
     * after every reset.
     */
    public boolean hwTouchEnabled = false;

    /**
     * Set once the finger has moved more than 10 px from the stroke start, so the writing-started
     * notice is sent only once per stroke.
     */
    public boolean moved = false;
    /**
     * Holds copies of the received events; the long-press path hands the first one to the
     * listener.
     */
    public List<MotionEvent> events = new ArrayList<MotionEvent>();
    public GestureDetector gestureDetector;

    /**
     * Wipes the bitmap to transparent by drawing with CLEAR mode on the shared pen paint, then
     * drops the transfer mode so later draws with that paint blend normally again; the brush's own
     * stroke state is cleared as well.
     */
    public void clearCanvas() {
        hwData.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(hwData.paint);
        hwData.paint.setXfermode(null);
        hwData.brush.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        NightModeUtils.setCanvasNightMode(canvas, 0);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, hwData.paint);
        }

        // Effect 0 shows the bitmap for one frame and then wipes it; effects 1 to 3 let the brush
        // paint onto the view canvas; any other value is only logged.
        switch (hwData.handwritingEffect) {
            case 0:
                clearCanvas();
                break;
            case 1:
            case 2:
            case 3:
                hwData.brush.draw(canvas);
                break;
            default:
                ImeLog.error(tag, "onDraw" + Integer.toString(hwData.handwritingEffect));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        handRaisingTime = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("handRaisingRecognitionTime");
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the backing bitmap to match the new view size.
        resizeBitmap();
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        // Passing false changes nothing; it does not undo a hardware layer set earlier.
        if (!enabled) {
            return;
        }
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        setLayerType(View.LAYER_TYPE_HARDWARE, p);
    }

    public void setHwTouchEvent(boolean b) {
        hwTouchEnabled = b;
    }

    public BaseHwView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        this.context = context;
        handler = new LongPressHandler(LongPressHandler.defaultLongPressTimeout, this);
        // Pen settings come from a shared singleton, so paint and brush changes here affect every
        // view that uses them.
        hwData = HandWriteStyle.getInstance().writer;
        WindowManager winMgr = (WindowManager) context.getSystemService("window");
        pointRecorder = new StrokeRecorder();
        manager = HwKeyEventResponser.getInstance();
        gestureType = type;
        // Only type 1 creates the detector; for other types long presses are never detected.
        if (gestureType == 1) {
            gestureDetector = new GestureDetector(this.context, new LongPressListener());
        }
        setHardwareAcceleratedDrawingEnabled(true);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setModeStatusListener(ModeStatusListener listener) {
        modeStatusListener = listener;
    }

    public final void resizeBitmap() {
        // Keeps the current bitmap when it already matches the view size, so repeated calls cost
        // nothing.
        if (bitmap != null && bitmap.getWidth() == getWidth()
                && bitmap.getHeight() == getHeight()) {
            return;
        }
        bitmap = null;
        // Before layout the view is 0x0, so a full-screen bitmap is made; for example after
        // onSizeChanged to 1080x800 it is replaced by a 1080x800 one.
        if (getWidth() > 0 && getHeight() > 0) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            Point point = DisplayUtils.getRealScreenSize(getContext());
            bitmap = Bitmap.createBitmap(point.x,
                    point.y,
                    Bitmap.Config.ARGB_8888);
        }
        canvas = new Canvas(bitmap);
        // Fills with colour 0 so the new bitmap starts fully transparent.
        canvas.drawColor(0);
        // Turns on anti-aliasing and bitmap filtering for every paint drawn through this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        NightModeUtils.setCanvasNightMode(canvas, 0);
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // Nulling the field makes the next resizeBitmap build a fresh bitmap and canvas.
            bitmap = null;
        }
    }

    public void refreshConfig() {
        handRaisingTime = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("handRaisingRecognitionTime");
        // Passes the new delay to the recorder as well, so both use the same lift timeout.
        pointRecorder.timeoutMs = handRaisingTime;
        resetAll();
    }

    /**
     * Returns to the initial state: cancels the pending callback, drops stored events and recorded
     * points, turns touch input off, tells both listeners writing has stopped, then clears and
     * redraws.
     */
    public void reset() {
        ImeLog.debug(tag, "resetData");
        if(handler != null) {
            handler.removeCallbacks(handler);
        }

        events.clear();
        state = STATE_INITIAL;
        started = false;
        hwTouchEnabled = false;
        pointRecorder.resetData();
        if (touchEventListener != null) {
            ((FullHwTouchListener) touchEventListener).onHandWriteStateChanged(false);
        }

        if (modeStatusListener != null) {
            HalfHwContainer.setWriting(((HalfHwContainerListener)modeStatusListener).container, false);
        }

        clearCanvas();
        invalidate();
    }

    public void resetAll() {
        // Resizes first so that reset's clearCanvas draws on a canvas that exists and fits the
        // view.
        resizeBitmap();
        reset();
    }

    /**
     * Returns false only while touch input is off; otherwise every event is consumed. Coordinates
     * are clamped only on the high side, so negative values pass through.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (!hwTouchEnabled) {
            return false;
        }
        if (gestureDetector != null && gestureType == 1) {
            gestureDetector.onTouchEvent(event);
        }
        events.add(MotionEvent.obtain(event));
        int x = (int) event.getX();
        int y = (int) event.getY();
        final int width = getWidth();
        final int height = getHeight();
        if (x > width) {
            x = width;
        }
        if (y > height) {
            y = height;
        }
        // Pointer filtering must run before the switch so that a second finger cannot add points
        // to the stroke.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pointerId = event.getPointerId(event.getActionIndex());
        }
        if (event.getPointerId(event.getActionIndex()) != pointerId) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                ImeLog.debug(tag, "event"+event.getAction());
                lastX = x;
                lastY = y;
                if (state == STATE_WRITE) {
                    hwData.brush.onTouch(event, canvas);
                    int what = event.getActionMasked();
                    pointRecorder.onTouchEvent(what, x, y);
                } else {
                    if (touchEventListener != null) {
                        ((FullHwTouchListener) touchEventListener).onTouchEvent(event);
                    }
                }
                // Squared distance above 100 means more than 10 px; for example start (0,0) to
                // (8,7) gives 64+49=113, which counts as moved. The view is stretched to fill its
                // parent only when a touch listener is set.
                if (!moved && distanceSquared(x, y, startX, startY) > 100) {
                    moved = true;
                    if(touchEventListener != null){
                        ((FullHwTouchListener) touchEventListener).onHandWriteStateChanged(true);
                        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                ImeLog.debug(tag, "event"+event.getAction());
                // Ends the stroke: the brush finishes it, any earlier pending callback is
                // replaced, a pending commit is done, and a new callback is scheduled after
                // handRaisingTime.
                if (state == STATE_WRITE) {
                    hwData.brush.onTouch(event, canvas);
                    handler.removeCallbacks(handler);
                    if (manager.isLastCommit) {
                        manager.commitComposing();
                    }
                    handler.delay = handRaisingTime;
                    handler.scheduleLongPress(true, 0);

                    int what = event.getActionMasked();
                    pointRecorder.onTouchEvent(what, x, y);

                    // A short stroke with few points is treated as a tap
                    if (distanceSquared(x, y, startX, startY) < 100 && pointRecorder.pointCount <= 10) {
                        state = STATE_CANDIDATE;
                        lastX = x;
                        lastY = y;
                        if (gestureType == 1) {
                            handler.removeCallbacks(handler);
                            ImeLog.debug(tag, "calculateDistance");
                            // For type 1 the callback is rescheduled with the system double-tap
                            // timeout instead of handRaisingTime.
                            handler.delay = ViewConfiguration.getDoubleTapTimeout();
                            handler.scheduleLongPress(true, 0);
                        }
                    }

                } else {
                    // A lift outside writing state drops everything and resets the view.
                    lastX = x;
                    lastY = y;
                    events.clear();
                    if (state == STATE_CANDIDATE) {
                        state = STATE_INITIAL;
                        handler.removeCallbacks(handler);
                    }
                    reset();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the whole stroke.
                reset();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                ImeLog.debug(tag, "event"+event.getAction());
                pointRecorder.postRefresh();
                moved = false;
                // Cancels the lift timer so recognition does not start while the user is still
                // writing.
                handler.removeCallbacks(handler);
                lastX = x;
                lastY = y;
                // The first down after a reset commits the text composed so far before new writing
                // begins.
                if (!started) {
                    started = true;
                    manager.commitComposing();
                }

                if (state == STATE_INITIAL) {
                    state = STATE_WRITE;
                }

                // A new touch during the tap wait closes the pending tap with a recorded ACTION_UP
                // and goes back to writing, so onValue no longer reports a click.
                if (state == STATE_CANDIDATE) {
                    int what = MotionEvent.ACTION_UP;
                    pointRecorder.onTouchEvent(what, x, y);
                    state = STATE_WRITE;
                }

                if (state == STATE_WRITE) {
                    hwData.brush.onTouch(event, canvas);
                    int what = event.getActionMasked();
                    pointRecorder.onTouchEvent(what, x, y);
                    startX = x;
                    startY = y;
                } else {
                    if (manager.isLastCommit) {
                        manager.commitComposing();
                    }
                    if (touchEventListener != null) {
                        ((FullHwTouchListener) touchEventListener).onTouchEvent(event);
                    }
                }
                break;
        }
        // Redraws after every processed event so the brush output shows at once.
        invalidate();
        return true;
    }

    /**
     * Squared distance lets callers compare with 100 (10 px squared) without taking a square root.
     */
    public float distanceSquared(float x, float y, float x1, float y1) {
        float distancedSquared = (x - x1) * (x - x1) + (y - y1) * (y - y1);
        return distancedSquared;
    }

    @Override
    public void onValue(int what) {
        TextUtil.logIntConcat("what = ", what, tag);
        // Code 0 reports a click only while a tap candidate is pending; code 1 marks the last
        // commit and resets; other codes are ignored.
        switch (what) {
            case 0:
                if (state == STATE_CANDIDATE) {
                    boolean imeVisible = false;
                    Rect screenSize = new Rect();
                    getRootView().getWindowVisibleDisplayFrame(screenSize);
                    // A non-zero top of the visible window frame is taken to mean the keyboard is
                    // shown, and then the click Y is shifted by the value from ImeKeyUtils.
                    if (screenSize.top != 0) {
                        imeVisible = true;
                    }
                    if (imeVisible) {
                        lastY = lastY + ImeKeyUtils.INSTANCE.getKeyCounter();
                        ImeLog.info(tag, "onTimeOut MSG_CLICK mLastY = " + lastY);
                    }

                    if (touchEventListener != null) {
                        ((FullHwTouchListener) touchEventListener).onClickEvent(lastX, lastY);
                    }
                }
                break;
            case 1:
                manager.setLastCommit(true);
                reset();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so normal touch dispatch is not consumed here; input arrives through
        // handleTouchEvent.
        return false;
    }

        /**
         * Sends a long press only while writing, when the finger stays within 10 px of the start
         * and no more than 10 points are recorded; the first stored event goes to the listener,
         * and the view resets only when a listener is set.
         */
        class LongPressListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (state == STATE_WRITE
                        && distanceSquared(lastX, lastY, startX, startY) < 100
                        && pointRecorder.pointCount <= 10) {
                    if (touchEventListener != null) {
                        ((FullHwTouchListener) touchEventListener).onLongPressEvent(events.get(0));
                        reset();
                    }
                }
            }
        }
    }
