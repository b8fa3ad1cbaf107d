package app.download.vhub.callback;

import com.vivo.ic.dm.DownloadInfo;

/**
 * @ClassName DownloadService
 * @Description 下载服务
 */
public interface DownloadService {
    /**
     * @param url
     * @param fileName 文件名(不含后缀,下载时会追加.aiq)
     * @param extraOne 一级分类标签
     * @param extraTwo 二级分类标签
     * @param callback 回调
     */
    void start(String url, String fileName, String extraOne, String extraTwo, DownloadCallback<DownloadInfo> callback);

    /**
     * The shown processor also drops the stored callback, so it receives no further events.
     */
    void cancel(DownloadInfo downloadInfo);
}
