package com.vivo.upgradelibrary.upmode;

/**
 * Hears, on the main thread, why a silent upgrade stopped.
 */
public interface UpgradeStateCallBack {
    void onUpgradeCallBack(UpGradeState upGradeState);
}
