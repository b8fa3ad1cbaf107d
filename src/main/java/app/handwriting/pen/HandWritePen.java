/*
 * Records a finger stroke as a smoothed Path and draws it onto a Canvas passed in by the caller.
 * onTouch handles three events. Down starts a fresh path and fades the canvas. Move appends curves
 * once the finger has moved far enough. Up finishes the stroke, keeps a copy in paths and draws
 * it. setPaint must be called before draw or an up event, because both use paint without a null
 * check; needsPaint reports whether it is still missing.
 */
package app.handwriting.pen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ModuleName：手写笔迹渲染类
 */
public class HandWritePen extends PenRenderer {
    private static final String TAG = HandWritePen.class.getSimpleName();
    //当前滑动路径
    public Path currentPath;
    //所有滑动路径点坐标集合
    public List<Path> paths = new ArrayList<>();
    //记录最后一个点的坐标
    public int lastX;
    public int lastY;
    //画笔
    public Paint paint;
     /**
     * 构造方法
     */
    public HandWritePen(Context c) {
        currentPath = new Path();
    }


    @Override
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public boolean needsPaint() {
        // True while no paint has been set, so the caller knows it must still supply one.
        return this.paint == null;
    }

    @Override
    public void clear() {
        // Resets the stroke data only; pixels already drawn on a canvas stay where they are.
        currentPath.reset();
        paths.clear();
    }

    /**
     * 重新绘制
     */
    @Override
    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(currentPath, paint);
    }

    /**
     * 画笔移动点坐标，推送
     */
    @Override
    public boolean onTouch(MotionEvent event, Canvas canvas) {
        // Works on a copy of the event, recycled before returning, so the caller's event object is
        // never changed.
        MotionEvent e = MotionEvent.obtain(event);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int currentX = (int) e.getX();
                int currentY = (int) e.getY();
                currentPath.reset();
                currentPath.moveTo(currentX, currentY);
                // A one-pixel segment makes a tap with no movement still leave a visible dot.
                currentPath.lineTo(currentX + 1, currentY + 1);
                lastX = currentX;
                lastY = currentY;
                //清除canvas色值
                canvas.drawColor(0x22000000, PorterDuff.Mode.DST_OUT);
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) e.getX();
                currentY = (int) e.getY();
                int dx = Math.abs(currentX - lastX);
                int dy = Math.abs(currentY - lastY);
                //移动点小于3个像素的时候抛弃，即做防抖处理
                final float PIXEL_LIMIT = 3;
                if (dx >= PIXEL_LIMIT || dy >= PIXEL_LIMIT) {
                    // The last point is the control and the integer midpoint is the end, so the
                    // curve runs through midpoints. Example: last (0,0), current (10,5) gives
                    // control (0,0) and end (5,2).
                    currentPath.quadTo(lastX, lastY, (currentX + lastX) / 2, (currentY + lastY) / 2);
                    lastX = currentX;
                    lastY = currentY;
                }
                break;
            case MotionEvent.ACTION_UP:
                currentX = (int) e.getX();
                currentY = (int) e.getY();
                currentPath.lineTo(currentX, currentY);
                Path startPath = new Path(currentPath);
                paths.add(startPath);

                // 笔画过长，时间过长可能会导致内存问题
                final int NORMAL_ARRAY_LENGTH = 73;
                // Example: adding the 73rd stroke makes size 73, so index 0 is dropped and 72
                // remain.
                if (paths.size() >= NORMAL_ARRAY_LENGTH) {
                    paths.remove(0);
                }
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(currentPath, paint);
                break;
            default:
                break;
        }
        e.recycle();
        return true;
    }
}
