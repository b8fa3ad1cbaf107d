/*
 * Draws a row of vertical rounded bars that pulse with the current voice volume. setIsLandscape
 * picks the bar count, segment sizes and per-segment height limits and allocates the height
 * arrays; initView builds the paint and the refresh task; both must run before startAnimation or
 * stopAnimation. While animating, the refresh task calls back into onValue, which redraws and
 * reschedules itself. Each onDraw moves the bars forward in 150 ms steps: at a step boundary the
 * target heights become the current ones and new random targets are drawn from volumePercent.
 * Between boundaries, drawBar interpolates each bar linearly from its current height toward its
 * target.
 */
package com.vivo.ai.ime.voice.anim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import c.n.a.a.C.util.DeviceUtils;
import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.layout.ImeLayoutUtils;
import app.ime.skin.SkinModuleLocator;
import app.component.attribute.CombinationStyle;
import app.skin.bootstrap.SkinModuleImpl;
import app.thread.IntCallback;
import app.thread.LongPressHandler;
import app.util3.NightModeUtils;

import com.vivo.ai.ime.voice.R;

/**
 * Uses itself as the IntCallback of refreshTask, so the task's ticks arrive in onValue.
 */
public class VoiceAnimatedView extends View implements IntCallback {

    /**
     * Peak height in dp for each segment, read from a resource array in setIsLandscape and scaled
     * by density in updateTargetHeights.
     */
    public int[] maxHeights; // 每段的最大高度
    /**
     * Indexed by a bar's position inside its segment; the values rise to 0.9 in the middle and
     * fall again, so each segment draws as a hump.
     */
    public float[] segmentWeights; // 根据条形图总数动态设置
    public int barCount; // 动态设置
    public int barsPerSegment; // 每段条形图数
    /**
     * Index of the center bar, which is drawn first and is also the origin for the horizontal
     * layout in drawBar.
     */
    public int halfBarCount;

    public float density;
    public int minBarHeight; // 条形图最小高度
    public int barWidth;  // 条形图宽度
    public int barMargin; // 条形图间距
    public Paint barPaint; // 画笔
    public RectF barRect; // Rect
    public Context context;
    /**
     * Start time of the current 150 ms step; drawBar measures interpolation progress from it.
     */
    public long lastUpdateTime;
    public int barColor;
    public int[] currentHeights; // 当前每个条形图的高度
    public int[] targetHeights;  // 下一步要动画到的目标高度

    /**
     * Scaled by 4 and capped at 1 in updateTargetHeights, so any value of 0.25 or more gives
     * full-height bars.
     */
    public float volumePercent; // 当前音量的百分比

    public boolean animating = false;
    public LongPressHandler refreshTask = null;

    public VoiceAnimatedView(Context context) {
        super(context);
    }
    /**
     * Must run before startAnimation, stopAnimation or onDraw, because it creates barPaint,
     * barRect and refreshTask. A skin style named "VoiceAnimated_Color" takes priority for the bar
     * color; otherwise night mode or the device feature flag selects the deep color resource.
     */
    public void initView(Context context) {
        this.context = context;
        Resources resources = this.context.getResources();
        density = resources.getDisplayMetrics().density;
        minBarHeight = resources.getDimensionPixelSize(R.dimen.voice_animated_view_min_height);
        barWidth = resources.getDimensionPixelSize(R.dimen.voice_animated_view_width);
        barMargin = resources.getDimensionPixelSize(R.dimen.voice_animated_view_margin_horizontal);

        barPaint = new Paint();
        barColor = context.getResources().getColor(R.color.voice_animate_color);
        // 获取主题配置
        SkinModuleImpl skinModuleImpl = (SkinModuleImpl) SkinModuleLocator.holder.get();
        CombinationStyle combinationStyle = skinModuleImpl.loadAllStyle("VoiceAnimated_Color");
        if (combinationStyle != null && combinationStyle.getmStyleAttribute() != null) {
            // 1：使用主题皮肤配置
            barColor = combinationStyle.getmStyleAttribute().getBackgroundColor();
            barPaint.setColor(barColor);
        } else {
            // 2：使用本地皮肤配置
            boolean nightMode = NightModeUtils.isNightMode();
            if (nightMode || DeviceUtils.isFeatureEnabled()) {
                barPaint.setColor(resources.getColor(R.color.voice_animate_color_deep));
            } else {
                barPaint.setColor(resources.getColor(R.color.voice_animate_color));
            }
        }
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);

