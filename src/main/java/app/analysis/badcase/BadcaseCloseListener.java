/*
 * Click handler that reports the tap to PluginAgent and then closes the owning bad-case activity
 * by calling its finish method.
 */
package app.analysis.badcase;

import android.view.View;

import com.vivo.ai.ime.analysis.activity.BadcaseInfoActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class BadcaseCloseListener implements View.OnClickListener {
    public final BadcaseInfoActivity activity;

    public BadcaseCloseListener(BadcaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        activity.finish();
    }
}
