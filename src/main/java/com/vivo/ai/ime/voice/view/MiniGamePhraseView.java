/*
 * Draws a dark translucent panel whose left edge is scooped inward by a large circular arc, with
 * small rounded corners elsewhere, and clips its child views to the same outline. onSizeChanged
 * rebuilds the shared path from the current size. onDraw fills and strokes that path behind the
 * children, and dispatchDraw clips the children to it, so both rely on the path built for the
 * latest size.
 */
package com.vivo.ai.ime.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ime.base.KeyboardApp;
import app.util3.DisplayUtils;

public class MiniGamePhraseView extends RelativeLayout {
    public Paint paint;
    public Path path;
    /**
     * Radius in pixels of the circle whose arc forms the left edge; the circle is centred half a
     * radius left of the view, so it reaches at most half a radius (55dp) into the view.
     */
    public int arcRadius = DisplayUtils.dpToPx(KeyboardApp.getInstance(), 110);
    public int edgeInset = DisplayUtils.dpToPx(KeyboardApp.getInstance(), 5);

    public MiniGamePhraseView(Context context) {
        this(context, null);
    }

    public MiniGamePhraseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniGamePhraseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#cc181818"));
        paint.setAntiAlias(true);
        // ViewGroups skip onDraw by default, so without this the panel background would never be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        //裁切区域
        canvas.clipPath(path);

        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Style and colour are set again on every draw because the stroke pass below leaves the
        // paint in stroke mode with the grey colour.
        paint.setStyle(Paint.Style.FILL); // 设置为填充风格
        paint.setColor(Color.parseColor("#cc181818")); // 设置填充颜色
        canvas.drawPath(path, paint); // 用Path对象去填充颜色

        paint.setStyle(Paint.Style.STROKE); // 设置为描边风格
        paint.setColor(Color.parseColor("#4D4D4D")); // 设置描边颜色
        canvas.drawPath(path,paint); // 用Path对象描边

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //定义圆弧扫描区域
        path.reset();
        // The oval is a circle of radius R centred at x = -sin(30°)·R = -0.5R and at half height;
        // with R = 110dp it spans -165dp to 55dp horizontally. addArc starts at -62° and sweeps
        // clockwise to +62°, running from top to bottom along the part that reaches into the view.
        RectF rectF = new RectF();
        rectF.top = getHeight() / 2 - arcRadius;
        rectF.left = (float) (-Math.sin(Math.PI/6) * arcRadius - arcRadius);
        rectF.right = (float) (arcRadius - Math.sin(Math.PI/6) * arcRadius);
        rectF.bottom = getHeight() / 2 + arcRadius;
        //画圆弧
        path.addArc(rectF, -62, 124);

        //绘制左下角圆角
        int radius = DisplayUtils.dpToPx(KeyboardApp.getInstance(), 3);
        // arcTo without forceMoveTo first draws a straight line from the end of the big arc to
        // this arc's start, then turns from 210° back to 90°, ending at the bottom of the 3dp
        // corner circle on the bottom edge.
        path.arcTo(0, getHeight() - radius * 2, radius * 2, getHeight(),
            210, -120, false);

        //绘制底边
        path.lineTo(getWidth() - edgeInset, getHeight());
        //绘制右下角圆角
        path.arcTo(getWidth() - edgeInset * 2 - 4, getHeight() - edgeInset * 2 - 2, getWidth() - 4, getHeight() - 1,
            90, -90, false);

        //绘制右边
        path.lineTo(getWidth(), edgeInset);
        //绘制右上角圆角
        path.arcTo(getWidth() - edgeInset * 2 - 2, 4, getWidth() - 2, edgeInset * 2 + 4,
            0, -90, false);

        //绘制上边
        path.lineTo(edgeInset, 0);
        //绘制左上角圆角
        path.arcTo(0, 0, radius * 2, radius * 2,
            -90, -130, false);

        // Closing joins the end of the top-left corner arc (its 140° point, since -90 - 130 =
        // -220) back to the big arc's start at -62°, completing the scooped left edge.
        path.close();
    }

}
