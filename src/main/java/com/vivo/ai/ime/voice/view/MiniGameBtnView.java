/*
 * Builds and handles a half-ring-shaped floating control whose right-bulging band is divided into
 * four 45° wedge buttons, each with an icon. onSizeChanged turns the view size into the outline
 * path, the four wedge paths and their hit Regions, and onDraw and getButtonIndexAt both depend on
 * those results. onTouchEvent maps a press to a wedge and clears it if the finger holds past the
 * long-press timeout and moves; in that case the motion drags the floating panel through the view
 * manager. On release it calls the listener, which must be a MiniGameButtonListener, only when the
 * press and the release land on the same wedge. Wedge 1 acts as a toggle that stays highlighted
 * and ignores a repeat press within 500 ms.
 */
package com.vivo.ai.ime.voice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.voice.listener.MiniGameButtonListener;
import app.core.config.InputPanelImpl;
import ime.view.manager.ImeViewManager;
import app.ime.base.KeyboardApp;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.layout.PanelBounds;
import app.ime.layout.ScreenUtil;
import app.ime.skin.SkinModuleLocator;
import app.skin.bootstrap.SkinModuleImpl;
import app.thread.LongPressHandler;
import app.util3.DisplayUtils;

import com.vivo.ai.ime.voice.R;

import java.util.ArrayList;
import java.util.List;

public class MiniGameBtnView extends View {

    /**
     * backgroundPaint fills the outline, borderPaint strokes it, and highlightPaint (shader set in
     * onSizeChanged) fills the pressed or toggled wedge.
     */
    public Paint backgroundPaint = new Paint();
    public Paint highlightPaint = new Paint();
    public Paint borderPaint = new Paint();
    public Paint iconPaint = new Paint();

