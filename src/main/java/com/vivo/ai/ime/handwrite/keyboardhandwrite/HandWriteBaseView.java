/*
 * A drawing surface for handwriting: the host passes touch events to handleTouch, since
 * onTouchEvent itself refuses them. handleTouch draws strokes through the shared pen's brush into
 * an offscreen bitmap and records points in a HandWriteProcess. Each pen lift re-arms timerTask
 * for recognitionTime, and a new pen-down cancels it, so strokes written close together form one
 * batch. When the timer fires, onValue(0) hands the copied points to the state listener and
 * schedules onValue(1), which ends writing and clears points and ink. The bitmap must exist,
 * through onSizeChanged, reset or reloadConfig, before any touch is drawn.
 */
package com.vivo.ai.ime.handwrite.keyboardhandwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.TextUtil;
import app.handwrite.core.HandWriteManager;
import app.handwrite.core.HandWriteProcess;
import app.handwrite.core.listener.HandWriteStateListener;
import app.ime.softkeyboard.gesture.DetectorCallback;
import app.handwriting.preview.GestureFlags;
import app.handwriting.pen.HandWriteStyle;
import app.handwriting.pen.PenSettings;
import ime.app.handwrite.HandWriteService;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.thread.IntCallback;
import app.thread.LongPressHandler;
import app.util3.DisplayUtils;
import app.util3.ImeLog;
import app.util3.NightModeUtils;

public class HandWriteBaseView extends View implements IntCallback {
    public String tag = HandWriteBaseView.class.getSimpleName();
    /**
     * Recognition delay after the pen is raised
     */
    public int recognitionTime = 400;

    /**
     * Bitmap to view draw
     */
    public Bitmap bitmap;

    /**
     * Canvas to view draw
     */
    public Canvas bitmapCanvas;

    /**
     * Whether the bitmap is ready
     */
    public boolean bitmapReady = false;

    /**
     * Whether handwriting is active
     */
    public boolean handWriting = false;

    /**
     * How to draw
     */
    public PenSettings paintEntry;

    /**
     * Collects the touch points
     */
    public HandWriteProcess pointBuffer;

    /**
     * Timer that posts the points (0) or resets the view (1)
     */
    public LongPressHandler timerTask =
            new LongPressHandler(LongPressHandler.defaultLongPressTimeout, this);

    /**
     * Listener handed on to the point buffer
     */
    public HandWriteStateListener dataListener;