        barRect = new RectF();

        // A delay of 25 with this view as callback gives the redraw cadence; onValue restores the
        // same delay each time it reschedules.
        refreshTask = new LongPressHandler(25, this);

        if (NightModeUtils.isNightModeEnabled()){
            NightModeUtils.setViewNightMode(this, 0);
        }
    }
    /**
     * 启动条形图的动画效果
     */
    public void startAnimation() {
        // Resetting the step clock makes the first frame start its interpolation at progress 0.
        lastUpdateTime = System.currentTimeMillis();
        animating = true;
        // Needs setIsLandscape to have allocated the arrays, otherwise targetHeights is null here.
        updateTargetHeights();
        refreshTask.scheduleLongPress(true, 0);
        invalidate();
    }

    /**
     * 停止条形图的动画效果，并将所有条形图高度设置为最小值。
     */
    public void stopAnimation() {
        animating = false;
        // Both arrays are set to the minimum so that the next onDraw, even at a step boundary,
        // shows only flat bars.
        for (int i = 0; i < currentHeights.length; i++) {
            currentHeights[i] = minBarHeight;
        }
        for (int i = 0; i < targetHeights.length; i++) {
            targetHeights[i] = minBarHeight;
        }
        refreshTask.removeCallbacks(refreshTask);;
        invalidate();
    }

    /**
     * 根据当前音量百分比，基于随机数和权重，计算并更新条形图的目标高度。
     */
    public final void updateTargetHeights() {
        // Example with a 20 dp segment peak, density 3, volume 0.1, random 0.5 and weight 0.9:
        // maxHeight 60, activeHeight 60 × 0.4 = 24, height 12, weighted 10, which is then raised
        // to minBarHeight if it falls below it.
        for (int i = 0; i < targetHeights.length; i++) {
            // Clamps to the last entry when the resource array has fewer entries than barCount /
            // barsPerSegment segments.
            int segment = Math.min(i / barsPerSegment, maxHeights.length - 1); // 当前段
            int positionInSegment = i - segment * barsPerSegment; // 当前段内的位置
            int maxHeight = (int) (maxHeights[segment] * density + 0.5F); // 获取最大高度
            int activeHeight = (int) (maxHeight * Math.min(4f * volumePercent, 1)); // 基于当前音量计算高度
            double height = Math.random() * activeHeight; // 随机生成高度变化
            // positionInSegment exceeds barsPerSegment - 1 only for bars in a clamped last
            // segment; the min keeps the weight index in range.
            int weightedHeight = (int) (height * segmentWeights[Math.min(positionInSegment, barsPerSegment - 1)]); // 权重调整
            targetHeights[i] = Math.max(weightedHeight, minBarHeight); // 确保不低于最小高度
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arrays exist only after setIsLandscape, so an earlier layout pass draws nothing.
        if (this.currentHeights == null || targetHeights == null) {// 高度数组为空，表示还未初始化或没有数据可绘制
            return;
        }
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        // A new step starts once 150 ms have passed; the same 150 is the divisor in drawBar, so
        // progress stays below 1 within a step.
        boolean updateAvailable = interval >= 150;
        if (updateAvailable) {
            lastUpdateTime = now;
            for (int i = 0; i < currentHeights.length; i++) {
                currentHeights[i] = targetHeights[i];
            }
            updateTargetHeights();
        }
        // Draws the center bar, then pairs outward. With 55 bars the order is 27, then 26 and 28,
        // and so on to 0 and 54; every bar count chosen below is odd, so each index is drawn
        // exactly once.
        drawBar(halfBarCount, canvas, now);
        for (int i = halfBarCount - 1; i >= 0; i--) {
            drawBar(i, canvas, now);
            drawBar(barCount - i - 1, canvas, now);
        }
    }
    public void setCurrentVolumePercent(float volumePercent) {
        this.volumePercent = volumePercent;
    }
    /**
     * 初始化和更新条形图的数量、高度等属性，以适应不同的UI模式与设备屏幕方向。
     *
     * @param isLandscape 设备是否处于横屏模式。
     */
    public void setIsLandscape(boolean isLandscape) {
        // Three layouts: 35 bars in 7-bar segments (feature flag and present type 13), 91 bars in
        // 13-bar segments (landscape), and 55 bars in 11-bar segments otherwise.
        if (DeviceUtils.isFeatureEnabled()) {
            PresentType.ensureInit();
            if (13 == ((InputPresentManager)ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType()) {
                barCount = 35;
                barsPerSegment = 7;
                maxHeights = context.getResources().getIntArray(R.array.voice_anim_view_max_height);
                segmentWeights = new float[]{0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 0.8F, 0.7F, 0.6F, 0.5F};
            } else {
                barCount = 55;
                barsPerSegment = 11;
                maxHeights = context.getResources().getIntArray(R.array.voice_anim_view_max_height);
                segmentWeights = new float[]{0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 0.8F, 0.7F, 0.6F, 0.5F, 0.4F};
            }
        } else {
            if (isLandscape) {
                // 横屏
                barCount = 91;
                barsPerSegment = 13;
                maxHeights = context.getResources().getIntArray(R.array.voice_anim_view_max_height_landscape);
                segmentWeights = new float[]{0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 0.8F, 0.7F, 0.6F, 0.5F, 0.4F, 0.3F};
            } else {
                //普通
                barCount = 55;
                barsPerSegment = 11;
                maxHeights = context.getResources().getIntArray(R.array.voice_anim_view_max_height);
                segmentWeights = new float[]{0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 0.8F, 0.7F, 0.6F, 0.5F, 0.4F};
            }
        }

        // For 55 bars this is 27, the exact middle index.
        halfBarCount = barCount / 2;

        currentHeights = new int[barCount];
        for (int i = 0; i < currentHeights.length; i++) {
            currentHeights[i] = minBarHeight;
        }
        // Left at 0 until the first updateTargetHeights call; drawBar clamps to minBarHeight, so
        // the zeros never draw shorter bars.
        targetHeights = new int[barCount];
        invalidate();
    }
    public VoiceAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceAnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绘制单个条形图。
     *
     * @param i      索引。
     * @param canvas 画布。
     * @param now    当前时间。
     */
    public final void drawBar(int i, Canvas canvas, long now) {
        // Fraction of the current 150 ms step that has elapsed; 75 ms gives 0.5.
        float progress = 1.0F * (now - lastUpdateTime) / 150;
        // With current 10, target 40 and progress 0.5, the result is 10 + 30 × 0.5 = 25 px.
        int height = Math.max(minBarHeight, (int) (currentHeights[i] + (targetHeights[i] - currentHeights[i]) * progress));
        // The center index has offset 0 and so sits at (width − barWidth) / 2; each step in index
        // moves the bar by one width plus one margin.
        barRect.left = (getWidth() - barWidth) * 0.5F + (barMargin + barWidth) * (i - barCount / 2);// 根据条形图索引计算条形图的左边位置
        barRect.right = barRect.left + barWidth; // right = left + 条形图宽
        barRect.top = (getHeight() - height) * 0.5F; // 居中
        barRect.bottom = barRect.top + height; // bottom = top + 条形图高
        // A bar is drawn only when it lies fully inside the scaled side margins, so on a narrow
        // view the outer bars are dropped rather than clipped.
        if (barRect.left > ImeLayoutUtils.scaleKeyboardWidth(getResources().getDimensionPixelSize(R.dimen.voice_animated_view_margin_sides)) &&
                barRect.right < getWidth() - ImeLayoutUtils.scaleKeyboardWidth(getResources().getDimensionPixelSize(R.dimen.voice_animated_view_margin_sides))) {
            canvas.drawRoundRect(barRect, 5, 5, barPaint);
        }
    }

    @Override
    public void onValue(int value) {
        invalidate();
        if(animating){
            refreshTask.removeCallbacks(refreshTask);
            refreshTask.delay = 25;
            refreshTask.scheduleLongPress(true,0);
        }else{
            refreshTask.removeCallbacks( refreshTask);
        }
    }

    /**
     * Guards against null because refreshTask is only created in initView.
     */
    public void cancelRefresh() {
        if (refreshTask != null) {
            refreshTask.removeCallbacks( refreshTask);
        }
    }
}
