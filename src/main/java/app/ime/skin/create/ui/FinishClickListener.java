/*
 * Closes the SkinCreateFinalActivity it was built with when its view is clicked, after first
 * passing the click to PluginAgent.
 */
package app.ime.skin.create.ui;

import android.view.View;

import com.vivo.ai.ime.skin.skincreate.SkinCreateFinalActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.app.VivoBaseActivity;

public class FinishClickListener implements View.OnClickListener {
    public final SkinCreateFinalActivity activity;

    public FinishClickListener(SkinCreateFinalActivity skinCreateFinalActivity) {
        this.activity = skinCreateFinalActivity;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        ((VivoBaseActivity) activity).finish();
    }
}
