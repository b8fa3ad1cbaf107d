/*
 * Draws a looping pulse of concentric rings that start just inside a base radius and grow outward,
 * coloured by a sweep gradient centred on the view. Each ring's state sits at one index across
 * three parallel lists. Every onDraw draws each ring, advances its alphas and radius, appends a
 * ring once the newest has passed the base radius, drops the oldest once three exist, and
 * schedules the next frame, so the animation drives itself while the view keeps being drawn.
 */
package com.vivo.ai.ime.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import app.ime.base.KeyboardApp;
import app.util3.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MiniGameVoiceAnimView extends View {
    public Paint ringPaint;
    public int baseRadius = DisplayUtils.dpToPx(KeyboardApp.getInstance(), 29);
    public float centerY;
    public float centerX;
    /**
     * Pixels a ring grows per frame; the per-frame fade-out step is ten times this value, so both
     * scale with screen density.
     */
    public int growthStep = DisplayUtils.dpToPx(KeyboardApp.getInstance(), 1);

    //刷新频率
    public int refreshDelayMs = 150;
    /**
     * Index i of radiusOffsets, fadeInAlphas and fadeOutAlphas describes the same ring; a ring
     * fades in while its offset is at most 0 and fades out once past baseRadius.
     */
    public List<Integer> radiusOffsets = new ArrayList<>();
    public List<Integer> fadeOutAlphas = new ArrayList<>();
    public List<Integer> fadeInAlphas = new ArrayList<>();

    public MiniGameVoiceAnimView(Context context) {
        this(context, null);
    }

    public MiniGameVoiceAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniGameVoiceAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fadeOutAlphas.add(250);
        fadeInAlphas.add(0);
        // Rings start 4dp inside baseRadius so they are drawn with the fade-in alpha before
        // growing past it.
        radiusOffsets.add(DisplayUtils.dpToPx(KeyboardApp.getInstance(), -4));
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAlpha(250);
        ringPaint.setStrokeWidth(DisplayUtils.dpToPx(KeyboardApp.getInstance(), 1));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < radiusOffsets.size(); i++) {
            int fadeInAlpha = fadeInAlphas.get(i);
            int fadeOutAlpha = fadeOutAlphas.get(i);
            int radiusOffset = radiusOffsets.get(i);
            //画图
            if (radiusOffset <= 0) {
                ringPaint.setAlpha(fadeInAlpha);
                canvas.drawCircle(centerX, centerY, baseRadius + radiusOffset, ringPaint);
            } else {
                ringPaint.setAlpha(fadeOutAlpha);
                canvas.drawCircle(centerX, centerY, baseRadius + radiusOffset, ringPaint);
            }
            //生成效果
            if (fadeInAlpha < 250) {
                // Fade-in climbs in steps of 50 from 0 and stops at exactly 250 after five frames.
                fadeInAlphas.set(i, fadeInAlpha + 50);
            }
            if (fadeOutAlpha > 0) {
                // With growthStep = 3 px the fade drops 30 per frame (250, 220, 190, …); any
                // result at or below zero is clamped to 1, so fadeOutAlpha stays positive and the
                // ring keeps growing until it is removed.
                int minAlpha = fadeOutAlpha - growthStep * 10;
                if (minAlpha <= 0) {
                    minAlpha = 1;
                }
                fadeOutAlphas.set(i, minAlpha);
                radiusOffsets.set(i,  radiusOffset + growthStep);
            }
        }
        //生成新的动画
        if (radiusOffsets.get(radiusOffsets.size() - 1) > 0) {
            // The newest ring has crossed baseRadius, so a fresh ring is appended with the same
            // starting state as the constructor's first ring.
            fadeInAlphas.add(0);
            radiusOffsets.add(DisplayUtils.dpToPx(KeyboardApp.getInstance(), -4));
            fadeOutAlphas.add(250);
        }
        //移除超出生命的环
        if (radiusOffsets.size() >= 3) {
            // Removing index 0 drops the oldest ring; because at most one ring is added per frame,
            // the lists hold one or two rings between frames.
            fadeOutAlphas.remove(0);
            fadeInAlphas.remove(0);
            radiusOffsets.remove(0);
        }
        // Schedules the next frame 150 ms later; without this the rings would stop changing after
        // a single frame.
        postInvalidateDelayed(refreshDelayMs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division before the float assignment: a width of 101 gives a centre of 50.
        centerX = w / 2;
        centerY = h / 2;
        SweepGradient shader = new SweepGradient(centerX, centerY,
            new int[]{
                Color.parseColor("#579CF8"),
                Color.parseColor("#5FD9FF"),
                Color.parseColor("#579CF8")
            },
            new float[]{0f, 0.5f, 1f});
        ringPaint.setShader(shader);
    }
}
