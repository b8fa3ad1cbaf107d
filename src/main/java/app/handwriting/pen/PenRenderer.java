/*
 * Common contract for pens: touch input, drawing, clearing and paint handling. PenSettings uses it
 * to hold whichever pen is chosen.
 */
package app.handwriting.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class PenRenderer {

    public abstract boolean onTouch(MotionEvent motionEvent, Canvas canvas);

    public abstract void draw(Canvas canvas);

    public abstract void clear();

    public abstract void setPaint(Paint paint);

    public abstract boolean needsPaint();
}
