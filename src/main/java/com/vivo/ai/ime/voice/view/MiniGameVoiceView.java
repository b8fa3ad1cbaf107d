/*
 * Draws a round voice button made of concentric circles, plus, while animating, a gradient track
 * path and a quarter-circle indicator rotated to follow a tangent. Touches become either a panel
 * drag or a tap that drives voice recognition. setPath must run before startPulse and before any
 * animated draw, since it creates the PathMeasure and the position and tangent arrays. startPulse
 * runs an endless 2-second animator whose update listener receives this view, and the static
 * accessors expose those arrays and the PathMeasure. A press held past the long-press timeout
 * drags the keyboard panel, and a shorter one is a tap.
 */
package com.vivo.ai.ime.voice.view;

import com.vivo.ai.ime.voice.R;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import app.ime.base.KeyboardApp;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.layout.PanelBounds;
import app.ime.skin.SkinModuleLocator;
import app.skin.bootstrap.SkinModuleImpl;
import app.thread.LongPressHandler;
import app.util3.DisplayUtils;
import app.util3.ImeLog;
import app.ime.holder.ImePanelService;
import ime.view.manager.ImeViewManager;
import app.voice.engine.VoiceEngine;
import app.voice.listener.ContainerVoiceListener;
import app.voice.listener.MiniGameAnimatorListener;


import kotlin.jvm.internal.Intrinsics;

public class MiniGameVoiceView extends RelativeLayout {
    public Paint backgroundPaint;
    public Paint ringFillPaint;
    public Paint ringStrokePaint;
    public Paint trackPaint;
    public Paint indicatorPaint;

    public int outerRadius = DisplayUtils.dpToPx(KeyboardApp.getInstance(), 48);
    public int middleRadius = DisplayUtils.dpToPx(KeyboardApp.getInstance(), 40);
    /**
     * Same value as outerRadius, so the filled background disc drawn over the outer stroke covers
     * the stroke's inner half.
     */
    public int innerRadius = DisplayUtils.dpToPx(KeyboardApp.getInstance(), 48);

    public int arcRadius = DisplayUtils.dpToPx(KeyboardApp.getInstance(), 30);
    public Path arcPath;
    public Path path;
    public PathMeasure pathMeasure;
    public ValueAnimator animator;
    public VoiceClickListener voiceClickListener;
    /**
     * Decides whether onDraw adds the track and indicator; set by startPulse and cleared by
     * stopPulse.
     */
    public boolean isAnimating = false;
    /**
     * Flipped on each tap, whatever recognition action that tap took.
     */
    public boolean isListening = true;
    /**
     * Set on the first move past the long-press timeout so the skin change there runs once per
     * drag; cleared on up or cancel.
     */
    public boolean isDragging = false;
    /**
     * Allocated as two-element arrays by setPath; until then they are null.
     */
    public float[] position;
    public float[] tangent;
    public int dragOffsetX = 0;
    public int dragOffsetY = 0;
    public float lastRawX = 0;
    public float lastRawY = 0;
    /**
     * Time of the last ACTION_DOWN in milliseconds, compared against the long-press timeout to
     * tell a drag from a tap.
     */
    public long pressTime;

    public MiniGameVoiceView(Context context) {
        this(context, null);
    }

    public MiniGameVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniGameVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPath = new Path();
        path = new Path();
        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(DisplayUtils.dpToPx(KeyboardApp.getInstance(), 1));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#cc181818"));
        backgroundPaint.setAntiAlias(true);

        ringFillPaint = new Paint();
        ringFillPaint.setStrokeWidth(DisplayUtils.dpToPx(KeyboardApp.getInstance(), 1));
        ringFillPaint.setStyle(Paint.Style.FILL);
        ringFillPaint.setColor(Color.parseColor("#994d4d4d"));
        ringFillPaint.setAntiAlias(true);

