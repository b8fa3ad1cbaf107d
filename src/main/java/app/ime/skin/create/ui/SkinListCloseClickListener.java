/*
 * On click, turns off the setting that shows the custom skin page, opens the local skin list with
 * CLEAR_TOP and finishes the final skin-creation activity.
 */
package app.ime.skin.create.ui;

import android.content.Intent;
import android.view.View;

import app.util3.SettingUtils;

import com.vivo.ai.ime.skin.skincreate.SkinCreateFinalActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.app.VivoBaseActivity;

public class SkinListCloseClickListener implements View.OnClickListener {
    public final SkinCreateFinalActivity activity;

    public SkinListCloseClickListener(SkinCreateFinalActivity skinCreateFinalActivity) {
        this.activity = skinCreateFinalActivity;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        // The setting is written before the list activity is launched, so it is already false when
        // that screen starts.
        SettingUtils.setShowOnCustomSkinPage(false);
        Intent intent = new Intent();
        intent.setAction("com.vivo.inputmethod.action.localskinlist");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((VivoBaseActivity) activity).startActivity(intent);
        ((VivoBaseActivity) activity).finish();
    }
}
