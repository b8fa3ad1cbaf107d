/*
 * Adapts the com.vivo.ic.dm download SDK to DownloadService. The constructor configures the SDK's
 * shared DownloadManager with the download path, a notification adapter and five concurrent tasks.
 * start turns its arguments into ContentValues and registers this object as listener. Each
 * callback is kept in a static map under its toString value, which is also stored in the task's
 * extra_three field. The listener methods read that field back to find the callback: success and
 * failure notify it and remove the entry, size changes report progress and keep it, and cancel
 * removes it without notifying.
 */
package app.download.vhub.sdk;

import android.content.ContentValues;
import android.text.TextUtils;

import app.download.vhub.callback.DownloadCallback;
import app.download.vhub.callback.DownloadService;
import app.http.logic.DownloadLifeObserver;
import app.http.logic.DownloadNotificationAdapter;
import app.util3.ImeLog;
import ime.net.http.DownloadPaths;
import module.api.DownloadModule;

import com.vivo.ic.dm.DownloadConfig;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.network.IHttpDownload;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于vivo下载SDK的下载处理器
 */
public class VHubDownloadProcessor implements DownloadService, DownloadLifeObserver {
    private static final String TAG = "VHubDownloadSDKProcessor";

    /**
     * The map is static, so every instance shares it. Two callbacks with the same toString value
     * share one key, and the later put replaces the earlier callback.
     */
    public static final ConcurrentHashMap<String, DownloadCallback<DownloadInfo>> callbacks = new ConcurrentHashMap<>();

    public VHubDownloadProcessor() {
        DownloadConfig config = new DownloadConfig.Builder(DownloadPaths.downloadPath)
                .setDownloadNotification(new DownloadNotificationAdapter())
                .setConcurrentNum(5)
                .build();
        // Runs init on the SDK's shared instance each time this class is constructed.
        DownloadManager.sInstance.init(config);
    }

    @Override
    public void start(String url, String fileName, String extraOne, String extraTwo, DownloadCallback<DownloadInfo> callback) {
        ContentValues values = new ContentValues();
        values.put("uri", url);
        // Example: extraOne "font", extraTwo "cn" and fileName "a" give
        // downloadPath/font/cn/a.aiq. A null part becomes the text "null" through string
        // concatenation.
        String path = DownloadPaths.downloadPath + "/" + extraOne + "/" + extraTwo + "/" + fileName + ".aiq";
        values.put("hint", path);
        values.put("extra_one", extraOne);
        values.put("extra_two", extraTwo);
        // Without a callback no extra_three value is stored, so the listener methods have no key
        // to look up for this task.
        if (callback != null) {
            values.put("extra_three", callback.toString());
            callbacks.put(callback.toString(), callback);
        }
        ImeLog.debug(TAG, "VHubDownloadSDKProcessor start url=" + url + " path=" + path + " callbackSize=" + callbacks.size());
        // The listener is added before start so that this object is registered when the SDK begins
        // reporting on the task.
        DownloadManager.sInstance.addDownloadListener(this);
        DownloadManager.sInstance.start(values);
    }

    @Override
    public void onBeforeRequest(DownloadInfo downloadInfo) {
        ImeLog.debug(TAG, "VHubDownloadSDKProcessor onBeforeRequest");
    }

    @Override
    public void onBeforeDownload(DownloadInfo downloadInfo) {
        ImeLog.debug(TAG, "VHubDownloadSDKProcessor onBeforeDownload");
    }

    @Override
    public void onDownloadFailed(DownloadInfo downloadInfo, int finalStatus) {
        String value = downloadInfo.getAppExtraThree();
        // The entry is removed right after it is read, so a later success or failure report for
        // the same key finds nothing and calls no callback.
        if (!TextUtils.isEmpty(value) && callbacks.containsKey(value)) {
            DownloadCallback<DownloadInfo> callback = callbacks.get(value);
            callbacks.remove(value);
            if (callback != null) {
                // The callback gets the ordinal of DownloadResult.FAILED, not the SDK's
                // finalStatus.
                callback.onFailed(DownloadModule.DownloadResult.FAILED.ordinal(), downloadInfo);
            }
        }
        ImeLog.debug(TAG, new StringBuilder("VHubDownloadSDKProcessor onDownloadFailed\n")
                .append("url=").append(downloadInfo.getUri()).append("\n")
                .append("APP_EXTRA_TWO(subType)=").append(downloadInfo.getAppExtraTwo()).append("\n")
                .append("finalStatus =").append(finalStatus).append("\n")
                .append("callbackSize=").append(callbacks.size()).toString());
    }

