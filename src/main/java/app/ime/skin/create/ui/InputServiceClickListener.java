/*
 * Starts saving the created skin when clicked. It reports the click, takes the input method
 * service from the IME panel holder and asks PermissionManager for permission group 5. The
 * ServiceReadyCallback it passes later saves the activity held in the activity field.
 */
package app.ime.skin.create.ui;

import android.inputmethodservice.InputMethodService;
import android.view.View;

import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;
import app.ime.permission.PermissionManager;

import com.vivo.ai.ime.skin.skincreate.SkinCreateFinalActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class InputServiceClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        final InputMethodService service = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
        // The permission request is made through the service, so without one the click ends here.
        if (service == null) {
            return;
        }
        // Group 5 is storage: the skin package is written to external storage.
        PermissionManager.Holder.INSTANCE.requestPermissions(service, new ServiceReadyCallback(this), new int[]{5});
    }

    public final SkinCreateFinalActivity activity;

    public InputServiceClickListener(SkinCreateFinalActivity activity) {
        this.activity = activity;
    }
}
