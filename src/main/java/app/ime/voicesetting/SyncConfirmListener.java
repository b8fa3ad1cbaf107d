/*
 * Confirm button handler for clearing synchronized data: it reports the click to
 * PluginAgent.onClick, dismisses the dialog, then calls triggerClearCloud on the synchronization
 * activity.
 */
package app.ime.voicesetting;

import android.content.DialogInterface;

import com.vivo.ai.ime.setting.activity.SynchronousSettingActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class SyncConfirmListener implements DialogInterface.OnClickListener {
    public final SynchronousSettingActivity activity;

    public SyncConfirmListener(SynchronousSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PluginAgent.onClick(this, dialogInterface, i);
        dialogInterface.dismiss();
        SynchronousSettingActivity.triggerClearCloud(activity);
    }
}
