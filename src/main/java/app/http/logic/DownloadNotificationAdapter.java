/*
 * Implements DownloadNotification with every method left empty, so the download code can be given
 * a notifier that shows, hides and updates nothing.
 */
package app.http.logic;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.impl.DownloadNotification;

import java.util.Collection;

public class DownloadNotificationAdapter implements DownloadNotification {
    @Override
    public void cancelAllNotification(int i) {

    }

    @Override
    public void hideNetPauseNotification() {

    }

    @Override
    public void showNetPauseNotification() {

    }

    @Override
    public void updateWith(Collection<DownloadInfo> collection) {

    }
}
