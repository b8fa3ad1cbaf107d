/*
 * Switches the tab of a mini-game keyboard container. Each instance is bound to one tab by its
 * selector, so two instances serve the two tab buttons.
 */
package unnamed;

import android.view.View;

import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer;

/**
 * Selector 0 selects tab 0 and selector 1 selects tab 1. container must be a MiniGameKeyboardContainer.
 */
public final class MiniGameKeyboardClickListener implements View.OnClickListener {
    public final int selector;
    public final Object container;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any selector other than 0 or 1 throws NullPointerException through throw null.
        if (selector != 0) {
            if (selector != 1) {
                throw null;
            }
            PluginAgent.onClick(view);
            ((MiniGameKeyboardContainer) this.container).selectTab(1);
            return;
        }
        // The click is reported to PluginAgent before the tab changes, as on the other path.
        PluginAgent.onClick(view);
        ((MiniGameKeyboardContainer) this.container).selectTab(0);
    }

    public MiniGameKeyboardClickListener(int selector, Object container) {
        this.selector = selector;
        this.container = container;
    }
}
