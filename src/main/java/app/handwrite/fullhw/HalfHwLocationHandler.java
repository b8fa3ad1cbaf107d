/*
 * On message 1, reads the container's toolbar position in the window and calls refresh when it
 * differs from the location stored on the container. The toolbar view is looked up by id and
 * cached on the container the first time it is missing. Every message returns true, so other what
 * values are consumed without action.
 */
package app.handwrite.fullhw;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.vivo.ai.ime.handwrite.R;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.HalfHwContainer;

public class HalfHwLocationHandler implements Handler.Callback {
    public final HalfHwContainer container;

    public HalfHwLocationHandler(HalfHwContainer container) {
        this.container = container;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            int[] currentLocation = new int[2];
            if (HalfHwContainer.getToolBar(container) == null)
            {
                FrameLayout toolbar = container.findViewById(R.id.toolBar);
                HalfHwContainer.setToolBar(container, toolbar);
            }
            HalfHwContainer.getToolBar(container).getLocationInWindow(currentLocation);
            if (HalfHwContainer.getToolBarLocation(container)[0] != currentLocation[0] || HalfHwContainer.getToolBarLocation(container)[1] != currentLocation[1]) {
                container.refresh();
            }
        }
        return true;
    }
}
