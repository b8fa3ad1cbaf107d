/*
 * Shows one preview view at a time inside a PreviewPlacerView, which is attached on demand to the
 * window content view found from the anchor's root view. showPreview adds a parentless view after
 * clearing earlier children, aligns it to a corner by the association and bottom flags, then sizes
 * and positions it. It then either fades the view in or makes it visible at once. isPreviewShowing
 * checks the first child's visibility, and clearPreview empties the placer but leaves it attached,
 * while removePreview detaches the placer itself.
 */
package app.handwrite.fullhw;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import app.calendar.lunar.ImeUtils;
import app.util3.ImeLog;
import com.vivo.ai.ime.handwrite.R;
import com.vivo.ai.ime.ui.panel.common.PreviewPlacerView;

/**
 * 预览视图的显示与移除
 */
public class KeyboardPreview {
    /**
     * 主view
     */
    public View anchorView;
    /**
     * 当前显示view
     */
    public View currentView;

    /**
     * One animation object shared by every preview; its listener is replaced on each animated
     * show.
     */
    public Animation fadeInAnimation;
    public PreviewPlacerView placerView;
    /**
     * Bound to the constructing thread's looper; showPreview only ever removes message 0 from it.
     */
    public Handler handler;

    public KeyboardPreview(View anchorView, Context mContext) {
        this.anchorView = anchorView;
        this.handler = new Handler();
        this.placerView = new PreviewPlacerView(mContext, null);
        //创建渐隐动画
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_out);
        //创建渐显动画
        fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_in);
    }

    /**
     * 显示预览视图
     *
     * @param previewView      预览view
     * @param x                x坐标
     * @param y                y坐标
     * @param width            弹窗宽度
     * @param height           弹窗高度
     * @param isAssociation    是否联想页
     * @param isDefaultPresent 是否显示在底部
     * @param needAnim         是否需要动画
     */
    public void showPreview(View previewView, int x, int y, int width,int height, boolean isAssociation,boolean isDefaultPresent, boolean needAnim) {
        // 移除待处理消息
        handler.removeMessages(0);
        placerView.setFocusableInTouchMode(true);
        //同步预览子视图
        currentView = previewView;
        ImeLog.debug("KeyboardPreview","buildPreview  "+currentView.getParent());
        // A view that already has a parent is not added again; it is only remeasured and
        // repositioned below.
        if (currentView.getParent() == null) {
            // The placer is attached to the content view once. A missing root or content view is
            // only logged, and the view is still added to the unattached placer.
            if (placerView.getParent() == null) {
                int w = anchorView.getWidth();
                int h = anchorView.getHeight();
                // A zero-size anchor is only logged and does not stop the attach.
                if (w == 0 || h == 0) {
                    ImeLog.info("KeyboardPreview","locatePreviewPlacerView width == 0");
                }
                View rootView = anchorView.getRootView();
                if (rootView == null) {
                    ImeLog.info("KeyboardPreview","Cannot find root view");
                } else {
                    ViewGroup windowContentView = (ViewGroup) rootView.findViewById(android.R.id.content);
                    if (windowContentView == null) {
                        ImeLog.info("KeyboardPreview","Cannot find android.R.id.content view to add PreviewPlacerView");
                    } else {
                        ImeLog.debug("KeyboardPreview","windowContentView");

                        windowContentView.addView(placerView);
                    }
                }
            }
            // Earlier previews are dropped so the placer keeps a single child, which
            // isPreviewShowing and clearPreview read at index 0.
            if (placerView.getChildCount() > 0) {
                placerView.removeAllViews();
            }
            RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) ImeUtils.createLayoutParams(placerView, 0, 0);
            // An association preview at the bottom aligns to bottom end, other bottom previews
            // align to bottom start, and all others align to top start.
            if (isAssociation&& isDefaultPresent){
                headerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                headerParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            }else if (isDefaultPresent){
                headerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                headerParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            }else{
                headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                headerParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
            placerView.addView(currentView, headerParams);
        }
        //测量并定位预览视图
        previewView.measure(width, height);
        // A bottom association preview is placed by y, width and height only; x is used in the
        // other two cases.
        if (isDefaultPresent){
            if (isAssociation ){
                //联想页显示
                ImeUtils.setMarginsAndWidthBottom(previewView, y,width,height);
            }else {
                ImeUtils.setMarginsWithSize(previewView, x, y,width,height);
            }
        }else{
            ImeUtils.setMarginsAndSize(previewView, x, y,width,height);
        }
        //判断是否需要动画
        if (needAnim) {
            previewView.startAnimation(fadeInAnimation);
            // The listener is set right after the animation starts and makes the view visible when
            // the fade ends.
            fadeInAnimation.setAnimationListener(new PreviewFadeListener(this, previewView));
        } else {
            if (previewView.getVisibility() != View.VISIBLE) {
                previewView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 判断预览视图是否显示
     *
     * @return true or false
     */
    public boolean isPreviewShowing() {
        // Only the first child is checked, matching the single child that showPreview keeps.
        return placerView != null && placerView.getChildAt(0) != null && placerView.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /**
     * 移除预览视图
     */
    public void removePreview() {
        // Detaches the placer from the content view without removing its children.
        if (anchorView != null) {
            //拿到根view
            View rootView = anchorView.getRootView();
            ViewGroup windowContentView = (ViewGroup) rootView.findViewById(android.R.id.content);
            if (windowContentView != null) {
                windowContentView.removeView(placerView);
            }
        }
    }

    /**
     * 清除预览视图
     */
    public void clearPreview() {
        // Returns early when there is nothing to clear; the first child's animation is cleared
        // before all children are removed.
        if (placerView == null || placerView.getChildCount() == 0) {
            return;
        }
        if (placerView.getChildAt(0) != null) {
            placerView.getChildAt(0).clearAnimation();
        }
        placerView.removeAllViews();
    }

}
