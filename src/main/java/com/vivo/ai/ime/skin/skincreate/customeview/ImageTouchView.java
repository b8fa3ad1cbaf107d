/*
 * An ImageView whose image the user drags with one finger and pinch-zooms with two by changing its
 * image matrix. It keeps the image covering a rectangular frame and can crop that frame out of the
 * drawn view. fitImageToFrame should run first: it stores the frame fields and sets the starting
 * matrix, and until then those fields are zero. The first ACTION_DOWN records that matrix as
 * initialMatrix, which pointer-up falls back to when the image stops covering the frame. During a
 * gesture, savedMatrix holds the start state and currentMatrix is rebuilt from it on each event.
 * captureFrame crops from the drawing cache, clamped to the size recorded by onSizeChanged.
 */
package com.vivo.ai.ime.skin.skincreate.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.ime.skin.create.gradient.FrameProvider;

/**
 * Desc: imageview with touch ability
 */
public class ImageTouchView extends ImageView {

    /**
     * Cap on scaleAccumulator, checked only at ACTION_POINTER_UP; a pinch that pushes the sum
     * above 3.0 is undone back to savedMatrix.
     */
    private static final float WIDTH_SCALE_MAX = 3.0f;
    public PointF lastTouchPoint = new PointF();// last touch point
    /**
     * Built from savedMatrix on every move and applied at the end of onTouchEvent; fitImageToFrame
     * replaces this object with its own fitted matrix.
     */
    public Matrix currentMatrix = new Matrix();
    /**
     * Snapshot taken at ACTION_DOWN and at a two-finger ACTION_POINTER_DOWN; drags and zooms are
     * computed from it, so per-event offsets replace each other instead of compounding.
     */
    public Matrix savedMatrix = new Matrix();

    /**
     * Captured once, at the first ACTION_DOWN, and restored whenever a pinch leaves the image
     * short of the frame.
     */
    public Matrix initialMatrix = new Matrix();

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * DRAG from ACTION_DOWN, ZOOM from a second finger, and NONE after ACTION_POINTER_UP or
     * ACTION_UP, so a finger left down after a pinch moves nothing.
     */
    public int touchMode = NONE;
    /**
     * Finger distance at ACTION_POINTER_DOWN; zoom scale is the current distance divided by this.
     */
    public float startSpacing = 0;
    /**
     * Sum of per-pinch factors taken at pointer-up, where growth adds the ratio and shrinking adds
     * its negative reciprocal. A pinch from 100 to 200 px adds 2.0, and one from 200 to 100 adds
     * -2.0. It is reset to 0 when the matrix falls back to initialMatrix.
     */
    public float scaleAccumulator = 0;

    public ImageTouchView(Context context) {
        super(context);
    }

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set only when ACTION_POINTER_DOWN measures a spacing above 10, the same test ACTION_MOVE
     * makes before using it, so a zoom move always finds it set by that same pointer-down.
     */
    public PointF midPoint;//middlepoint of two point
    /**
     * Set in onSizeChanged; captureFrame clamps its crop to these.
     */
    public float viewHeight;
    public float viewWidth;

    // frame position of image in view
    public float frameX;
    /**
     * The frame fields are copied from the FrameProvider in fitImageToFrame; the drag limits and
     * the coverage and gap checks all measure against them.
     */
    public float frameY;
    public float frameWidth;
    public float frameHeight;

    public boolean matrixInitialized = false;

