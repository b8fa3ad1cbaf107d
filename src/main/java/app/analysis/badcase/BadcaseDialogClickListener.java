/*
 * Dialog button handler that reports the click and its button index to PluginAgent, then dismisses
 * the dialog whichever button was pressed.
 */
package app.analysis.badcase;

import android.content.DialogInterface;

import com.vivo.ai.ime.analysis.activity.BadcaseInfoActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class BadcaseDialogClickListener implements DialogInterface.OnClickListener {
    public BadcaseDialogClickListener(BadcaseInfoActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PluginAgent.onClick(this, dialog, which);
        dialog.dismiss();
    }
}
