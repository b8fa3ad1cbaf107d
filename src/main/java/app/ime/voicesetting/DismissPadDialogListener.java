/*
 * Dialog button listener that reports the click to PluginAgent.onClick with itself, the dialog and
 * the button index, then dismisses the dialog; the pad settings activity passed in is not kept.
 */
package app.ime.voicesetting;

import android.content.DialogInterface;

import com.vivo.ai.ime.setting.activity.PadSettingsActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class DismissPadDialogListener implements DialogInterface.OnClickListener {
    public DismissPadDialogListener(PadSettingsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PluginAgent.onClick(this, dialogInterface, i);
        dialogInterface.dismiss();
    }
}
