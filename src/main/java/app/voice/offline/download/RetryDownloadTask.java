/*
 * Removes the download module's completed entry for the URL persisted under "OfflineDownloadUrl",
 * then clears that key.
 */
package app.voice.offline.download;

import app.cloud.service.DownloadServiceImpl;
import module.api.DownloadModule;
import app.storage.KeyValueStore;

public class RetryDownloadTask implements Runnable {

    public final OfflineDownloadManager manager;

    public RetryDownloadTask(OfflineDownloadManager offlineDownloadManager) {
        this.manager = offlineDownloadManager;
    }

    @Override
    public void run() {
        {
            DownloadModule provider = DownloadModule.Companion.getProvider();

            DownloadModule.DownloadCategory type = OfflineDownloadManager.getPackageType(this.manager);
            String name = DownloadModule.DownloadPriority.DEFAULT.name();
            // The URL is read from storage, not from the manager, and must be read before the key
            // is blanked below.
            String string = KeyValueStore.INSTANCE.store.getString("OfflineDownloadUrl", "");
            ((DownloadServiceImpl) provider).removeCompletedDownload(type, name, string);

        }
        KeyValueStore.INSTANCE.store.putString("OfflineDownloadUrl", "");
    }
}
