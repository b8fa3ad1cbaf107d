/*
 * Root frame layout of the input panel that decides which touches reach its children. On
 * construction it registers with LaunchTimer and FloatZoomController. Interception checks run in a
 * fixed order, and any one that holds takes the gesture from the children. onTouchEvent feeds
 * every event to FloatZoomController first, then either drops it while the panel is not ready or
 * hands it to the current presenter when that presenter intercepts.
 */
package com.vivo.ai.ime.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.core.config.ImeViewImpl;
import app.core.config.InputPanelImpl;
import app.core.config.InputPresentManager;
import app.animation.FloatZoomController;
import app.ime.holder.ImeNavService;
import app.ime.holder.ImeWrapperService;
import app.util3.LaunchTimer;

public final class ImeMainLayout extends FrameLayout {

    public ImeMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LaunchTimer.getInstance().attachLayoutListener(this);
        FloatZoomController.getInstance().attachViews(context, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // First true check wins, so a zoom gesture takes priority over readiness, resize view and
        // presenter.
        if (FloatZoomController.getInstance().shouldInterceptZoom(ev)) {
            return true;
        }

        if (!InputPanelImpl.getInstance().isFeatureReady()) {
            return true;
        }

        if (((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).hasResizeView()) {
            return true;
        }

        if (((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).currentPresent.
                isInterceptTouchEvent()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs before the readiness check, so the zoom controller also sees events that are
        // dropped below.
        FloatZoomController.getInstance().handleTouchEvent(event);

        if (!InputPanelImpl.getInstance().isFeatureReady()) {
            // Returning false declines the event; on a down event, Android then stops delivering
            // the rest of that gesture here.
            return false;
        }

        if (((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).currentPresent.
                isInterceptTouchEvent()) {
            ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).currentPresent.
                    processInterceptTouchEvent(event);
            // Consuming the event keeps the presenter receiving the rest of the gesture instead of
            // the frame layout.
            return true;
        }

        return super.onTouchEvent(event);
    }

    public ImeMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public ImeMainLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }
}
