/*
 * Dialog button handler that reports the click to the plugin agent and then sets the panel's
 * stored delete dialog to null.
 */
package app.ime.candidatebar.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final CandidateFullView view;

    public DialogDismissListener(CandidateFullView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PluginAgent.onClick(this, dialog, which);
        CandidateFullView.setDeleteDialog(view, (AlertDialog) null);
    }
}
