package unnamed;

import android.view.View;

import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer;

/**
 * Selector 0 selects tab 0 and selector 1 selects tab 1. b must be a MiniGameKeyboardContainer.
 */
public final class MiniGameKeyboardClickListener implements View.OnClickListener {
    public final int a;
    public final Object b;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i2 = this.a;
        if (i2 != 0) {
            // Any other selector reaches throw null and raises NullPointerException.
            if (i2 != 1) {
                throw null;
            }
            PluginAgent.onClick(view);
            ((MiniGameKeyboardContainer) this.b).selectTab(1);
            return;
        }
        PluginAgent.onClick(view);
        ((MiniGameKeyboardContainer) this.b).selectTab(0);
    }

    public MiniGameKeyboardClickListener(int i2, Object obj) {
        this.a = i2;
        this.b = obj;
    }
}
