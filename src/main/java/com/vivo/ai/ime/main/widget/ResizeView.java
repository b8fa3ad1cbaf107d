/*
 * Provides an overlay that lets the user resize or move the input method area by dragging edge and
 * center handles, holding the result in a Bounds record of size and four margins. onFinishInflate
 * looks up the child views, applies a background style, wires the shared touch and click
 * listeners, and builds the starting Bounds from the current ImeConfig by adding each visible
 * bar's height or width to the base size. Each drag step goes through resizeBy, which picks limits
 * for the current mode, clamps the offset, edits Bounds, then calls applyLayout, postImeSize and
 * commitBounds in that order. commitBounds writes Bounds back into the shared config by
 * subtracting the same bar sizes that were added. snapBounds pulls sides that are close to the
 * screen edge flush against it, except in special mode.
 */
package com.vivo.ai.ime.main.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.config.InputPresentManager;
import ime.view.manager.ImeViewManager;
import app.animation.ChangeDefaultClickListener;
import app.animation.ResizeHideListener;
import app.animation.ResizeTouchListener;
import app.animation.ResizeVisibilityUpdater;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.state.ImeConfig;
import app.ime.layout.ImeConfigHelper;
import app.ime.layout.ImeLayoutUtils;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.skin.ViewStyleFactory;
import app.skin.ComponentFactory;
import app.skin.style.StyleRequest;
import app.util3.AppConfig;
import app.util3.DisplayUtils;
import app.calendar.lunar.ImeUtils;

import com.vivo.ai.ime.main.R;
import com.vivo.ai.ime.module.api.panel.bean.ImeSize;
import com.vivo.ai.ime.ui.skin.view.SkinRelativeLayout;

public class ResizeView extends SkinRelativeLayout {
    /**
     * Distance in pixels below which snapBounds pulls a side margin to zero; it is static and
     * mutable, so a change affects every instance.
     */
    public static int snapThreshold = 30;

    /**
     * Handle images; updateHandleAlpha dims them to 0.5 or raises the handle for the active drag
     * mode to 1.0.
     */
    public ImageView topSelect;
    public ImageView leftSelect;
    public ImageView rightSelect;
    public ImageView bottomSelect;
    public ImageView centerSelect;
    public TextView changeDefaultText;
    public Button changeDefaultButton;
    public Button saveButton;
    /**
     * Hit areas tested by selectDragMode in the order top, bottom, left, right, center, where the
     * first one containing the touch wins.
     */
    public View topLayout;
    public View bottomLayout;
    public View leftLayout;
    public View rightLayout;
    public View centerLayout;
    public View actionLayout;
    /**
     * Current size and margins of the overlay; resizeBy and snapBounds edit it in place, and
     * applyLayout copies it to the layout params.
     */
    public Bounds bounds = new Bounds();

    /**
     * Last touch position; inside this class it is read and written only through the static
     * accessors below.
     */
    public float touchX;
    public float touchY;
    public int touchDownX;
    public int touchDownY;

    /**
     * Seeded from imeSize.centerX and centerY in onFinishInflate; each center drag in resizeBy
     * adds its clamped offset to them.
     */
    public int imeWidth = 0;
    public int imeHeight = 0;
    // 拖动模式：0 无，1 上，2 左，3 下，4 右，5 中间
    public int dragMode;
    /**
     * Region the overlay's edges may reach; it is allocated once in the constructor and its values
     * are reset on every resizeBy call.
     */
    public Rect dragBounds;
    public int lastDragMode = 0;

    // 绘制区域参数
    public int maxWidth;
    /**
     * Limits are recomputed at the start of every resizeBy call from ImeConfigHelper and the
     * current mode, so values set elsewhere are overwritten.
     */
    public int minWidth;
    public int maxHeight;
    public int minHeight;
    public int screenWidth;
    public int screenHeight;

    /**
     * Created with this view and attached in onFinishInflate; because it is final, the same
     * instance stays in use.
     */
    public final OnTouchListener touchListener = new ResizeTouchListener(this);

