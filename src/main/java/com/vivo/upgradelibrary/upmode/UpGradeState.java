package com.vivo.upgradelibrary.upmode;

/**
 * Why a silent upgrade stopped, reported through UpgradeStateCallBack.
 */
public enum UpGradeState {
    CANCELED_WITH_LOW_POWER,
    CANCELED_WITH_NONE_NETWORK,
    CANCELED_WITH_DOWNLOAD_FAILED,
    CANCELED_WITH_LOW_DISK,
    CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED
}
