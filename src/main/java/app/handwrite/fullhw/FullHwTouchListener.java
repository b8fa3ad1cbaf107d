/*
 * Receives gestures from a BaseHwView and forwards them to a FullHwContainer, mostly by queuing
 * messages on the container's handler instead of acting at once. A click is replayed after 300 ms,
 * and a long press is sent at once and again 50 ms later. Each gesture then schedules message 0,
 * the surface refresh, to run after its replay, and every callback returns false.
 */
package app.handwrite.fullhw;

import android.os.Message;
import android.view.MotionEvent;

import app.ime.layout.ImeViewManagerLocator;
import app.ime.state.ImeConfig;
import app.util.TextUtil;
import app.util3.ImeLog;
import ime.view.manager.ImeViewManager;

import com.vivo.ai.ime.handwrite.generalhandwrite.view.BaseHwView;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.FullHwContainer;

public class FullHwTouchListener implements BaseHwView.TouchEventListener {
    public final FullHwContainer container;

    public FullHwTouchListener(FullHwContainer container) {
        this.container = container;
    }

    public boolean onClickEvent(float evenX, float eventY) {
        ImeLog.info("FullHwContainer", "onClickEvent");

        // Leave any writing layer before the gesture is replayed.
        if (container.layerState.isWriting()) {
            container.layerState.restore();
        }
        Message message = new Message();
        message.arg1 = (int) evenX;
        message.arg2 = (int) eventY;
        message.what = 1;
        // Removing the pending click first means rapid clicks collapse into a single replay at the
        // latest point.
        container.handler.removeMessages(1);
        container.handler.sendMessageDelayed(message, 300L);

        // At 400 ms, the refresh runs after the click replay queued for 300 ms.
        container.handler.removeMessages(0);
        container.handler.sendEmptyMessageDelayed(0, 400L);
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (FullHwContainer.getSurfaceView(container)!= null) {
            ImeConfig segment = ((ImeViewManager)ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
            // Shifts y so that the surface's bottom edge lands at the content height. With a
            // surface height of 2000, a content height of 800 and a y of 1500, eventY is 300.
            float eventY = event.getY() -FullHwContainer.getSurfaceView(container).getHeight() +segment.getContentHeight();
            StringBuilder append = TextUtil.newBuilder(" HandWriteSkbContainer onTouchEvent action = ").append(event.getAction()).
                    append(",  eventY  = ").append(eventY).append(",  getY = ").append(event.getY());
            ImeLog.info("FullHwContainer",append.toString());

            // The caller's event is changed in place before it is dispatched.
            event.setLocation(event.getX(), eventY);
            this.container.dispatchTouchEvent(event);
        }
        return false;
    }

    public boolean onLongPressEvent(MotionEvent event) {
        ImeLog.info("FullHwContainer", "onLongPressEvent");

        if (event != null) {
            // Dispatched with zero offset on both axes.
            FullHwContainer.dispatchOffsetEvent(container,0.0F, 0.0F, event);
        }
        if (container.layerState.isWriting()) {
            container.layerState.restore();
        }

        // Message 2 injects this stored event, so it is queued only when one exists, once now and
        // once after 50 ms.
        if (FullHwContainer.getTransformedEvent(container)!=null) {
            container.handler.removeMessages(2);
            container.handler.sendEmptyMessage(2);
            container.handler.sendEmptyMessageDelayed(2, 50L);
        }

        container.handler.removeMessages(0);
        // At 150 ms, the refresh runs after both long-press injections.
        container.handler.sendEmptyMessageDelayed(0, 150L);
        return false;
    }

    /**
     * Switches the panel background on when writing starts and off when it stops.
     */
    public void onHandWriteStateChanged(boolean isStart) {
        if (isStart) {
            ImeLog.debug("FullHwContainer", "onHandWriteStart");
            FullHwContainer.setPanelBg(container, true);
        } else {
            FullHwContainer.setPanelBg(container, false);
        }

    }

}
