/*
 * Callback contract that reports a download's success, failure or progress, each with the item.
 */
package app.download.vhub.callback;

/**
 * @ClassName DownloadCallback
 */
public interface DownloadCallback<T> {

    void onSucceed(int result, T t);

    void onFailed(int result, T t);

    void onProgress(float percent, T t);
}
