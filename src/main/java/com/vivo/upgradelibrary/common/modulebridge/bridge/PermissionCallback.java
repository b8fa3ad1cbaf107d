package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Result of a permission request made through the upgrade UI.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
