/*
 * Keeps one ARGB_8888 bitmap and its canvas, sized to width and height, for offscreen drawing.
 * setEnabled and resize keep a canvas only while enabled with a positive size, and recycle the old
 * bitmap whenever they drop it. Equality depends on size alone.
 */
package app.keyboard.icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import app.util3.NightModeUtils;

import java.util.Objects;

/**
 * 按宽高缓存离屏绘制用的 Bitmap 与 Canvas
 */
public class OffscreenCanvas {

    //画布绘制对象
    public Canvas canvas = null;
    //绘制对象，对应canvas
    public Bitmap bitmap = null;

    /**
     * Whether a canvas is kept; resize only builds a new one while this is true.
     */
    public boolean enabled = false;
    //宽度
    public int width = 0;
    //高度
    public int height = 0;

    public void setEnabled(boolean isEnabled) {
        // Repeating the current value returns early, so enabling twice never allocates a second
        // bitmap.
        if (enabled == isEnabled) {
            return;
        }

        enabled = isEnabled;

        //canvas 只有在开启状态时才会存在
        if (enabled) {
            if (canvas == null) {
                createCanvas();
            }
        } else {
            // Disabling drops the canvas and recycles the bitmap, freeing its pixels right away.
            canvas = null;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class and compares only size; the bitmap and enabled flag play no
        // part, matching hashCode.
        if (obj != null && OffscreenCanvas.class == obj.getClass()) {
            OffscreenCanvas buf = (OffscreenCanvas) obj;
            return width == buf.width
                    && height == buf.height
                    ;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }

    public void resize(int w, int h) {
        if (width == w && height == h) {
            return;
        }
        width = w;
        height = h;
        canvas = null;
        // The old bitmap is recycled even while disabled; a new one is made only when enabled.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (enabled) {
            createCanvas();
        }
    }

    public final void createCanvas() {
        // A zero or negative side makes no bitmap: resize(0, 40) while enabled leaves canvas null.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            //抗锯齿并过滤位图
            PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pdf);
            NightModeUtils.setCanvasNightMode(canvas, 0);
        }
    }
}
