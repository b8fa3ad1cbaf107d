/*
 * Receives the permission result for an InputServiceClickListener and saves that listener's
 * activity.
 */
package app.ime.skin.create.ui;

import app.ime.permission.PermissionManager;

import com.vivo.ai.ime.skin.skincreate.SkinCreateFinalActivity;

public class ServiceReadyCallback implements PermissionManager.Callback {
    public final InputServiceClickListener owner;

    public ServiceReadyCallback(final InputServiceClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onGranted() {
        // A grant alone does not save: storage must also report ready, or the callback does
        // nothing.
        if (PermissionManager.Holder.INSTANCE.isStorageReady()) {
            SkinCreateFinalActivity.save(owner.activity);
        }
    }
}
