/*
 * Turns a permission-request result into a call on the manager's callback. It refreshes the host's
 * granted flags for the stored permission list before notifying the callback.
 */
package app.ime.permission;



import java.util.ArrayList;

public class PermissionResultHandler extends app.permission.PermissionManager.CallbackAdapter {

    public final PermissionManager host;
    public final ArrayList permissions;
    public final PermissionManager.Callback callback;

    public PermissionResultHandler(PermissionManager permissionManager, ArrayList permissions, PermissionManager.Callback callback) {
        super();
        this.host = permissionManager;
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public void onResult(String[] names, boolean result) {
        // The names and result arguments are not read, so onGranted is reached whatever the result
        // flag is; the refresh runs first either way.
        this.host.updateGrantedFlags(this.permissions);
        PermissionManager.Callback callback = this.callback;
        if (callback != null) {
            callback.onGranted();
        }
    }
}
