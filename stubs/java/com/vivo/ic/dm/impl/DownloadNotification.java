/*
 * Stand-in for the vendor download SDK's notification hook (com.vivo.ic.dm.impl).
 */
package com.vivo.ic.dm.impl;

import com.vivo.ic.dm.DownloadInfo;

import java.util.Collection;

public interface DownloadNotification {
    void cancelAllNotification(int i);

    void hideNetPauseNotification();

    void showNetPauseNotification();

    void updateWith(Collection<DownloadInfo> collection);
}