    @Override
    public void onRequestFailed(DownloadInfo downloadInfo, IHttpDownload iHttpDownload) {
        // 无实现
    }

    @Override
    public void onDownloadPaused(DownloadInfo downloadInfo, int finalStatus) {
        ImeLog.debug(TAG, "VHubDownloadSDKProcessor onDownloadPaused");
    }

    @Override
    public void onDownloadSizeChange(DownloadInfo downloadInfo, long currentSize, long totalSize, long restSize) {
        String value = downloadInfo.getAppExtraThree();
        // The entry is not removed here, so later size changes and the final success or failure
        // still reach the same callback.
        if (!TextUtils.isEmpty(value) && callbacks.containsKey(value)) {
            DownloadCallback<DownloadInfo> callback = callbacks.get(value);
            if (callback != null) {
                // Float division: currentSize 250 and totalSize 1000 give 0.25. A totalSize of 0
                // gives Infinity, or NaN when currentSize is also 0, rather than an exception.
                callback.onProgress((currentSize * 1f) / totalSize, downloadInfo);
            }
        }
        ImeLog.debug(TAG, new StringBuilder("VHubDownloadSDKProcessor onDownloadSizeChange\n")
                .append("url=").append(downloadInfo.getUri()).append("\n")
                .append("currentSize =").append(currentSize).append("\n")
                .append("totalSize=").append(totalSize).append("\n")
                .append("APP_EXTRA_TWO(subType)=").append(downloadInfo.getAppExtraTwo()).append("\n")
                .append("status=").append(downloadInfo.getStatus()).toString());
    }

    @Override
    public void onDownloadStatusChanged(DownloadInfo downloadInfo, int finalStatus) {
        // 无实现
    }

    @Override
    public void onDownloadSucceed(DownloadInfo downloadInfo, int finalStatus) {
        String value = downloadInfo.getAppExtraThree();
        if (!TextUtils.isEmpty(value) && callbacks.containsKey(value)) {
            DownloadCallback<DownloadInfo> callback = callbacks.get(value);
            callbacks.remove(value);
            if (callback != null) {
                // As with failure, the result passed is an ordinal, here that of SUCCESS.
                callback.onSucceed(DownloadModule.DownloadResult.SUCCESS.ordinal(), downloadInfo);
            }
        }
        ImeLog.debug(TAG, new StringBuilder("VHubDownloadSDKProcessor onDownloadSucceed\n")
                .append("url=").append(downloadInfo.getUri()).append("\n")
                .append("APP_EXTRA_TWO(subType)=").append(downloadInfo.getAppExtraTwo()).append("\n")
                .append("finalStatus =").append(finalStatus).append("\n")
                .append("callbackSize=").append(callbacks.size()).toString());
    }

    @Override
    public void onDownloadPausedByNetChange(long[] ignoreDownloadId) {
        // 无实现
    }

    @Override
    public void onDownloadStartByNetChange(long[] ignoreDownloadId) {
        // 无实现
    }

    @Override
    @Deprecated
    public void onDownloadSpeedChange(DownloadInfo downloadInfo, long speed) {
        // 无实现
    }

    @Override
    public void cancel(DownloadInfo downloadInfo) {
        // Cancels by the SDK id and then drops the callback without calling it, so this method
        // sends no final notice to the cancelled download's callback.
        DownloadManager.sInstance.cancel(downloadInfo.getId());
        String value = downloadInfo.getAppExtraThree();
        if (!TextUtils.isEmpty(value)) {
            callbacks.remove(value);
        }
        ImeLog.debug(TAG, new StringBuilder("VHubDownloadSDKProcessor onDownloadCancel\n")
                .append("url=").append(downloadInfo.getUri()).append("\n")
                .append("APP_EXTRA_TWO(subType)=").append(downloadInfo.getAppExtraTwo()).append("\n")
                .append("callbackSize=").append(callbacks.size()).toString());
    }
}
