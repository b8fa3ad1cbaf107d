package app.ime.permission;

import app.permission.PermissionRequester;

import java.util.ArrayList;

public class PermissionResultHandler extends PermissionRequester.EmptyCallback {

    public final PermissionManager host;
    public final ArrayList permissions;
    public final PermissionManager.Callback2 callback;

    public PermissionResultHandler(PermissionManager permissionManager, ArrayList permissions, PermissionManager.Callback2 callback) {
        super();
        this.host = permissionManager;
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public void onResult(String[] names, boolean result) {
        // Processes the permissions before notifying the caller. The callback may be null, and
        // then only processing happens.
        this.host.processPermissions(this.permissions);
        PermissionManager.Callback2 callback = this.callback;
        if (callback != null) {
            callback.onGranted();
        }
    }
}
