/*
 * Shows a single preview view over the window's content area by placing it in a PreviewPlacerView,
 * and removes it again. The placer is added to the root view's android.R.id.content container the
 * first time show runs with a host of non-zero size. The preview is positioned by layout rules and
 * margins chosen by two flags. dismiss empties the placer but leaves it attached.
 */
package app.handwriting.preview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.calendar.lunar.ImeUtils;
import app.util3.AppLog;

import com.vivo.ai.ime.ui.panel.common.PreviewPlacerView;

public class PreviewController {
    /**
     * Last view passed to show, stored even when it is null.
     */
    public View targetView;
    /**
     * Looked up lazily from the host's root view; it stays null until found.
     */
    public ViewGroup contentContainer;
    public View hostView;
    public PreviewPlacerView placerView;

    public PreviewController(View hostView, Context context) {
        this.hostView = hostView;
        placerView = new PreviewPlacerView(context, null);
        // If nothing is found now, show repeats the lookup before attaching the placer.
        ensureContentView();
    }

    public void show(View contentView, int width, int height, int xOffset, int yOffset, boolean leftHandles, boolean rightHandles) {
        placerView.setFocusableInTouchMode(true);
        View targetView = contentView;
        this.targetView = targetView;
        if (targetView != null) {
            // The placer is attached only once, and only after the host has a non-zero width and
            // height; until then the preview is positioned inside a detached placer.
            if (placerView.getParent() == null) {
                int hostWidth = hostView.getWidth();
                int hostHeight = hostView.getHeight();
                if (hostWidth != 0 && hostHeight != 0) {
                    ensureContentView();
                    if (contentContainer == null) {
                        AppLog.info("KeyboardPreview", "Cannot find android.R.id.content view to add PreviewPlacerView");
                    } else {
                        contentContainer.addView(placerView);
                    }
                }
            }

            RelativeLayout.LayoutParams placementParams;
            // A preview that already has a parent is not re-added, only re-measured and given new
            // margins. A preview without a parent replaces whatever the placer held.
            if (targetView.getParent() == null) {
                if (placerView.getChildCount() > 0) {
                    placerView.removeAllViews();
                }
                placementParams = (RelativeLayout.LayoutParams) ImeUtils.createLayoutParams(placerView, 0, 0);
                // The two flags pick which layout rules anchor the preview within the placer.
                if (rightHandles) {
                    if (leftHandles) {
                        placementParams.addRule(12);
                        placementParams.addRule(21);
                        placementParams.addRule(11);
                    } else {
                        placementParams.addRule(12);
                        placementParams.addRule(20);
                    }
                } else if (leftHandles) {
                    placementParams.addRule(10);
                    placementParams.addRule(11);
                } else {
                    placementParams.addRule(10);
                    placementParams.addRule(20);
                }
                placerView.addView(targetView, placementParams);
            }

            targetView.measure(xOffset, yOffset);
            // The margin and size helper is chosen by the same flags; with both flags set only the
            // height is passed, not the width.
            if (rightHandles) {
                if (leftHandles) {
                    ImeUtils.setMarginsAndWidthBottom(targetView, height, xOffset, yOffset);
                } else {
                    ImeUtils.setMarginsWithSize(targetView, width, height, xOffset, yOffset);
                }
            } else {
                if (leftHandles) {
                    ImeUtils.setMarginsAndSize(targetView, width, height, xOffset, yOffset);
                } else {
                    ImeUtils.setMarginsAndSize(targetView, width, height, xOffset, yOffset);
                }
            }

            // Makes a preview that was hidden earlier visible again.
            if (targetView.getVisibility() != View.VISIBLE) {
                targetView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Once the container is found, later calls return at once.
     */
    public final void ensureContentView() {
        if (contentContainer != null) {
            return;
        }
        View rootView = hostView.getRootView();
        if (rootView == null) {
            AppLog.info("KeyboardPreview", "Cannot find root view");
            return;
        }
        contentContainer = (ViewGroup) rootView.findViewById(android.R.id.content);
    }


    /**
     * Stops any running animation on the first child before removing all children. An empty placer
     * returns without doing anything. The placer stays in the content container for reuse.
     */
    public void dismiss() {
        AppLog.debug("KeyboardPreview", "dismissPreview:");
        if (placerView != null) {
            if (placerView.getChildCount() == 0) {
                return;
            }

            if (placerView.getChildAt(0) != null) {
                placerView.getChildAt(0).clearAnimation();
            }

            placerView.removeAllViews();
        }
    }
}
