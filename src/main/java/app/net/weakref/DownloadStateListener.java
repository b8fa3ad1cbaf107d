package app.net.weakref;

import app.http.callback.HttpCallback;

/**
 * @ClassName DownloadStateListener
 * @Description 下载状态监听器
 */
public interface DownloadStateListener extends HttpCallback {
}
