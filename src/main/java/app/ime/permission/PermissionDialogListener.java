/*
 * Click listener for a permission dialog that carries everything a click needs: the owning
 * manager, the dialog itself, the requested permission ids and pending permission names, a
 * retry-on-denied flag and the caller's callback. All of these are final and set once in the
 * constructor, and the lists are stored as given, not copied.
 */
package app.ime.permission;

import com.vivo.ai.ime.permission.BasePermissionDialog;

import java.util.ArrayList;

public class PermissionDialogListener implements BasePermissionDialog.PermissionClickListener {

    public final PermissionManager host;
    public final boolean retryOnDenied;
    public final ArrayList<Integer> permissions;
    public final BasePermissionDialog dialog;
    public final ArrayList<String> pendingPermissions;
    public final PermissionManager.Callback callback;

    public PermissionDialogListener(PermissionManager permissionManager, boolean retryOnDenied, ArrayList<Integer> permissions, BasePermissionDialog dialog, ArrayList<String> pendingPermissions, PermissionManager.Callback callback) {
        this.host = permissionManager;
        this.retryOnDenied = retryOnDenied;
        this.permissions = permissions;
        this.dialog = dialog;
        this.pendingPermissions = pendingPermissions;
        this.callback = callback;
    }
}
