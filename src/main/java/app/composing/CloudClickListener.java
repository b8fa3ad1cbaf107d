/*
 * Click handler that reports the click to the plugin agent first and then hides the owning
 * composing view.
 */
package app.composing;

import android.view.View;

import com.vivo.ai.ime.vcodeless.PluginAgent;

public class CloudClickListener implements View.OnClickListener {

    public final ComposingView owner;

    public CloudClickListener(ComposingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        owner.hide();
    }
}
