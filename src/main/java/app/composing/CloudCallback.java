/*
 * When the panel bounds change, reapplies the host view's theme and then recomputes its layout, in
 * that order.
 */
package app.composing;

import app.ime.layout.PanelBoundsListener;
import app.ime.state.ImeConfig;

public class CloudCallback implements PanelBoundsListener {
    public final ComposingView host;

    public CloudCallback(ComposingView host) {
        this.host = host;
    }

    @Override
    public void apply(ImeConfig config) {
        host.applyTheme();
        host.layoutViews();
    }
}