        ringStrokePaint = new Paint();
        ringStrokePaint.setStrokeWidth(DisplayUtils.dpToPx(KeyboardApp.getInstance(), 1));
        ringStrokePaint.setStyle(Paint.Style.STROKE);
        ringStrokePaint.setColor(Color.parseColor("#4d4d4d"));
        ringStrokePaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setStrokeWidth(DisplayUtils.dpToPx(KeyboardApp.getInstance(), 1));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);

        indicatorPaint = new Paint();
        indicatorPaint.setStrokeWidth(DisplayUtils.dpToPx(KeyboardApp.getInstance(), 2));
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setAntiAlias(true);
        // Needed for a ViewGroup to receive onDraw calls.
        setWillNotDraw(false);
    }

    /**
     * Return the live arrays and PathMeasure rather than copies, so values written into them are
     * what onDraw reads.
     */
    public static float[] getPosition(MiniGameVoiceView view) {
        return view.position;
    }

    public static float[] getTangent(MiniGameVoiceView view) {
        return view.tangent;
    }

    public static PathMeasure getPathMeasure(MiniGameVoiceView view) {
        return view.pathMeasure;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画外柔环
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, ringStrokePaint);
        //画中硬环
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, backgroundPaint);
        //画环形灰圈
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, middleRadius, ringFillPaint);
        // Freshly allocated tangent (0, 0) gives atan2 = 0°, leaving the arc unrotated; a tangent
        // of (0, 1) gives 90°, turning the top-to-right arc a quarter turn clockwise.
        if (isAnimating) {
            //画底部跑道
            canvas.drawPath(path, trackPaint);
            //画动态圆弧
            float angle = (float) Math.toDegrees(Math.atan2(tangent[1], tangent[0]));
            // save and restore confine the rotation to the indicator arc.
            canvas.save();
            canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
            canvas.drawPath(arcPath, indicatorPaint);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        //画圆弧
        RectF rectF = new RectF();
        rectF.top = height / 2 - arcRadius;
        rectF.left = width / 2 - arcRadius;
        rectF.right = width / 2 + arcRadius;
        rectF.bottom = height / 2 + arcRadius;
        arcPath.reset();
        // Quarter circle on a 30dp circle from -90° (top) clockwise to 0° (right); onDraw rotates
        // this about the centre.
        arcPath.arcTo(rectF, -90, 90);
        // Each paint gets its own gradient centred on the view, rebuilt on every size change so
        // the centre follows the new size.
        SweepGradient shader = new SweepGradient(width / 2, height / 2,
            new int[]{
                Color.parseColor("#579CF8"),
                Color.parseColor("#5FD9FF"),
                Color.parseColor("#579CF8")
            },
            new float[]{0f, 0.5f, 1f});
        trackPaint.setShader(shader);
        SweepGradient indicatorShader = new SweepGradient(width / 2, height / 2,
            new int[]{
                Color.parseColor("#579CF8"),
                Color.parseColor("#5FD9FF"),
                Color.parseColor("#579CF8")
            },
            new float[]{0f, 0.5f, 1f});
        indicatorPaint.setShader(indicatorShader);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录触摸点
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                pressTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves before the timeout are ignored and do not update lastRawX/Y, so the first
                // drag delta covers everything since down: down at x 100, an early move to 130,
                // then a move to 135 after the timeout gives dragOffsetX 35.
                if (System.currentTimeMillis() - pressTime > LongPressHandler.defaultLongPressTimeout) {
                    // Runs once per drag: sets the skin module's keyboard index to 5 and marks the
                    // drag as started.
                    if (!isDragging) {
                        ((SkinModuleImpl) SkinModuleLocator.instance.get()).setKeyboardIndex(5);
                        isDragging = true;
                    }
                    // 获取触摸点在屏幕上的坐标
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    // 计算偏移量
                    dragOffsetX = (int) (rawX - lastRawX);
                    dragOffsetY = (int) (rawY - lastRawY);
                    // 移动容器
                    Context ctx = getContext();
                    int pX = dragOffsetX;
                    int pY = dragOffsetY;
                    // Without a running panel service the delta is computed but nothing is moved;
                    // the last point is still updated below.
                    if (ImePanelService.ImePanelHolder.getImePanel().isServiceRunning()) {
                        PanelBounds.clampPanel(ctx, pX, pY,
                            ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config);
                        ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).notifyCurrentConfig();
                    }
                    // 更新触摸点坐标
                    lastRawX = rawX;
                    lastRawY = rawY;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 短按视为点击
                if (System.currentTimeMillis() - pressTime < LongPressHandler.defaultLongPressTimeout) {
                    // The stored listener must be a ContainerVoiceListener, because the cast below
                    // is how the handler reaches the container.
                    ContainerVoiceListener containerListener = (ContainerVoiceListener) voiceClickListener;
                    containerListener.getContainer().hideGuide();
                    ImeLog.log("MiniGameKeyboardContainer",
                        "setVoiceClickListener mIsRecognizing = "
                            + containerListener.getContainer().isRecognizing());
                    VoiceEngine engine = (VoiceEngine) containerListener.getContainer().getVoicePresenter().engine;
                    // With no engine, or with initState other than 2, the tap only initialises the
                    // engine, and recognition needs a later tap.
                    if (engine == null || engine.initState != 2) {
                        containerListener.getContainer().initVoiceEngine();
                    } else if (!containerListener.getContainer().isRecognizing()) {
                        // When not recognising, a visible state label showing the
                        // mini_game_voice_state_1 string makes the tap cancel; otherwise it starts
                        // recognition.
                        if (containerListener.getContainer().getVoiceStateTv().getVisibility() == View.VISIBLE
                            && Intrinsics.areEqual(
                                (Object) containerListener.getContainer().getVoiceStateTv().getText(),
                                (Object) containerListener.getContainer().getContext().getString(R.string.mini_game_voice_state_1))) {
                            containerListener.getContainer().cancelRecognize();
                        } else {
                            containerListener.getContainer().startRecognize();
                        }
                    } else {
                        containerListener.getContainer().finishRecognize();
                    }
                    isListening = !isListening;
                }
                ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).applyCurrentConfig();
                // Drag or tap, up applies the view manager's current config and ends any drag;
                // cancel does the same.
                isDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).applyCurrentConfig();
                isDragging = false;
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the later move and up events coming
        // to this view.
        return true;
    }

    public void setPath(Path path) {
        this.path = path;
        // forceClosed is false, so the measured length is that of the path as given; position and
        // tangent start as zeros.
        pathMeasure = new PathMeasure(this.path, false);
        position = new float[2];
        tangent = new float[2];
    }

    public void setVoiceClickListener(VoiceClickListener voiceClickListener) {
        this.voiceClickListener = voiceClickListener;
    }

    public void startPulse() {
        isAnimating = true;
        // Animated values run from 0 to the path length, so each one is a distance along the path;
        // pathMeasure is null until setPath has run.
        animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        animator.setDuration(2000);
        // 匀速插值器
        animator.setInterpolator(new LinearInterpolator());
        // 一直循环
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new MiniGameAnimatorListener(this));
        animator.start();
    }

    public void stopPulse() {
        // The null check lets stopPulse run safely before any startPulse.
        isAnimating = false;
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Declares no methods; the tap handler casts the stored listener to ContainerVoiceListener to
     * reach its container.
     */
    public interface VoiceClickListener {
    }
}
