/*
 * Implements BaseHwView.ModeStatusListener and keeps the HalfHwContainer it was built with; it
 * declares nothing beyond that constructor.
 */
package app.handwrite.fullhw;

import com.vivo.ai.ime.handwrite.generalhandwrite.view.BaseHwView;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.HalfHwContainer;

public class HalfHwContainerListener implements BaseHwView.ModeStatusListener {
    public final HalfHwContainer container;

    public HalfHwContainerListener(HalfHwContainer container) {
        this.container = container;
    }

}