    /**
     * Determine the space between the first two fingers
     */
    public static float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50. If pointer
        // index 1 is missing, getX(1) throws before anything is assigned, so the result is 0,
        // which the callers' checks for more than 10 then skip.
        float x = 0,
                y = 0;
        try {
            x = event.getX(1) - event.getX(0);
            y = event.getY(1) - event.getY(0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * capture frame
     *
     * @param frameProvider providing frame data
     * @return image in frame
     */
    public Bitmap captureFrame(FrameProvider frameProvider) {
        // A null provider yields null without touching the drawing cache.
        if (frameProvider == null)
            return null;

        // begin
        this.setDrawingCacheEnabled(true);
        // The cache is a bitmap of the view as drawn, image matrix included; it is destroyed once
        // the crop is copied out.
        this.buildDrawingCache();

        //capture---start
        int frameLeft = 0, frameTop = 0;
        // Negative frame positions clamp to 0 so the crop starts inside the cached bitmap.
        if (frameProvider.getFramePosition().x > 0) {
            frameLeft = (int) frameProvider.getFramePosition().x;
        }
        if (frameProvider.getFramePosition().y > 0)
            frameTop = (int) frameProvider.getFramePosition().y;

        // A frame that reaches the view's edge is cut at that edge instead. For example, with
        // viewWidth 1080, frameLeft 40 and a 900 frame width, 940 < 1080 keeps 900.
        int frameWidth =
                frameLeft + frameProvider.getFrameWidth() < viewWidth ? (int) frameProvider.getFrameWidth() : (int) viewWidth - frameLeft;
        // Same clamp for height: with viewHeight 1920, frameTop 1500 and frame height 600, 2100 is
        // not below 1920, so the crop is 420 high.
        int frameHeight =
                frameTop + frameProvider.getFrameHeight() < viewHeight ? (int) frameProvider.getFrameHeight() : (int) viewHeight - frameTop;

        // get bitmap with frame size
        Bitmap bitmap = Bitmap.createBitmap(this.getDrawingCache(),
                frameLeft,
                frameTop,
                frameWidth,
                frameHeight);
        // end
        this.destroyDrawingCache();

        // get draw bitmap
        return bitmap;
    }

    /**
     * Distances from each image edge to the matching frame edge at ACTION_DOWN, positive when the
     * image reaches past the frame. With frameX 40 and the image's left edge at 10, dragLeftLimit
     * is 30, and ACTION_UP translating savedMatrix by +30 puts that edge exactly on the frame's
     * left side.
     */
    public float dragLeftLimit;
    public float dragRightLimit;
    public float dragBottomLimit;
    public float dragTopLimit;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // Stored as floats for the comparisons in captureFrame.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        /* * Consider multi-point touch * */
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                // After fitImageToFrame, this captures the fitted matrix as the reset target.
                if (!matrixInitialized) {
                    matrixInitialized = true;
                    initialMatrix.set(getImageMatrix());
                }

                touchMode = DRAG;
                // Both matrices start from what is on screen, so a later move translates from
                // here.
                savedMatrix.set(getImageMatrix());
                currentMatrix.set(savedMatrix);
                lastTouchPoint.set(event.getX(), event.getY());

                /* * Calculate the drag limits relative to the frame * */
                Matrix dragMatrix = getImageMatrix();
                RectF dragRect = new RectF();

                //get drawable,changed by matrix
                Drawable dragImage = this.getDrawable();
                if (dragImage != null) {
                    //0,0--width,height
                    dragRect.set(0, 0, dragImage.getIntrinsicWidth(), dragImage.getIntrinsicHeight());
                    //change position with current matrix
                    dragMatrix.mapRect(dragRect);
                }

                // The frame fields are the saved frame bounds, not the locals in fitImageToFrame.
                dragLeftLimit = frameX - dragRect.left;
                dragBottomLimit = dragRect.bottom - frameHeight - frameY;
                dragTopLimit = frameY - dragRect.top;
                dragRightLimit = dragRect.right - frameX - frameWidth;

                break;

            // One of several fingers lifts, normally ending a pinch.
            case MotionEvent.ACTION_POINTER_UP:
                /* * Restore when the image no longer covers the frame * */
                Matrix upMatrix = getImageMatrix();
                RectF upRect = new RectF();

                //get drawable,changed by matrix
                Drawable upImage = this.getDrawable();
                if (upImage != null) {
                    //0,0--width,height
                    upRect.set(0, 0, upImage.getIntrinsicWidth(), upImage.getIntrinsicHeight());
                    //change position with current matrix
                    upMatrix.mapRect(upRect);
                }

                // A 2 px tolerance applies on each side; if either horizontal edge sits inside the
                // frame, the image returns to initialMatrix. The early return skips the final
                // setImageMatrix, which would only repeat it.
                if (upRect.left > (frameX + 2) || upRect.right < (frameX + frameWidth - 2)) {
                    currentMatrix.set(initialMatrix);
                    setImageMatrix(currentMatrix);
                    scaleAccumulator = 0;
                    return true;
                }
                if (upRect.top > (frameY + 2) || upRect.bottom < (frameY + frameHeight - 2)) {
                    currentMatrix.set(initialMatrix);
                    setImageMatrix(currentMatrix);
                    scaleAccumulator = 0;
                    return true;
                }

                // The pointer-up event still contains the lifting finger, so this is the spacing
                // just before the lift.
                float newDist = spacing(event);
                if (newDist > 10f) {
                    float scale = (newDist / startSpacing);
                    if (newDist < startSpacing) {
                        // A shrink ratio of 0.5 becomes -2.0, so zooming out lowers the sum
                        // instead of adding a small positive factor.
                        scale = -1.0f / scale;
                    }
                    scaleAccumulator += scale;
                    Log.v("scaleUpbefore=", scaleAccumulator + "----------------------");
                    // Over the cap, this pinch's factor is taken back out and the image returns to
                    // savedMatrix from the pinch's start.
                    if (scaleAccumulator > WIDTH_SCALE_MAX) {
                        scaleAccumulator -= scale;
                        Log.v("scaleUpAfter=", String.valueOf(scale));
                        currentMatrix.set(savedMatrix);
                        setImageMatrix(currentMatrix);
                        return true;
                    }
                }

                // Not reached after a reset or cap rollback above, which return while still in
                // ZOOM.
                touchMode = NONE;
                break;

            // Last finger lifts; in DRAG mode the image may snap so it fills the frame again.
            case MotionEvent.ACTION_UP:
                Matrix matrix = getImageMatrix();
                RectF rect = new RectF();

                //get drawable,changed by matrix
                Drawable image = this.getDrawable();
                if (image != null) {
                    //0,0--width,height
                    rect.set(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                    //change position with current matrix
                    matrix.mapRect(rect);
                }

                /* * Snap the image back when the drag left a gap inside the frame * */
                if (touchMode == DRAG) {
                    /* * gap at top-left * */
                    if (rect.left > (frameX + 2) && rect.top > (frameY + 4)) {
                        // Corners are tested before single edges. Each snap rebuilds from
                        // savedMatrix plus the limits, so the aligned position does not depend on
                        // how far the finger went. Tolerances are 2 px horizontally and 4 px
                        // vertically in the corner tests.
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postTranslate(dragLeftLimit, dragTopLimit);
                        setImageMatrix(currentMatrix);
                        return true;
                    }

                    /* * gap at top-right * */
                    if (rect.right < (frameX + frameWidth - 2) && rect.top > (frameY + 4)) {
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postTranslate(-dragRightLimit, dragTopLimit);
                        setImageMatrix(currentMatrix);
                        return true;
                    }

                    /* * gap at bottom-left * */
                    if (rect.left > (frameX + 2) && rect.bottom < (frameY + frameHeight - 4)) {
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postTranslate(dragLeftLimit, -dragBottomLimit);
                        setImageMatrix(currentMatrix);
                        return true;
                    }

                    /* * gap at bottom-right * */
                    if (rect.right < (frameX + frameWidth - 2) && rect.bottom < (frameY + frameHeight - 4)) {
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postTranslate(-dragRightLimit, -dragBottomLimit);
                        setImageMatrix(currentMatrix);
                        return true;
                    }

                    /* * gap on the left only * */
                    if (rect.left > (frameX + 2) && rect.top <= (frameY + 4) && rect.bottom >= (frameY + frameHeight - 4)) {
                        currentMatrix.set(savedMatrix);
                        // Single-edge cases keep the finger's movement on the free axis and
                        // replace only the offending one, here using the vertical drag distance
                        // since ACTION_DOWN.
                        currentMatrix.postTranslate(dragLeftLimit, (event.getY() - lastTouchPoint.y));
                        setImageMatrix(currentMatrix);
                        return true;
                    }

                    /* * gap on the right only * */
                    if (rect.right < (frameX + frameWidth - 2) && rect.top <= (frameY + 4) && rect.bottom >= (frameY + frameHeight - 4)) {
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postTranslate(-dragRightLimit, (event.getY() - lastTouchPoint.y));
                        setImageMatrix(currentMatrix);
                        return true;
                    }

                    /* * gap at the top only * */
                    if (rect.top > (frameY + 2) && rect.left < (frameX + 4) && rect.right > (frameX + frameWidth - 4)) {
                        currentMatrix.set(savedMatrix);
                        // Top and bottom gaps keep the horizontal drag distance instead.
                        currentMatrix.postTranslate((event.getX() - lastTouchPoint.x), dragTopLimit);
                        setImageMatrix(currentMatrix);
                        return true;
                    }

                    /* * gap at the bottom only * */
                    if (rect.bottom < (frameY + frameHeight - 2) && rect.left < (frameX + 4) && rect.right > (frameX + frameWidth - 4)) {
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postTranslate((event.getX() - lastTouchPoint.x), -dragBottomLimit);
                        setImageMatrix(currentMatrix);
                        return true;
                    }

                }
                // Also reached when no gap was found, leaving the last applied drag matrix in
                // place.
                touchMode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    // Offset from the down point, e.g. down at (100,200) and now at (130,180)
                    // gives (30,-20); rebuilding from savedMatrix stops the translations from
                    // adding up across events.
                    float dx = event.getX() - lastTouchPoint.x;
                    float dy = event.getY() - lastTouchPoint.y;
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postTranslate(dx, dy);
                } else if (touchMode == ZOOM) {
                    // Reuses the variable declared in the pointer-up case, which shares the switch
                    // scope.
                    newDist = spacing(event);
                    if (newDist > 10f && startSpacing > 10f) {
                        // A spacing going from 100 to 150 scales by 1.5 around the midpoint; no
                        // cap applies during the move, only at pointer-up.
                        float scale = (newDist / startSpacing);
                        Log.v("scale=", String.valueOf(scale));
                        currentMatrix.set(savedMatrix);
                        //scale matrix,centerx centery,take midpoint of two fingers as center
                        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;

            // The mode switches even for close fingers, but with spacing 10 or less savedMatrix
            // and midPoint stay as they were and moves do not scale.
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = ZOOM;
                startSpacing = spacing(event);

                if (startSpacing > 10f) {
                    float eventX = event.getX(1) + event.getX(0);
                    float eventY = event.getY(1) + event.getY(0);
                    //Midpoint of two points
                    midPoint = new PointF(eventX / 2, eventY / 2);
                    // Re-snapshots the shown matrix, drag included, because zoom moves rebuild
                    // from savedMatrix.
                    savedMatrix.set(getImageMatrix());
                }
                break;

            default:
                break;
        }

        // Every case that did not return early, unhandled actions included, reapplies
        // currentMatrix.
        setImageMatrix(currentMatrix);
        return true;
    }

    /**
     * Returns without change when there is no drawable or no provider.
     */
    public void fitImageToFrame(FrameProvider frameProvider) {
        // if no image  return
        if (getDrawable() == null || frameProvider == null)
            return;
        // keep frame
        frameX = frameProvider.getFramePosition().x;
        frameY = frameProvider.getFramePosition().y;
        frameWidth = frameProvider.getFrameWidth();
        frameHeight = frameProvider.getFrameHeight();
        // Portrait or square images fit, aspect kept, into a column as wide as the frame running
        // from -100 to view height + 100. For a 500x1000 image, frame x 90 and width 900, view
        // height 1000: the target is 900x1200, CENTER takes min(1.8, 1.2) = 1.2, and the 600x1200
        // result sits at left 240.
        if (getDrawable().getIntrinsicWidth() <= getDrawable().getIntrinsicHeight()) {
            // These locals shadow the fields just stored, with the same values.
            float frameX = frameProvider.getFramePosition().x;
            float frameWidth = frameProvider.getFrameWidth();
            int basePadding = 100;
            RectF viewRectF = new RectF(frameX,
                    -basePadding,
                    frameX + frameWidth,
                    ImageTouchView.this.getHeight() + basePadding * 2 + -basePadding);

            RectF bitmapRectF = new RectF(0, 0,
                    getDrawable().getIntrinsicWidth(),
                    getDrawable().getIntrinsicHeight());

            Matrix curStepMatrix = new Matrix();

            /**
             * calculate transform relation
             * */
            curStepMatrix.setRectToRect(bitmapRectF,
                    viewRectF,
                    Matrix.ScaleToFit.CENTER);

            setImageMatrix(curStepMatrix);
            currentMatrix = curStepMatrix;
            invalidate();

        } else {
            // do match scale all time
            float frameY = frameProvider.getFramePosition().y;
            float frameHeight = frameProvider.getFrameHeight();

            float frameWidth = (float) getDrawable().getIntrinsicWidth()
                    / getDrawable().getIntrinsicHeight() * frameHeight;

            float frameX = -(frameWidth - getWidth()) / 2.0f;

            RectF viewRectF = new RectF(frameX,
                    frameY,
                    frameX + frameWidth,
                    frameY + frameHeight);

            RectF bitmapRectF = new RectF(0, 0,
                    getDrawable().getIntrinsicWidth(),
                    getDrawable().getIntrinsicHeight());

            Matrix curStepMatrix = new Matrix();

            /**
             * calculate transform relation
             * */
            curStepMatrix.setRectToRect(bitmapRectF,
                    viewRectF,
                    Matrix.ScaleToFit.CENTER);

            setImageMatrix(curStepMatrix);
            currentMatrix = curStepMatrix;

            invalidate();
        }
    }

}
