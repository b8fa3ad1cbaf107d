package com.vivo.upgradelibrary.moduleui.dialog;

/**
 * The upgrade dialog inside VivoUpgradeActivityDialog, driven by the activity and the dialog
 * manager.
 */
public interface DialogUi {
    void initDialog();

    void updateDialog();

    void show();

    void dismiss();

    void setProgress(int progress);

    void saveViewState();

    void onHomePressed();

    /**
     * The configuration changed.
     */
    void onPause();

    void onResume();

    void onActivityDestroy(boolean isFinishing);
}