    public HandWriteBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HandWriteStyle style = HandWriteStyle.getInstance();
        // The shared writer is created once, with the application context, by whichever view is
        // constructed first.
        if (style.writer == null)
            style.writer = new PenSettings(context.getApplicationContext());
        HandWriteStyle.getInstance().applyStyle();
        paintEntry = HandWriteStyle.getInstance().writer;
        pointBuffer = new HandWriteProcess();
        setHardwareAcceleratedDrawingEnabled(true);
    }

    public final void ensureBitmap() {
        // Keeps the bitmap if it already matches the view size, so onSizeChanged can call this on
        // every resize without needless reallocation.
        if (null != bitmap && bitmap.getWidth() == getWidth() &&
                bitmap.getHeight() == getHeight())
            return;
        bitmap = null;
        // Before layout, while the width or height is 0, a full real-screen bitmap is used
        // instead; the next call with a different view size replaces it with a view-sized one.
        if (getWidth() > 0 && getHeight() > 0)
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        else {
            Point tps = DisplayUtils.getRealScreenSize(getContext());
            bitmap = Bitmap.createBitmap(tps.x, tps.y, Bitmap.Config.ARGB_8888);
        }
        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(Color.TRANSPARENT);
        // Anti-aliasing and bitmap filtering are forced on for everything drawn into the bitmap,
        // whatever the stroke paint's own flags are.
        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        NightModeUtils.setCanvasNightMode(bitmapCanvas, 0);
        bitmapReady = true;
    }

    public void recycleBitmap() {
        // After recycling, bitmapReady is false, so touches are ignored until ensureBitmap
        // allocates again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            bitmapReady = false;
        }
    }

    public void reloadConfig() {
        HandWriteStyle.getInstance().applyStyle();
        recognitionTime = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("handRaisingRecognitionTime");
        // reset re-creates the bitmap if needed and drops any partly written input, so the new
        // settings apply from an empty state.
        reset();
    }

    public void resetData() {
        ImeLog.debug(tag, "resetData");
        // Cancelling the timer drops whichever step is pending, so neither the point post nor the
        // later reset can run on the cleared data.
        if (null != timerTask)
            timerTask.removeCallbacks(timerTask);
        ImeLog.debug(pointBuffer.tag, "resetData");
        // Only the count and the started flag are cleared; the point array keeps its old values,
        // which onValue does not read past pointCount * 3.
        pointBuffer.pointCount = 0;
        pointBuffer.started = false;
        clearPaint();
        invalidate();
    }

    public void reset() {
        ensureBitmap();
        resetData();
    }

    public void clearPaint() {
        ImeLog.info(tag, "resetPaintEntry");
        // CLEAR mode makes drawPaint erase every pixel of the bitmap; the mode is reset to null
        // afterwards because onDraw draws the bitmap with this same paint, which would otherwise
        // erase the view.
        paintEntry.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (bitmapReady)
            bitmapCanvas.drawPaint(paintEntry.paint);
        paintEntry.paint.setXfermode(null);
        paintEntry.brush.clear();
    }

    public void clearListener() {
        this.dataListener = null;
        pointBuffer.stateListener = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        NightModeUtils.setCanvasNightMode(canvas, 0);
        // The stored ink is drawn first, so effects 1 to 3 add the current brush stroke on top of
        // it.
        if (null != bitmap)
            canvas.drawBitmap(bitmap, 0, 0, paintEntry.paint);
        // Effect 0 clears the paint, effects 1 to 3 draw the brush stroke
        switch (paintEntry.handwritingEffect) {
            case 0:
                // The bitmap has already been drawn above, so ink written since the last frame
                // still appears once before being wiped.
                clearPaint();
                break;

            case 1:
            case 2:
            case 3:
                paintEntry.brush.draw(canvas);
                break;

            default:
                ImeLog.error(tag, "onDraw" + Integer.toString(paintEntry.handwritingEffect));
                break;
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        recognitionTime = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getIntSetting("handRaisingRecognitionTime");
        if (null != pointBuffer)
            pointBuffer.resetSettings();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size means a new bitmap, so ink already drawn is not carried over.
        ensureBitmap();
    }

    /**
     * Turn on hardware acceleration
     *
     * @param flag whether to enable it
     */
    public void setHardwareAcceleratedDrawingEnabled(boolean flag) {
        // false does nothing, so an existing hardware layer stays on.
        if (!flag)
            return;
        Paint hardwarePaint = new Paint();
        hardwarePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        setLayerType(View.LAYER_TYPE_HARDWARE, hardwarePaint);
    }

    public void setStartHandWrite(boolean startHandWrite) {
        handWriting = startHandWrite;
        // The flag is also mirrored into the static GestureFlags.active, which other code can
        // read.
        GestureFlags.active = handWriting;
    }

    public void setDataListener(HandWriteStateListener listener) {
        dataListener = listener;
        pointBuffer.stateListener = dataListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declines every event; drawing only happens when a host forwards events to handleTouch.
        return false;
    }

    /**
     * Responsible for processing all drawing and point container operations
     *
     * @param event Touch event
     * @return whether the event was handled
     */
    public boolean handleTouch(MotionEvent event) {
        // Nothing is drawn or recorded until ensureBitmap has run.
        if (!bitmapReady) return false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        int tmpWidth = getWidth();
        int tmpHeight = getHeight();

        // Coordinates are clamped only from above, e.g. x = 1100 on a 1080-wide view becomes 1080;
        // negative values pass through unchanged.
        if (x > tmpWidth)
            x = tmpWidth;
        if (y > tmpHeight)
            y = tmpHeight;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
            event.getPointerId(event.getActionIndex());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The brush gets the raw event, while the point buffer gets the clamped
                // coordinates.
                paintEntry.brush.onTouch(event, bitmapCanvas);
                pointBuffer.onTouchEvent(event.getActionMasked(), x, y);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                ImeLog.debug(tag, "event = " + event.getAction() + "," + event.getX() + ", " + event
                        .getY());
                paintEntry.brush.onTouch(event, bitmapCanvas);
                // Each lift restarts the recognition countdown with the current recognitionTime,
                // so the timer measures from the last stroke.
                timerTask.removeCallbacks(timerTask);
                timerTask.delay = recognitionTime;
                timerTask.scheduleLongPress(true, 0);
                pointBuffer.onTouchEvent(event.getActionMasked(), x, y);
                // Outside writing mode the point is still recorded, but the countdown is
                // cancelled, the ink erased, and false tells the caller the event was not
                // consumed.
                if (!handWriting) {
                    timerTask.removeCallbacks(timerTask);
                    clearPaint();
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards all points, all ink and any pending recognition.
                resetData();
                break;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                ImeLog.debug(tag, "event = " + event.getAction() + "," + event.getX() + ", " + event
                        .getY());
                // A new stroke cancels the pending recognition, so strokes begun within
                // recognitionTime of the last lift join the same batch.
                timerTask.removeCallbacks(timerTask);
                paintEntry.brush.onTouch(event, bitmapCanvas);
                pointBuffer.onTouchEvent(event.getActionMasked(), x, y);
                break;

            default:
                break;
        }
        // Redraws only in writing mode; otherwise the bitmap changes but the view is not refreshed
        // here.
        if (handWriting) {
            invalidate();
        }
        return true;
    }

    @Override
    public void onValue(int what) {
        TextUtil.logIntConcat("what = ", what, tag);
        switch (what) {
            case 0:
                if (pointBuffer.pointCount == 4) {
                    pointBuffer.points[3] += 1;
                    pointBuffer.points[4] += 1;
                }

                // Three ints are copied per counted entry, so a pointCount of 5 copies points[0]
                // to points[14] into a 15-element array.
                int[] nowData = new int[pointBuffer.pointCount * 3];
                for (int i = 0; i < pointBuffer.pointCount * 3; i++) {
                    nowData[i] = pointBuffer.points[i];
                }

                if (ImeLog.isLogEnabled()) {
                    StringBuilder pointString = new StringBuilder();
                    for (int i = 0; i < nowData.length; i++) {
                        if (i == 0) {
                            pointString.append(TextUtil.newBuilder("{")
                                    .append(nowData[i]).append(", ").toString());
                        } else if (i == nowData.length - 1) {
                            pointString.append(nowData[i] + "}");
                        } else {
                            pointString.append(nowData[i] + ", ");
                        }
                    }
                    TextUtil.logDebug("points = ", pointString, pointBuffer.tag);
                }
                if (null != pointBuffer.stateListener)
                    ((HandWriteManager) pointBuffer.stateListener).postPoints(nowData);
                if (null != dataListener) {
                    HandWriteService.HandWriteListener handWriteListener =
                            ((HandWriteManager) dataListener).callback;
                    if (null != handWriteListener)
                        ((DetectorCallback) handWriteListener).detector.isWriting = false;
                }
                // The reset step (1) follows after a delay of 50, so points and ink remain until
                // it runs.
                timerTask.delay = 50;
                timerTask.scheduleLongPress(true, 1);
                break;

            case 1:
                // Ends writing mode, including the static gesture flag, before clearing points and
                // ink.
                handWriting = false;
                GestureFlags.active = false;
                resetData();
                break;

            default:
                break;
        }
    }
}