    /**
     * One listener instance receives clicks from both the change-default button and the save
     * button.
     */
    public final OnClickListener clickListener = new ChangeDefaultClickListener(this);

    public ResizeView(Context context) {
        this(context, null);
    }

    public ResizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts fully transparent until setVisibleAnimated fades it in. dragBounds is created here
     * because resizeBy only sets its values.
     */
    public ResizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragBounds = new Rect();
        setAlpha(0f);
    }

    /**
     * Static accessors let code outside the class read the drag state by passing the view
     * explicitly.
     */
    public static float getTouchX(ResizeView view) {
        return view.touchX;
    }

    public static float getTouchY(ResizeView view) {
        return view.touchY;
    }

    public static TextView getChangeDefaultText(ResizeView view) {
        return view.changeDefaultText;
    }

    public static Button getChangeDefaultButton(ResizeView view) {
        return view.changeDefaultButton;
    }

    public static int getImeWidth(ResizeView view) {
        return view.imeWidth;
    }

    public static int getImeHeight(ResizeView view) {
        return view.imeHeight;
    }

    public static int getTouchDownX(ResizeView view) {
        return view.touchDownX;
    }

    public static int getTouchDownY(ResizeView view) {
        return view.touchDownY;
    }

    public static int getDragMode(ResizeView view) {
        return view.dragMode;
    }

    public static Bounds getBounds(ResizeView view) {
        return view.bounds;
    }

    /**
     * Each setter returns the value it stored, so a caller can use the assignment inside an
     * expression.
     */
    public static float setTouchX(ResizeView view, float touchX) {
        view.touchX = touchX;
        return touchX;
    }

    public static float setTouchY(ResizeView view, float touchY) {
        view.touchY = touchY;
        return touchY;
    }

    public static int setDragMode(ResizeView view, int dragMode) {
        view.dragMode = dragMode;
        return dragMode;
    }

    public static int setTouchDownX(ResizeView view, int touchDownX) {
        view.touchDownX = touchDownX;
        return touchDownX;
    }

    public static int setTouchDownY(ResizeView view, int touchDownY) {
        view.touchDownY = touchDownY;
        return touchDownY;
    }

    /**
     * Forward to the instance methods so outside code can trigger a resize, a snap or a handle
     * update.
     */
    public static void applyResize(ResizeView view, int dx, int dy) {
        view.resizeBy(dx, dy);
    }

    public static void applySnap(ResizeView view, Bounds bounds) {
        view.snapBounds(bounds);
    }

    public static void applyHandleAlpha(ResizeView view, boolean isTouched) {
        view.updateHandleAlpha(isTouched);
    }

    /**
     * Runs after the children are inflated; every findViewById below must find its view, because
     * the listener wiring and handle updates dereference them without checks.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        topSelect = findViewById(R.id.top_select);
        leftSelect = findViewById(R.id.left_select);
        rightSelect = findViewById(R.id.right_select);
        bottomSelect = findViewById(R.id.bottom_select);
        centerSelect = findViewById(R.id.center_select);
        topLayout = findViewById(R.id.top_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        leftLayout = findViewById(R.id.left_layout);
        rightLayout = findViewById(R.id.right_layout);
        centerLayout = findViewById(R.id.center_layout);
        actionLayout = findViewById(R.id.action_layout);
        changeDefaultText = findViewById(R.id.change_default_text);
        changeDefaultButton = findViewById(R.id.change_default);
        saveButton = findViewById(R.id.change_save);

        // Special mode uses the float background style; every other mode uses the normal one.
        if (((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig.isSpecialMode()) {
            ComponentFactory fact = (ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext());
            ((StyleRequest) fact.createLoader("ResizeView_Float_bg")).applyStyle(this);
        } else {
            ComponentFactory fact = (ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext());
            ((StyleRequest) fact.createLoader("ResizeView_bg")).applyStyle(this);
        }

        changeDefaultButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        setOnTouchListener(touchListener);

        // The counters start at the configured center (see the center case in resizeBy).
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
        imeWidth = config.imeSize.centerX;
        imeHeight = config.imeSize.centerY;
        // Overlay height is the base height plus each visible bar; postImeSize and commitBounds
        // add or subtract the same terms. Example: base 600 with the top toolbar and candidate bar
        // shown and topToolbarHeight 100 gives 800.
        bounds.height = config.baseHeight;
        if (config.imeShow.topToolbar) {
            bounds.height = bounds.height + ImeConfigHelper.topToolbarHeight;
        }
        if (config.imeShow.candidateBar) {
            bounds.height = bounds.height + ImeConfigHelper.topToolbarHeight;
        }
        if (config.imeShow.bottomToolbar) {
            bounds.height = bounds.height + ImeConfigHelper.bottomToolbarHeight;
        }
        if (config.imeShow.spaceBottomBar) {
            bounds.height = bounds.height + ImeConfigHelper.spaceBottomBarHeight;
        }
        if (config.imeShow.floatBottomBar) {
            bounds.height = bounds.height + ImeConfigHelper.floatBottomBarHeight;
        }
        if (config.imeShow.composeBar) {
            bounds.height = bounds.height + ImeConfigHelper.composeBarHeight;
        }
        // Width is the base width plus the left and right toolbars when they are shown.
        bounds.width = config.baseWidth;
        if (config.imeShow.leftToolbar) {
            bounds.width = bounds.width + ImeConfigHelper.leftToolbarWidth;
        }
        if (config.imeShow.rightToolbar) {
            bounds.width = bounds.width + ImeConfigHelper.rightToolbarWidth;
        }
        ImeSize imeSize = config.imeSize;
        // The bottom margin sums the size padding, the size margin and the config padding, and the
        // top margin takes what is left of the screen height. Example: screen 2400, bottom margin
        // 100 and height 800 give a top margin of 1500.
        bounds.bottomMargin = imeSize.paddingBottom + imeSize.bottomMargin + config.bottomPadding;
        bounds.topMargin = ImeConfigHelper.screenHeight - bounds.bottomMargin - bounds.height;
        bounds.leftMargin = imeSize.paddingLeft + imeSize.leftMargin + config.leftPadding;
        bounds.rightMargin = imeSize.paddingRight + imeSize.rightMargin + config.rightPadding;

        // Bounds must be complete before applyLayout copies it, and postImeSize then posts the
        // default-size check.
        applyLayout(bounds);
        postImeSize();

        // The side handles hide when side dragging is disabled; the bottom handle shows only in
        // that case or in fullscreen mode.
        leftLayout.setVisibility(AppConfig.sideDragDisabled ? GONE : VISIBLE);
        rightLayout.setVisibility(AppConfig.sideDragDisabled ? GONE : VISIBLE);
        ImeConfig latestConfig = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
        bottomLayout.setVisibility(AppConfig.sideDragDisabled || latestConfig.isFullscreenMode() ? VISIBLE : GONE);

        if (latestConfig.isSpecialMode()) {
            centerSelect.setImageResource(R.drawable.ic_resize_center_float);
        } else {
            centerSelect.setImageResource(R.drawable.ic_resize_center_normal);
        }

        // All handles start dimmed before any touch arrives.
        updateHandleAlpha(false);
        updateLayoutSizes();
    }


    /**
     * Copies Bounds to the margin layout params and calls setLayoutParams only when some value
     * differs, which avoids a layout request on unchanged drag steps. It does nothing while the
     * view has no params or the params are not margin params.
     */
    public final void applyLayout(Bounds bounds) {
        int width = bounds.width;
        int height = bounds.height;
        int leftMargin = bounds.leftMargin;
        int topMargin = bounds.topMargin;
        int rightMargin = bounds.rightMargin;
        int bottomMargin = bounds.bottomMargin;

        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            if (width != lp.width || height != lp.height || topMargin != lp.topMargin || leftMargin != lp.leftMargin
                    || rightMargin != lp.rightMargin || bottomMargin != lp.bottomMargin) {
                lp.height = height;
                lp.width = width;
                lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                setLayoutParams(lp);
            }
        }
    }

    /**
     * Spaces the save button and the action row using dp sizes that are smaller in special mode: a
     * 44 dp rather than 84 dp base for the left margin, and 30 dp rather than 40 dp for the bottom
     * margin.
     */
    public void updateLayoutSizes() {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;

        int buttonMinWidth = DisplayUtils.dpToPx(getContext(), config.isSpecialMode() ? 44f : 84f);
        int minWidth = ImeLayoutUtils.scaleMaxHeight(buttonMinWidth);
        ImeUtils.setLeftMargin(saveButton, minWidth);
        int minHeight = DisplayUtils.dpToPx(getContext(), config.isSpecialMode() ? 30f : 40f);
        ImeUtils.setBottomMargin(actionLayout, minHeight);
    }


    /**
     * On touch, only the active handle is raised to 1.0 and the other handles keep their alpha, so
     * a later call with false is what dims them all again. Mode 0 on touch dims every handle.
     */
    public final void updateHandleAlpha(boolean isTouched) {
        if (isTouched) {
            switch (dragMode) {
                case 0:
                    topSelect.setAlpha(0.5f);
                    bottomSelect.setAlpha(0.5f);
                    leftSelect.setAlpha(0.5f);
                    rightSelect.setAlpha(0.5f);
                    centerSelect.setAlpha(0.5f);
                    break;
                case 1:
                    topSelect.setAlpha(1.0f);
                    break;
                case 3:
                    bottomSelect.setAlpha(1.0f);
                    break;
                case 2:
                    leftSelect.setAlpha(1.0f);
                    break;
                case 4:
                    rightSelect.setAlpha(1.0f);
                    break;
                case 5:
                    centerSelect.setAlpha(1.0f);
                    break;
                default:
                    break;
            }
        } else {
            topSelect.setAlpha(0.5f);
            bottomSelect.setAlpha(0.5f);
            leftSelect.setAlpha(0.5f);
            rightSelect.setAlpha(0.5f);
            centerSelect.setAlpha(0.5f);
        }
    }

    /**
     * Sums the default size, not the current bounds, with the visible bars. It posts a
     * ResizeVisibilityUpdater on the change-default button so the updater runs later on the UI
     * thread's queue.
     */
    public final void postImeSize() {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
        int postHeight = config.imeSize.defaultHeight;
        if (config.imeShow.candidateBar) {
            postHeight += ImeConfigHelper.topToolbarHeight;
        }
        if (config.imeShow.topToolbar) {
            postHeight += ImeConfigHelper.topToolbarHeight;
        }
        if (config.imeShow.bottomToolbar) {
            postHeight += ImeConfigHelper.bottomToolbarHeight;
        }
        if (config.imeShow.spaceBottomBar) {
            postHeight += ImeConfigHelper.spaceBottomBarHeight;
        }
        if (config.imeShow.floatBottomBar) {
            postHeight += ImeConfigHelper.floatBottomBarHeight;
        }
        if (config.imeShow.composeBar) {
            postHeight += ImeConfigHelper.composeBarHeight;
        }
        int postWidth = config.imeSize.defaultWidth;
        if (config.imeShow.leftToolbar) {
            postWidth += ImeConfigHelper.leftToolbarWidth;
        }
        if (config.imeShow.rightToolbar) {
            postWidth += ImeConfigHelper.rightToolbarWidth;
        }
        final int finalPostHeight = postHeight;
        final int finalPostWidth = postWidth;

        changeDefaultButton.post(new ResizeVisibilityUpdater(this, finalPostHeight, finalPostWidth));
    }

    /**
     * Writes Bounds back into the shared config. Fullscreen mode stores margins minus the config
     * paddings plus a new center; other modes store the margins as paddings.
     */
    public final void commitBounds() {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
        config.imeSize.paddingTop = 0;
        if (config.isFullscreenMode()) {
            // Example: leftMargin 120, leftPadding 20 and width 800 store a left margin of 100 and
            // a centerX of 20 + 100 + 400 = 520.
            config.imeSize.topMargin = bounds.topMargin - config.topPadding;
            config.imeSize.bottomMargin = bounds.bottomMargin - config.bottomPadding;
            config.imeSize.leftMargin = bounds.leftMargin - config.leftPadding;
            config.imeSize.rightMargin = bounds.rightMargin - config.rightPadding;
            config.imeSize.centerX = config.leftPadding + config.imeSize.leftMargin + bounds.width / 2;
            config.imeSize.centerY = config.topPadding + config.imeSize.topMargin + bounds.height / 2;
        } else {
            config.imeSize.paddingTop = 0;
            config.imeSize.paddingLeft = bounds.leftMargin;
            config.imeSize.paddingRight = bounds.rightMargin;
            config.imeSize.paddingBottom = bounds.bottomMargin;
        }

        // Removes the bar sizes added in onFinishInflate, so baseHeight and baseWidth cover only
        // the keyboard area.
        config.baseHeight = bounds.height;
        if (config.imeShow.topToolbar) {
            config.baseHeight -= ImeConfigHelper.topToolbarHeight;
        }
        if (config.imeShow.candidateBar) {
            config.baseHeight -= ImeConfigHelper.topToolbarHeight;
        }
        if (config.imeShow.bottomToolbar) {
            config.baseHeight -= ImeConfigHelper.bottomToolbarHeight;
        }
        if (config.imeShow.spaceBottomBar) {
            config.baseHeight -= ImeConfigHelper.spaceBottomBarHeight;
        }
        if (config.imeShow.floatBottomBar) {
            config.baseHeight -= ImeConfigHelper.floatBottomBarHeight;
        }
        if (config.imeShow.composeBar) {
            config.baseHeight -= ImeConfigHelper.composeBarHeight;
        }

        config.baseWidth = bounds.width;
        if (config.imeShow.leftToolbar) {
            config.baseWidth -= ImeConfigHelper.leftToolbarWidth;
        }
        if (config.imeShow.rightToolbar) {
            config.baseWidth -= ImeConfigHelper.rightToolbarWidth;
        }

        // 记录比例
        config.imeSize.inputScaleWidth = 1f * config.baseWidth / config.imeSize.defaultWidth;
        // Scale relative to the default size; for example, a base height of 540 over a default of
        // 600 gives 0.9.
        config.imeSize.inputScaleHeight = 1f * config.baseHeight / config.imeSize.defaultHeight;

        // Order: defaults are reinitialised, the new scale is applied, and then the view manager
        // is told the config changed.
        ImeConfigHelper.initDefaultSize(getContext());
        ImeConfigHelper.updateValueByScale(config);

        ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).notifyCurrentConfig();
    }

    /**
     * 匹配当前拖动的模式和触点
     */
    public static void selectDragMode(ResizeView view, float x, float y) {
        // Hit areas are tested in a fixed order, so where they overlap, top wins over bottom,
        // left, right and center. A touch outside all of them gives mode 0.
        if (view.isPointInside(view.topLayout, x, y)) {
            view.dragMode = 1;
        } else if (view.isPointInside(view.bottomLayout, x, y)) {
            view.dragMode = 3;
        } else if (view.isPointInside(view.leftLayout, x, y)) {
            view.dragMode = 2;
        } else if (view.isPointInside(view.rightLayout, x, y)) {
            view.dragMode = 4;
        } else if (view.isPointInside(view.centerLayout, x, y)) {
            view.dragMode = 5;
        } else {
            view.dragMode = 0;
        }
        view.updateHandleAlpha(true);
    }


    /**
     * 拖动按钮位置边界测试
     *
     * @return 点在图片内
     */
    public final boolean isPointInside(View child, float x, float y) {
        // A null child never matches.
        if (child == null) {
            return false;
        }

        // Uses screen coordinates and measured size, so x and y must be raw screen positions and
        // the child must already be measured; points on the edges count as inside.
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + child.getMeasuredWidth();
        int bottom = top + child.getMeasuredHeight();

        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * 修改输入法区域大小
     *
     * @param dx 水平偏移
     * @param dy 垂直偏移
     */
    public final void resizeBy(int dx, int dy) {
        // Limits and the drag region are rebuilt on every call from the current present type and
        // mode.
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;

        // Present type 6 selects the resizeHalfHw limits; raise mode or fullscreen mode then
        // overrides them.
        int table = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        screenHeight = ImeConfigHelper.screenHeight;
        screenWidth = ImeConfigHelper.screenWidth;
        maxHeight = ImeConfigHelper.resizeMaxHeight;
        minHeight = ImeConfigHelper.resizeMinHeight;
        minWidth = ImeConfigHelper.resizeMinWidth;
        maxWidth = screenWidth;
        PresentType.refresh();

        if (table == 6) {
            maxHeight = ImeConfigHelper.resizeHalfHwMaxHeight;
            minHeight = ImeConfigHelper.resizeHalfHwMinHeight;
            minWidth = ImeConfigHelper.resizeHalfHwMinWidth;
        }

        // Raise mode takes priority over fullscreen mode; only fullscreen mode also lowers the
        // width cap from the screen width.
        if (config.isRaiseMode()) {
            maxHeight = ImeConfigHelper.oneHandMaxHeight;
            minHeight = ImeConfigHelper.oneHandMinHeight;
            minWidth = ImeConfigHelper.oneHandMinWidth;
        } else if (config.isFullscreenMode()) {
            maxHeight = ImeConfigHelper.floatMaxHeight;
            minHeight = ImeConfigHelper.floatMinHeight;
            minWidth = ImeConfigHelper.floatMinWidth;

            maxWidth = ImeConfigHelper.floatMaxWidth;
        }

        // Each visible bar shifts both height limits by its own size, so the limits apply to the
        // whole overlay rather than the bare keyboard.
        if (config.imeShow.topToolbar) {
            maxHeight += ImeConfigHelper.topToolbarHeight;
            minHeight += ImeConfigHelper.topToolbarHeight;
        }
        if (config.imeShow.candidateBar) {
            maxHeight += ImeConfigHelper.topToolbarHeight;
            minHeight += ImeConfigHelper.topToolbarHeight;
        }

        if (config.imeShow.bottomToolbar) {
            maxHeight += ImeConfigHelper.bottomToolbarHeight;
            minHeight += ImeConfigHelper.bottomToolbarHeight;
        }

        if (config.imeShow.spaceBottomBar) {
            maxHeight += ImeConfigHelper.spaceBottomBarHeight;
            minHeight += ImeConfigHelper.spaceBottomBarHeight;
        }
        if (config.imeShow.floatBottomBar) {
            maxHeight += ImeConfigHelper.floatBottomBarHeight;
            minHeight += ImeConfigHelper.floatBottomBarHeight;
        }
        if (config.imeShow.composeBar) {
            maxHeight += ImeConfigHelper.composeBarHeight;
            minHeight += ImeConfigHelper.composeBarHeight;
        }
        if (config.imeShow.leftToolbar) {
            minWidth += ImeConfigHelper.leftToolbarWidth;
        }
        if (config.imeShow.rightToolbar) {
            minWidth += ImeConfigHelper.rightToolbarWidth;
        }

        // The default drag region is the lower half of the screen. With side dragging enabled
        // outside fullscreen, it becomes the bottom maxHeight pixels; for example, screen 2400 and
        // maxHeight 1000 give a top of 1400.
        dragBounds.set(0, screenHeight / 2, screenWidth, screenHeight);

        if (!AppConfig.sideDragDisabled && !config.isFullscreenMode()) {
            dragBounds.set(0, screenHeight - maxHeight, screenWidth, screenHeight);
        }

        // Fullscreen mode allows the area below the status bar down to 20 dp above the screen
        // bottom, pushed further down by the translate bar and lorlaLioBar when they are shown.
        if (config.isFullscreenMode()) {
            dragBounds.top = DisplayUtils.getStatusBarHeight(getContext());
            dragBounds.bottom = dragBounds.bottom - DisplayUtils.dpToPx(getContext(), 20f);

            if (config.imeShow.translateBar) {
                dragBounds.top = dragBounds.top + ImeConfigHelper.translateBarHeight;
            }
            if (config.imeShow.lorlaLioBar) {
                dragBounds.top = dragBounds.top + ImeConfigHelper.lorlaLioBarHeight;
            }
        }

        switch (dragMode) {
            case 0:
                break;
            // Left edge: a positive dx shrinks the box down to minWidth, and a negative dx grows
            // it up to the drag region's left edge and maxWidth. Width and leftMargin change
            // oppositely, so the right edge stays put. Example: width 900, minWidth 600 and dx 400
            // clamp to 300, giving width 600.
            case 2:
                if (dx > 0 && bounds.width - dx < minWidth) {
                    dx = bounds.width - minWidth;
                    int keyboardAdjustMinWidth = R.string.keyboard_adjust_min_width;
                } else if (dx < 0) {
                    if (bounds.leftMargin + dx < dragBounds.left) {
                        dx = dragBounds.left - bounds.leftMargin;
                        int keyboardAdjustLeft = R.string.keyboard_adjust_left;
                    }
                    if (bounds.width - dx > maxWidth) {
                        dx = bounds.width - maxWidth;
                        int keyboardAdjustMaxWidth = R.string.keyboard_adjust_max_width;
                    }
                }
                // 调整数值
                bounds.width -= dx;
                bounds.leftMargin += dx;
                break;
            // Right edge: a positive dx grows width toward the drag region's right edge and
            // maxWidth, and a negative dx shrinks it down to minWidth. rightMargin moves the other
            // way, so the left edge stays.
            case 4:
                if (dx > 0) {
                    if (bounds.rightMargin - dx < screenWidth - dragBounds.right) {
                        dx = bounds.rightMargin - (screenWidth - dragBounds.right);
                        int keyboardAdjustRight = R.string.keyboard_adjust_right;
                    }
                    if (bounds.width + dx > maxWidth) {
                        dx = maxWidth - bounds.width;
                        int keyboardAdjustMaxWidth = R.string.keyboard_adjust_max_width;
                    }
                } else if (dx < 0 && bounds.width + dx < minWidth) {
                    dx = minWidth - bounds.width;
                    int keyboardAdjustMinWidth = R.string.keyboard_adjust_min_width;
                }
                bounds.rightMargin -= dx;
                bounds.width += dx;
                break;
            // Top edge: moving down shrinks height down to minHeight. Moving up is clamped first
            // by maxHeight and then by dragBounds.top, so the second clamp wins. Example: height
            // 800, max 900, top margin 1500, region top 1450 and dy -200 become -100 and then -50.
            case 1:
                if (dy > 0 && bounds.height - dy < minHeight) {
                    dy = bounds.height - minHeight;
                    int keyboardAdjustMinHeight = R.string.keyboard_adjust_min_height;
                } else if (dy < 0) {
                    if (bounds.height - dy > maxHeight) {
                        dy = bounds.height - maxHeight;
                        int keyboardAdjustMaxHeight = R.string.keyboard_adjust_max_height;
                    }
                    if (bounds.topMargin + dy < dragBounds.top) {
                        dy = dragBounds.top - bounds.topMargin;
                        int keyboardAdjustTop = R.string.keyboard_adjust_top;
                    }
                }
                bounds.height -= dy;
                bounds.topMargin += dy;
                break;
            // Bottom edge: moving down grows height, limited by the region bottom and then
            // maxHeight; moving up shrinks height down to minHeight. bottomMargin moves
            // oppositely, so the top stays.
            case 3:
                if (dy > 0) {
                    if (bounds.bottomMargin - dy < screenHeight - dragBounds.bottom) {
                        dy = bounds.bottomMargin - (screenHeight - dragBounds.bottom);
                        int keyboardAdjustBottom = R.string.keyboard_adjust_bottom;
                    }
                    if (bounds.height + dy > maxHeight) {
                        dy = maxHeight - bounds.height;
                        int keyboardAdjustMaxHeight = R.string.keyboard_adjust_max_height;
                    }
                } else if (dy < 0 && bounds.height + dy < minHeight) {
                    dy = minHeight - bounds.height;
                    int keyboardAdjustMinHeight = R.string.keyboard_adjust_min_height;
                }
                bounds.height += dy;
                bounds.bottomMargin -= dy;
                break;
            // Center drag moves the whole box: width and height never change, and each pair of
            // opposite margins shifts by the clamped offset, limited only on the side being
            // approached.
            case 5:
                if (dx < 0) {
                    if (bounds.leftMargin + dx < dragBounds.left) {
                        dx = dragBounds.left - bounds.leftMargin;
                        int keyboardAdjustLeft = R.string.keyboard_adjust_left;
                    }
                } else if (dx > 0) {
                    if (bounds.rightMargin - dx < screenWidth - dragBounds.right) {
                        dx = bounds.rightMargin - (screenWidth - dragBounds.right);
                        int keyboardAdjustRight = R.string.keyboard_adjust_right;
                    }
                }

                bounds.rightMargin -= dx;
                bounds.leftMargin += dx;
                if (dy < 0) {
                    if (bounds.topMargin + dy < dragBounds.top) {
                        dy = dragBounds.top - bounds.topMargin;
                        int keyboardAdjustTop = R.string.keyboard_adjust_top;
                    }
                } else if (dy > 0) {
                    if (bounds.bottomMargin - dy < screenHeight - dragBounds.bottom) {
                        dy = bounds.bottomMargin - (screenHeight - dragBounds.bottom);
                        int keyboardAdjustBottom = R.string.keyboard_adjust_bottom;
                    }
                }
                bounds.bottomMargin -= dy;
                bounds.topMargin += dy;
                // 偏移量累加
                imeHeight += dy;
                // The clamped horizontal offset accumulates here, alongside imeHeight above.
                imeWidth += dx;
                break;
            default:
                break;

        }
        // Layout, posted size and config commit run after every mode, including 0, so a call with
        // no active handle still commits the current bounds.
        applyLayout(bounds);
        postImeSize();
        commitBounds();
    }

    /**
     * 非悬浮模式下，当左侧或者右侧距离屏幕边缘小于阈值时，自动吸附到边缘
     *
     * @param bounds 待调整的区域
     */
    public final void snapBounds(Bounds bounds) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
        // Special mode never snaps.
        if (config.isSpecialMode()) {
            return;
        }
        boolean change = false;
        // Only margins strictly between 0 and the threshold snap, and the gap is added to width so
        // the opposite edge stays put. Example: leftMargin 20 and width 1000 become 0 and 1020.
        if (bounds.leftMargin < snapThreshold && bounds.leftMargin > 0) {
            bounds.width += bounds.leftMargin;
            bounds.leftMargin = 0;
            change = true;
        }

        if (bounds.rightMargin < snapThreshold && bounds.rightMargin > 0) {
            bounds.width += bounds.rightMargin;
            bounds.rightMargin = 0;
            change = true;
        }
        // Layout and config are updated only when a side actually snapped; postImeSize is not
        // called on this path.
        if (change) {
            applyLayout(bounds);
            commitBounds();
        }

    }

    /**
     * Fades over 500 ms in either direction; only hiding attaches a ResizeHideListener built with
     * this view.
     */
    public void setVisibleAnimated(boolean visible) {
        if (visible) {
            animate().alpha(1.0f).setDuration(500).start();
        } else {
            animate().alpha(0.0f).setDuration(500).setListener(new ResizeHideListener(this)).start();
        }
    }

    /**
     * Size and margins in layout pixels. Right after onFinishInflate, topMargin plus height plus
     * bottomMargin equals ImeConfigHelper.screenHeight.
     */
    public static class Bounds {
        public int height;
        public int width;
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
    }
}
