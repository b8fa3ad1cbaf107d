/*
 * Carries out deferred work for one FullHwContainer, queued mostly by FullHwTouchListener, on the
 * thread whose looper it was created with. Message 0 refreshes the container's surface, first
 * waiting for layout when a first load is pending. Message 1 replays a tap as a down and an up
 * event at (arg1, arg2), then refreshes the candidate top bar. Message 2 injects the container's
 * stored transformed event.
 */
package app.handwrite.fullhw;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import app.handwrite.panel.HwPanelManager;
import app.ime.holder.InputPresent;
import app.handwriting.CandidatePresenter;
import app.util3.ImeLog;

import com.vivo.ai.ime.handwrite.generalhandwrite.view.FullHwContainer;

public class FullHwHandler extends Handler {
    public final FullHwContainer container;

    public FullHwHandler(FullHwContainer container) {
        super();
        this.container = container;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once for every message, though only message 1 uses it; its top bar is cast to
        // CandidatePresenter.
        InputPresent b1 = HwPanelManager.getInstance().panelHolder;
        switch (msg.what) {
            case 0:
                // The enabled state marks a pending first load; while it is set, the refresh waits
                // until the container has a non-zero size.
                if (FullHwContainer.isEnabledState(container)) {
                    WindowManager wm = (WindowManager)FullHwContainer.getOwnerContext(container).getSystemService(Context.WINDOW_SERVICE);
                    int width1 =wm.getDefaultDisplay().getWidth();
                    int height1 = wm.getDefaultDisplay().getHeight();
                    ImeLog.info("FullHwContainer", new StringBuilder().append( "handleMessage MSG_REVERT_LAYER mIsFirstLoad : ")
                            .append(FullHwContainer.isEnabledState(container)).append(", ").append(container.getHeight()).append(", ").append(container.getWidth())
                            .append(", width1 = ").append(width1).append(", height1 = ").append(height1)
                            .append(", ").append(container.getMeasuredHeight()).append(", ").append(container.getMeasuredWidth()).toString());

                    // Laid out, so refresh now and clear the state, which makes later message 0s
                    // refresh at once.
                    if (container.getHeight() > 0 && container.getWidth() > 0) {
                        FullHwContainer.refreshSurface(container);
                        FullHwContainer.setEnabledState(container, false);
                    } else if (FullHwContainer.getCounter(container) < 5) {
                        ImeLog.info("FullHwContainer", new StringBuilder().append( "Delayed loading ").append(" curLoadNum:").
                                append(FullHwContainer.getCounter(container)).toString());
                        container.handler.removeMessages(0);
                        container.handler.sendEmptyMessageDelayed(0, 50);
                        FullHwContainer.nextCounter(container);
                    } else {
                        ImeLog.info("FullHwContainer", new StringBuilder().append( "maxTime loading ").append(" curLoadNum:").
                                append(FullHwContainer.getCounter(container)).toString());
                        FullHwContainer.refreshSurface(container);
                        FullHwContainer.setEnabledState(container, false);
                    }
                } else {
                    FullHwContainer.refreshSurface(container);
                }
                break;
            case 1:
                ImeLog.info("FullHwContainer", "handleMessage MSG_CLICK");
                // A down and an up at the same point form a tap on the container.
                container.injectDownEvent(msg.arg1, msg.arg2);
                container.injectUpEvent(msg.arg1, msg.arg2);
                if (b1 != null && b1.getTopBar() != null) {
                    ((CandidatePresenter) b1.getTopBar()).refreshTopBar();
                }
                break;
            case 2:
                ImeLog.info("FullHwContainer", "handleMessage MSG_LONG_PRESS");
                // There is no break here, so control falls into default, which only breaks.
                container.injectEvent(FullHwContainer.getTransformedEvent(container));
            default:
                break;
        }
    }
}
