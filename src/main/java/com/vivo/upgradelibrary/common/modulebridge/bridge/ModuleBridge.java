package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * The upgrade UI as the library drives it: start or update the dialog from the config the bridge
 * holds, show, dismiss, recover or destroy it, report progress and ask for permissions.
 */
public interface ModuleBridge {
    void onDialogStart();

    void onActivityRecovery();

    void onDialogShow();

    void onDialogHide();

    void onDialogDismiss();

    void onDialogProgress(int progress);

    void onDialogRemove();

    void onDialogDestroy();

    boolean isDialogActive();

    boolean isActivityForeground();

    void requestStoragePermission(String[] permissions, PermissionCallback callback);

    void setStopQuery(boolean stopQuery);
}
