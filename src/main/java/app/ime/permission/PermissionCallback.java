/*
 * Two-method callback reporting whether a permission was granted or denied.
 */
package app.ime.permission;

public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
