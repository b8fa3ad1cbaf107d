package com.vivo.upgradelibrary.upmode.notifymode;

import android.content.Context;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * Text helpers shared by notification dealers.
 */
public abstract class BaseNotifyDealer implements NotifyDealer {

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * "downloaded / total" for a percent of the total size, e.g. 50 of 2 MB gives "1.0 MB / 2.0 MB".
     */
    public static String getCreateUpdateNotificationProgress(int progress, long size) {
        return ExtendUtils.formatFileSize(size * progress / 100) + " / " + ExtendUtils.formatFileSize(size);
    }
}
