/*
 * A transparent RelativeLayout that wraps its content's width, fills its parent's height and is
 * set to draw itself. Touch dispatch, interception and handling all return RelativeLayout's own
 * result; the overrides only add debug logs of the integer touch coordinates when ImeLog logging
 * is on. isPopupContainer is a plain flag that callers set and read.
 */
package com.vivo.ai.ime.ui.panel.common;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.util3.ImeLog;

import com.vivo.ai.ime.ui.R;

public final class PreviewPlacerView extends RelativeLayout {
    private static final String TAG = "PreviewPlacerView";

    public PreviewPlacerView(Context context, AttributeSet attr) {
        super(context, attr);
        // A ViewGroup skips its own drawing by default, and this call turns that off so the view's
        // onDraw is invoked.
        setWillNotDraw(false);
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        setBackgroundColor(context.getColor(R.color.transparent));
        setLayoutParams(mLayoutParams);
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean hardwareAccelerated) {
        if (!hardwareAccelerated) {
            return;
        }
        // The paint is local and never kept or applied, so enabling this has no visible effect on
        // drawing.
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The super result is taken first and returned unchanged, so logging never alters how the
        // touch is routed.
        boolean result = super.dispatchTouchEvent(ev);
        if (ImeLog.isLogEnabled()) {
            ImeLog.debug(TAG, "dispatchTouchEvent x = " + (int) ev.getX()
                    + ", y = " + (int) ev.getY());
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        if (ImeLog.isLogEnabled()) {
            ImeLog.debug(TAG, "onTouchEvent x = " + (int) ev.getX() + ", y = " + (int) ev.getY());
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        if (ImeLog.isLogEnabled()) {
            ImeLog.debug(TAG, "onInterceptTouchEvent x = " + (int) ev.getX()
                    + ", y = " + (int) ev.getY());
        }
        return result;
    }

    /**
     * This flag is only stored and returned here; no logic in this class reads it.
     */
    public boolean isPopupContainer = false;

    public void setIsPopupContainer(boolean isPopupContainer) {
        this.isPopupContainer = isPopupContainer;
    }

    public boolean getIsPopupContainer() {
        return isPopupContainer;
    }
}
