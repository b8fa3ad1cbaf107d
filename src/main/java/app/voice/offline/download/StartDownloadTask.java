/*
 * Starts the offline-voice package download for the given list and first persists the manager's
 * URL, so later cleanup code can find the entry.
 */
package app.voice.offline.download;

import app.cloud.service.DownloadServiceImpl;
import module.api.DownloadModule;
import app.storage.KeyValueStore;

import java.util.List;

public class StartDownloadTask implements Runnable {

    public final OfflineDownloadManager manager;

    public final List downloadList;

    public StartDownloadTask(OfflineDownloadManager offlineDownloadManager, List list) {
        this.manager = offlineDownloadManager;
        this.downloadList = list;
    }

    @Override
    public void run() {
        // Nothing happens for a null or empty list or when no download module is available; in
        // that case the URL is not stored either.
        if (this.downloadList != null && this.downloadList.size() > 0 && DownloadModule.Companion.getProvider() != null) {
            KeyValueStore.INSTANCE.store.putString("OfflineDownloadUrl", OfflineDownloadManager.getDownloadUrl(this.manager));
            {
                DownloadModule provider = DownloadModule.Companion.getProvider();
                DownloadModule.DownloadCategory type = OfflineDownloadManager.getPackageType(this.manager);
                String name = DownloadModule.DownloadPriority.DEFAULT.name();
                List list = this.downloadList;
                // Status, progress and result updates go to the manager's state listener.
                DownloadModule.DownloadListener2 listener = this.manager.stateListener;
                ((DownloadServiceImpl) provider).startDownloadList(type, name, list, listener);

            }
        }
    }
}