    public ActionListener listener;
    /**
     * Reused for the outer and inner ovals; each use sets all four edges first.
     */
    public RectF clipRect = new RectF();
    /**
     * Index 0 is the top wedge and index 3 the bottom one; the order matches iconResIds and the
     * listener calls in onTouchEvent.
     */
    public List<Path> buttonPaths = new ArrayList<>(4);
    /**
     * Thickness of the band: the inner oval is inset by this amount on every side.
     */
    public float cornerRadius = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),40);
    /**
     * Parallel to buttonPaths and rebuilt in onSizeChanged; getButtonIndexAt reads it, so touches
     * need a size pass to have happened first.
     */
    public List<Region> buttonRegions = new ArrayList<>();
    /**
     * Stays at 1 after release while toggled is true, which keeps wedge 1 highlighted.
     */
    public int pressedIndex = -1; // 当前按下的按钮索引
    public boolean toggled = false; // 第二个按钮的开关状态
    public Path shapePath = new Path();
    public int[] iconResIds = {
            R.drawable.ic_toolbar_mini_game,
            R.drawable.ic_mini_phrases,
            R.drawable.ic_mini_game_delete,
            R.drawable.ic_mini_game_enter
    };
    /**
     * Filled again on every draw from iconResIds.
     */
    public Bitmap[] iconBitmaps = new Bitmap[4];
    /**
     * Fixed dp offsets that place each icon over its wedge, running from the top wedge down to the
     * bottom one.
     */
    public int icon0X = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),19);
    public int icon0Y = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),17);
    public int icon1X = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),65);
    public int icon1Y = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),60);
    public int icon2X = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),63);
    public int icon2Y = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),120);
    public int icon3X = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),19);
    public int icon3Y = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),160);

    public boolean dragging = false;
    /**
     * lastTouchTime is the time of the latest press; lastClickTime is that time for the last
     * accepted wedge-1 click, and the debounce in ACTION_UP compares the two.
     */
    public long lastTouchTime;
    public long lastClickTime = 0;
    /**
     * Change in raw position since the previous drag move, not since the original press.
     */
    public int dragX = 0;
    public int dragY = 0;
    public float touchDownRawX = 0;
    public float touchDownRawY = 0;

    public MiniGameBtnView(Context context) {
        this(context, null, 0);
    }

    public MiniGameBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniGameBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化四个按钮的路径
        for (int i = 0; i < 4; i++) {
            buttonPaths.add(new Path());
        }
        // 初始化画笔

        backgroundPaint.setStrokeWidth(DisplayUtils.dpToPx(KeyboardApp.requireInstance(),1));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#cc181818"));
        backgroundPaint.setAntiAlias(true);

        highlightPaint.setStrokeWidth(DisplayUtils.dpToPx(KeyboardApp.requireInstance(),2));
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setAntiAlias(true);

        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(KeyboardApp.requireInstance(),1));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#4D4D4D"));
        borderPaint.setAntiAlias(true);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * onTouchEvent casts the listener to MiniGameButtonListener, so any other implementation fails
     * with a ClassCastException on the first click.
     */
    public interface ActionListener {
        void onBackspace();
        void onEnter();
        void onRecognizeReset();
        void onPhraseToggle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        canvas.drawPath(shapePath, backgroundPaint);
        canvas.drawPath(shapePath, borderPaint);
        if (pressedIndex >= 0) {
            canvas.drawPath(buttonPaths.get(pressedIndex), highlightPaint);
        }
        // Skips the toggle highlight when wedge 1 is already drawn as pressed, so the same wedge
        // is never filled twice.
        if (toggled && pressedIndex!=1) {
            canvas.drawPath(buttonPaths.get(1), highlightPaint);
        }
        // Icons are loaded and tinted white on every frame.
        for (int i = 0; i < iconResIds.length; i++) {
            Drawable icon = this.getContext().getDrawable(iconResIds[i]);
            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            Bitmap iconBitmap;
            // Vector drawables have no backing bitmap, so they are rasterized; any other drawable
            // is treated as a BitmapDrawable.
            if (icon instanceof VectorDrawable || icon instanceof VectorDrawableCompat) {
                iconBitmap = ScreenUtil.drawableToBitmap(icon);
            } else {
                iconBitmap = ((BitmapDrawable) icon).getBitmap();
            }
            iconBitmaps[i] = iconBitmap;
        }
        canvas.drawBitmap(iconBitmaps[0], icon0X, icon0Y, iconPaint);
        canvas.drawBitmap(iconBitmaps[1], icon1X, icon1Y, iconPaint);
        canvas.drawBitmap(iconBitmaps[2], icon2X, icon2Y, iconPaint);
        canvas.drawBitmap(iconBitmaps[3], icon3X, icon3Y, iconPaint);
        } catch (Exception e) {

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
        int halfHeight = height / 2;
        // 设置高亮的扫描渐变
        SweepGradient sweepGradient = new SweepGradient(width / 2, halfHeight, new int[]{Color.parseColor("#579CF8"), Color.parseColor("#5FD9FF"), Color.parseColor("#579CF8")}, new float[]{0, 0.5F, 1});
        highlightPaint.setShader(sweepGradient);
        int radius = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),14);
        int offset = DisplayUtils.dpToPx(KeyboardApp.requireInstance(),1.6F);
        // 外弧、内弧让出圆角所需的角度
        double outerAngle = Math.toDegrees(Math.asin((double) radius / halfHeight));
        // Same idea for the inner arc, whose vertical radius is smaller by cornerRadius; the +
        // radius term accounts for the corner arcs sitting inside the band.
        double innerAngle = Math.toDegrees(Math.asin((double) radius / (halfHeight - cornerRadius + radius)));

        // An oval centered on the left edge at mid-height, so only its right half falls inside the
        // view.
        clipRect.left = -width;
        clipRect.top = 0;
        clipRect.right = width;
        clipRect.bottom = height;
        shapePath.reset();
        buttonRegions.clear();
        // Outline order: top-left corner, outer arc clockwise to the bottom, bottom-left corner,
        // then a line up the left edge to the inner side.
        shapePath.addArc(0, 0, radius * 2, radius * 2, -180, 70);
        shapePath.arcTo(clipRect, (float) outerAngle - 90, (float) (180 - outerAngle * 2));
        shapePath.arcTo(0, height - radius * 2, radius * 2, height, 110, 70, false);
        shapePath.lineTo(0, (getHeight() - cornerRadius + radius));


        // The same oval shrunk by cornerRadius, tracing the inner edge of the band.
        clipRect.left = -width + cornerRadius;
        clipRect.top = cornerRadius;
        clipRect.right = width - cornerRadius;
        clipRect.bottom = height - cornerRadius;
        shapePath.arcTo(0, height - cornerRadius - offset, radius * 2, height - cornerRadius + radius * 2 - offset, -180, 80, false);
        // A negative sweep runs the inner arc counter-clockwise from bottom to top, which closes
        // the path as a ring segment rather than a filled half-oval.
        shapePath.arcTo(clipRect, (float) (90 - innerAngle), (float) -(180 - innerAngle * 2));
        shapePath.arcTo(0, cornerRadius - radius * 2 + offset, radius * 2, cornerRadius + offset, 110, 80, false);
        shapePath.close();

        // 构建四个按钮的路径与点击区域
        for (int i = 0; i < 4; i++) {
            // Outer point at angle (i+1)·45 − 90: x = width·cos θ, written as sin((i+1)·45), and y
            // = width + width·sin θ.
            float x = (float) Math.sin((i + 1) * (45 * Math.PI) / 180) * width;
            float y = (float) (width + width * Math.sin(((i + 1) * 45 - 90) * Math.PI / 180));
            buttonPaths.get(i).reset();
            buttonPaths.get(i).moveTo(x, y);
            // The bottom wedge starts at the bottom-left corner arc instead, so its end matches
            // the rounded end of the outline.
            if(i==3){
                buttonPaths.get(i).moveTo(x, (float) (height-radius*Math.cos(Math.PI/6)));
            }
            x = (float) Math.sin((i + 1) * (45 * Math.PI) / 180) * (width - cornerRadius);
            if(i==3){
                buttonPaths.get(i).lineTo(x, (float) ((height-cornerRadius)+radius*Math.cos(Math.PI/6)));
                buttonPaths.get(i).arcTo(0, height - cornerRadius - 5, radius * 2, height - cornerRadius + radius * 2 - 5, -180, 80, false);
            }else{
            y = (float) (width + (width - cornerRadius) * Math.sin((i * 45 - 45) * Math.PI / 180));
            buttonPaths.get(i).lineTo(x, y);}
            clipRect.left = -width + cornerRadius;
            clipRect.top = cornerRadius;
            clipRect.right = width - cornerRadius;
            clipRect.bottom  = height - cornerRadius;
            // The end wedges shorten their inner arc by half of innerAngle and add the corner arc,
            // so that they meet the rounded ends of the outline.
            if(i==0) {
                buttonPaths.get(i).arcTo(clipRect, (i * 45 - 45), (float) (-45 + innerAngle / 2));
                buttonPaths.get(i).arcTo(0, cornerRadius - radius * 2 + offset, radius * 2, cornerRadius + offset, 110, 80, false);
           } else{
               if(i==3){
               buttonPaths.get(i).arcTo(clipRect, (float) (i * 45 - 45 - innerAngle / 2), (float) (-45 + innerAngle / 2));
           }else{
               buttonPaths.get(i).arcTo(clipRect, (i * 45 - 45), -45);
           }
           }
            // Line back out to the outer edge at angle i·45 − 90; for the top wedge this is the
            // top-left corner.
            x = (float) Math.sin(i * (45 * Math.PI) / 180) * width;
            if(i==0){
                buttonPaths.get(i).lineTo(x, (float) (radius * Math.cos(Math.PI/6)));
                buttonPaths.get(i).arcTo(0, 0, radius * 2, radius * 2, -180, 70, false);
            }else
            {
                y = (float) (width + width * Math.sin((i * 45 - 90) * Math.PI / 180));
                buttonPaths.get(i).lineTo(x, y);
            }
            // 重置矩形
            clipRect.left = -width;
            clipRect.top = 0;
            clipRect.right = width;
            clipRect.bottom = height;
            // The outer arc then runs clockwise 45° back to the start point; the end wedges lose
            // outerAngle to the corner.
            if(i==0) {
                buttonPaths.get(i).arcTo(clipRect, (float) outerAngle - 90, (float) (45 - outerAngle));
            }
            else
            if(i==3){
                buttonPaths.get(i).arcTo(clipRect, (i * 45 - 90), (float) (45 - outerAngle));
                //画一段是用来裁剪路径的
                buttonPaths.get(i).arcTo(0, height - radius * 2, radius * 2, height, 110, 70, false);

            }else {
                buttonPaths.get(i).arcTo(clipRect, (i * 45 - 90), 45);
            }
            buttonPaths.get(i).close();

            // Region.setPath needs a clip region, and the path's own bounds make every part of the
            // path count toward the hit area.
            Region region = new Region();
            RectF rectF = new RectF();
            buttonPaths.get(i).computeBounds(rectF, true);
            region.setPath(buttonPaths.get(i),
                    new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            buttonRegions.add(region);
        }
    }



    /**
     * Returns the first wedge whose region contains the point, or −1 for the gap or the area
     * outside; coordinates are truncated to ints.
     */
    public final int getButtonIndexAt(float x, float y) {
        for (int i = 0; i < buttonPaths.size(); i++) {
            if (buttonRegions.get(i).contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                lastTouchTime = System.currentTimeMillis();
                // The wedge under the finger is recorded here and must match the wedge at release
                // for a click to fire.
                pressedIndex = getButtonIndexAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                long deltaTime = System.currentTimeMillis() - lastTouchTime;
                // Drag starts only when the finger moves after the long-press timeout has passed
                // since the press; earlier moves are ignored.
                if(deltaTime> LongPressHandler.defaultLongPressTimeout){
                    if (!dragging) {
                        ((SkinModuleImpl) SkinModuleLocator.holder.get()).setKeyboardIndex(5);
                        dragging = true;
                    }
                    // 计算拖动的坐标
                    dragX = (int) (event.getRawX() - touchDownRawX);
                    dragY = (int) (event.getRawY() - touchDownRawY);
                    // Only a floating panel is moved; the offset is clamped by PanelBounds before
                    // the view manager is notified.
                    if (((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig.isFloating()) {
                        PanelBounds.clampPanel(getContext(), dragX, dragY, ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig);
                        ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).notifyCurrentConfig();
                    }
                    touchDownRawX = event.getRawX();
                    touchDownRawY = event.getRawY();
                    // Clearing the press means a release after dragging matches no wedge and fires
                    // nothing.
                    pressedIndex = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                int index = getButtonIndexAt(x, y);
                // This measures from the previous accepted button-1 click's press to this press. A second
                // tap on button 1 within 500 ms is swallowed: there is no listener call and no
                // toggle, and lastClickTime stays put.
                long clickTime = lastTouchTime - lastClickTime;
                if (clickTime < 500 && index == 1 ) {
                    if (!toggled) {
                        pressedIndex = -1;
                    }
                    invalidate();
                    return true;
                } else {
                    // Sliding off the pressed wedge before release, or dragging, makes index
                    // differ from pressedIndex and cancels the click.
                    if (listener != null && index == pressedIndex && index != -1) {
                        if (index == 0) {
                            ((MiniGameButtonListener) listener).onRecognizeReset();
                        } else if (index == 1) {
                            ((MiniGameButtonListener) listener).onPhraseToggle();
                            toggled = !toggled;
                            lastClickTime = lastTouchTime;
                        } else if (index == 2) {
                            ((MiniGameButtonListener) listener).onBackspace();
                        } else if (index == 3) {
                            ((MiniGameButtonListener) listener).onEnter();
                        }
                    }
                }
                ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).applyCurrentConfig();
                dragging = false;
                // Keeps pressedIndex at 1 only when wedge 1 was released and is now toggled on, so
                // onDraw keeps its highlight.
                if (index != 1) { // 如果不是 toggle 按钮
                    pressedIndex = -1;
                } else if (!toggled) {
                    pressedIndex = -1;
                }
                break;
            // Restores the panel configuration as on release and drops any press without calling
            // the listener.
            case MotionEvent.ACTION_CANCEL:
                ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).applyCurrentConfig();
                dragging = false;
                pressedIndex = -1;
                break;
        }
        // Every event handled here redraws and is consumed, including the ones that start a drag.
        invalidate();
        return true;
    }


}
