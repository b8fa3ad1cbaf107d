/*
 * On click, opens the local skin list through its intent action and then finishes the
 * skin-creation activity.
 */
package app.ime.skin.create.ui;

import android.content.Intent;
import android.view.View;

import com.vivo.ai.ime.skin.skincreate.SkinCreateActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.app.VivoBaseActivity;

public class LocalSkinListOpener implements View.OnClickListener {
    public final SkinCreateActivity activity;

    public LocalSkinListOpener(SkinCreateActivity skinCreateActivity) {
        this.activity = skinCreateActivity;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        Intent intent = new Intent();
        intent.setAction("com.vivo.inputmethod.action.localskinlist");
        // setFlags replaces any flags, so the intent carries only CLEAR_TOP, which closes
        // activities above an existing instance of the list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((VivoBaseActivity) activity).startActivity(intent);
        ((VivoBaseActivity) activity).finish();
    }
}
