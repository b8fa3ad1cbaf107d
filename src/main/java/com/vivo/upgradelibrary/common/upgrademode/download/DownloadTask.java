/*
 * Downloads the package described by an AppUpdateInfo into a temp file, then moves it to the
 * target file and reports the outcome. Builder fills the task from the update info. run binds the
 * controller's service when needed, posts the prepare callback and calls download on the caller's
 * thread. download opens the connection, follows redirects and hands 200 or 206 bodies to
 * transferData; every outcome, exceptions included, becomes a DownloadState passed to
 * handleResult. handleResult verifies successes, retries network failures, reports events and
 * posts one notifier runnable to the main-looper handler, where every listener callback runs.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.request.BaseRequest;
import com.vivo.upgradelibrary.common.request.HttpConnector;
import com.vivo.upgradelibrary.common.upgrademode.controller.DownloadController;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DownloadTask extends BaseRequest implements Runnable {

    /**
     * Expected byte count, taken from the update info's real size. A value of 0 makes download
     * fail at once, and it is the divisor of every progress fraction.
     */
    public long totalSize;

    public String downloadUrl;

    public AppUpdateInfo updateInfo;

    public File targetFile;

    public File tempFile;

    /**
     * Set by cancel. It is checked before a download starts and before each read in transferData,
     * so a cancel takes effect between reads.
     */
    public boolean cancelled;

    /**
     * Counts network-failure (code 2) retries; handleResult stops retrying once it reaches 3.
     * Nothing resets it, so it counts over the task's whole life.
     */
    public int retryTimes;

    public ProgressListener progressListener;

    public DownloadListener downloadListener;

    public DownloadController controller;

    /**
     * Bound to the main looper, so notifiers run on the main thread in the order they were posted,
     * while the download thread carries on.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Same as the no-argument constructor; the byte is discarded.
     */
    public DownloadTask(byte ignored) {
        this();
    }

    public DownloadTask() {
    }

    /**
     * This and the other static setters store a value on the given task and return that value;
     * Builder uses them to fill its task.
     */
    public static long setTotalSize(DownloadTask downloadTask, long totalSize) {
        downloadTask.totalSize = totalSize;
        return totalSize;
    }

    public static ProgressListener getProgressListener(DownloadTask downloadTask) {
        return downloadTask.progressListener;
    }

    public static AppUpdateInfo getUpdateInfo(DownloadTask downloadTask) {
        return downloadTask.updateInfo;
    }

    public static ProgressListener setProgressListener(DownloadTask downloadTask, ProgressListener progressListener) {
        downloadTask.progressListener = progressListener;
        return progressListener;
    }

    public static File setTempFile(DownloadTask downloadTask, File file) {
        downloadTask.tempFile = file;
        return file;
    }

    public static DownloadListener getDownloadListener(DownloadTask downloadTask) {
        return downloadTask.downloadListener;
    }

    public static DownloadListener setDownloadListener(DownloadTask downloadTask, DownloadListener downloadListener) {
        downloadTask.downloadListener = downloadListener;
        return downloadListener;
    }

    public static DownloadController setController(DownloadTask downloadTask, DownloadController downloadController) {
        downloadTask.controller = downloadController;
        return downloadController;
    }

    public static AppUpdateInfo setUpdateInfo(DownloadTask downloadTask, AppUpdateInfo appUpdateInfo) {
        downloadTask.updateInfo = appUpdateInfo;
        return appUpdateInfo;
    }

    public static File setTargetFile(DownloadTask downloadTask, File file) {
        downloadTask.targetFile = file;
        return file;
    }

    public static String setDownloadUrl(DownloadTask downloadTask, String url) {
        downloadTask.downloadUrl = url;
        return url;
    }

    /**
     * Only sets the flag and drops the task from TaskScheduler. The download thread sees the flag
     * at its next check and then posts CancelNotifier through handleResult.
     */
    public final void cancel() {
        Logger.info("DownloadTask", "cancel download");
        this.cancelled = true;
        TaskScheduler.getInstance().removeTask(this);
    }

    @Override
    public final void run() {
        Logger.debug("DownloadTask", "start download " + this.targetFile + " in thread " + Process.myTid());
        // With a controller, usage is turned off for the download. Its service is bound only when
        // the app lacks install permission and external storage is available, and it is unbound
        // after download returns, whatever the result.
        if (this.controller != null) {
            this.controller.setUsageAllowed(false);
            if (!ExtendUtils.hasInstallPermission(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext())) {
                FileStorage storage = FileStorage.FileStorageHolder.instance;
                if (FileStorage.isExternalStorageAvailable()) {
                    this.controller.bindService();
                }
            }
        }
        // Posted before any progress or result notifier from this thread, so on the shared handler
        // the listener always gets prepareDownload first.
        this.handler.post(new DownloadPrepareTask(this));
        download();
        if (this.controller != null) {
            this.controller.unbindService();
        }
    }

    /**
     * Runs one download attempt on the calling thread; handleResult may call it again to retry.
     * Each early check ends by handing a DownloadState to handleResult instead of throwing.
     */
    private void download() {
        if (this.cancelled) {
            handleResult(new DownloadState(5, "cancel download"));
            return;
        }
        // 10 is Android's background thread priority, which puts this worker below the UI thread.
        Process.setThreadPriority(10);
        if (this.totalSize == 0) {
            handleResult(new DownloadState(4, "total download is 0"));
            return;
        }
        // Both files are set only by Builder.build from the update info.
        if (this.tempFile == null || this.targetFile == null) {
            handleResult(new DownloadState(4, "unknown error"));
            return;
        }
        // A target file that already has the full size skips the network, but it still has to pass
        // the same code-0 verification in handleResult as a fresh download.
        if (this.targetFile.exists() && this.targetFile.length() == this.totalSize) {
            handleResult(new DownloadState(0, "success"));
            return;
        }
        // This event is reported only when a network download is actually about to start.
        ExtendUtils.reportAppUpdateEvent("00011|165", this.updateInfo);
        FileStorage.FileStorageHolder.instance.clearTempFile(this.tempFile);
        // Set to 50 while downloading; every notifier that ends a download sets it to 60.
        ProgressState.setProgress(50);
        HttpURLConnection httpURLConnection = null;
        try {
            // A directory at the temp path is removed so it can be created again as a file below.
            if (this.tempFile.isDirectory()) {
                FileStorage.FileStorageHolder.instance.deleteDirectory(this.tempFile.getAbsolutePath());
            }
            // Bytes already in the temp file become the resume offset and the first progress
            // value; e.g. 3 MB of a 12 MB package posts 0.25.
            long downloadedBytes;
            if (this.tempFile.exists()) {
                downloadedBytes = this.tempFile.length();
            } else {
                FileStorage.createFile(this.tempFile);
                downloadedBytes = 0;
            }
            postProgress((float) downloadedBytes / this.totalSize);
            // The query is split off the URL: its parameters go through buildParams into the first
            // request, and the bare URL is what gets opened.
            String params = buildParams(parseQueryParams(this.downloadUrl));
            String stripQuery = stripQuery(this.downloadUrl);
            Logger.debug("DownloadTask", "download url:" + stripQuery);
            URL requestUrl = new URL(stripQuery);
            // At most four requests: the first plus up to three redirects. Later attempts send a
            // Range header from the resume offset when that offset is above 0.
            int redirectCount = 0;
            while (redirectCount < 4) {
                redirectCount++;
                // only the first attempt goes through HttpConnector with the request parameters
                if (redirectCount == 1) {
                    httpURLConnection = HttpConnector.openConnection(requestUrl, params, 45000, 45000);
                } else {
                    httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
                    httpURLConnection.setConnectTimeout(45000);
                    httpURLConnection.setReadTimeout(45000);
                    if (downloadedBytes > 0) {
                        httpURLConnection.addRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                        Logger.debug("DownloadTask", "continue download " + this.tempFile + " current bytes is " + downloadedBytes);
                    }
                }
                // The loop follows redirects itself rather than letting the connection do it, so
                // each hop is counted against the limit.
                httpURLConnection.setInstanceFollowRedirects(false);
                int responseCode = httpURLConnection.getResponseCode();
                Logger.debug("DownloadTask", "get ResponseCode " + responseCode + " content Length" + httpURLConnection.getContentLength() + " redirectionCount " + redirectCount);
                // A 200 carries the full body, so the temp file is overwritten; a 206 carries a
                // partial body, which is appended to the bytes already there.
                if (responseCode == 200) {
                    transferData(httpURLConnection, false);
                    break;
                }
                if (responseCode == 206) {
                    transferData(httpURLConnection, true);
                    break;
                }
                // 416 means the server rejected the Range. The temp file is deleted so the next
                // download starts from zero, and code 1 is not retried.
                if (responseCode == 416) {
                    Logger.debug("DownloadTask", httpURLConnection.getResponseMessage() + ", delete temp file.");
                    this.tempFile.delete();
                    handleResult(new DownloadState(1, "http range error"));
                    break;
                }
                // Any status other than 301, 302, 303 or 307 ends with code 1 and is not retried.
                if (responseCode != 301 && responseCode != 302 && responseCode != 303 && responseCode != 307) {
                    handleResult(new DownloadState(1, "default http response code"));
                    break;
                }
                // Location is resolved against the current URL, so a relative redirect target also
                // works.
                requestUrl = new URL(requestUrl, httpURLConnection.getHeaderField("Location"));
            }
        } catch (FileNotFoundException e) {
            Logger.error("DownloadTask", "Exception:" + e);
            handleResult(new DownloadState(3, "Exception:" + e));
        } catch (SocketException e) {
            Logger.error("DownloadTask", "Exception:" + e);
            handleResult(new DownloadState(2, "Exception:" + e));
        } catch (IOException e) {
            Logger.error("DownloadTask", "Exception:" + e);
            // An ENOSPC message means the disk is full and maps to code 3. Any other IOException
            // counts as a network failure and is retried.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
                handleResult(new DownloadState(3, "Exception:" + e));
            } else {
                handleResult(new DownloadState(2, "Exception:" + e));
            }
        } catch (Exception e) {
            Logger.error("DownloadTask", "Exception:" + e);
            handleResult(new DownloadState(4, "Exception:" + e));
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Sends a result event only when a report callback exists and updateInfo is set. d_param1 and
     * d_param2 are left out for a null state; d_param3 is always the download URL.
     */
    private void reportResult(DownloadState downloadState) {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback() != null && this.updateInfo != null) {
            Map<String, String> hashMap = new HashMap<>();
            if (downloadState != null) {
                hashMap.put("d_param1", String.valueOf(downloadState.getCode()));
                hashMap.put("d_param2", downloadState.getMessage());
            }
            hashMap.put("d_param3", this.updateInfo.durl);
            ExtendUtils.reportEvent("00012|165", String.valueOf(this.updateInfo.vercode), String.valueOf(this.updateInfo.level), hashMap);
        }
    }

    /**
     * Does the same as the default branch of handleResult: report first, then post
     * FailureNotifier.
     */
    private void notifyFailure(DownloadState downloadState) {
        reportResult(downloadState);
        this.handler.post(new FailureNotifier(this, downloadState));
    }

    public static Map<String, String> parseQueryParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> hashMap = new HashMap<>();
        try {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                if (!TextUtils.isEmpty(name)) {
                    hashMap.put(name, uri.getQueryParameter(name));
                }
            }
            return hashMap;
        } catch (Exception e) {
            Logger.errorWithThrowable("DownloadTask", "uri parse error", e);
            return null;
        }
    }

    /**
     * Dispatches every DownloadState on the download thread; listener work only reaches the main
     * thread through the posted notifiers.
     */
    private void handleResult(DownloadState downloadState) {
        int code = downloadState.getCode();
        if (code == 0) {
            // SuccessNotifier hands this path to the listener.
            String absolutePath = this.targetFile.getAbsolutePath();
            // A package that does not match the update's SHA-256 is deleted and fails with code 6.
            if (FileStorage.FileStorageHolder.instance.getVerifiedApkPath(this.updateInfo, absolutePath,
                    this.updateInfo.patchProperties != null) == null) {
                this.targetFile.delete();
                handleResult(new DownloadState(6, "sha256 check failed"));
                return;
            }
            ExtendUtils.reportAppUpdateEvent("00013|165", this.updateInfo);
            this.handler.post(new SuccessNotifier(this, absolutePath));
        } else if (code == 2) {
            Logger.debug("DownloadTask", "download network failed and retrytimes is " + this.retryTimes);
            // network failures are retried up to three times before reporting
            if (this.retryTimes < 3) {
                this.retryTimes++;
                // The retry is a recursive call on the same thread, so it runs all of download's
                // checks again, starting with cancellation.
                download();
            } else {
                reportResult(downloadState);
                this.handler.post(new FailureNotifier(this, downloadState));
            }
        } else if (code == 5) {
            // A cancel is reported, then posts CancelNotifier. That notifier does not touch
            // TaskScheduler, because cancel has already removed the task.
            reportResult(downloadState);
            this.handler.post(new CancelNotifier(this));
        } else {
            // Every other code produced in this file (1, 3, 4, 6 and 23) is reported and then
            // posted as a failure.
            reportResult(downloadState);
            this.handler.post(new FailureNotifier(this, downloadState));
        }
    }

    /**
     * Values are fractions of totalSize, not percentages.
     */
    private void postProgress(float progress) {
        this.handler.post(new ProgressNotifier(this, progress));
    }

    /**
     * Streams the response body into the temp file in 8 KB reads, appending when append is true,
     * then moves the file to the target and checks its size. IOExceptions go to download's catch
     * clauses. A cancel inside the loop returns before the move and leaves the partial temp file.
     */
    private void transferData(HttpURLConnection httpURLConnection, boolean append) throws IOException {
        Logger.debug("DownloadTask", "start transferData " + append);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = httpURLConnection.getInputStream();
            fileOutputStream = new FileOutputStream(this.tempFile, append);
            // For a 206 this starting length includes the bytes kept from before. For a 200 it is
            // 0, because FileOutputStream without append has already truncated the file.
            long length = this.tempFile.length();
            postProgress((float) length / this.totalSize);
            byte[] buffer = new byte[8192];
            // progress is posted roughly every 1/800 of the total, but not more often than every 2048 bytes
            int step = (int) (this.totalSize / 800);
            // E.g. 8,000,000 bytes gives a step of 10,000; 1,000,000 bytes gives 1,250, which is
            // raised to 2048.
            long progressStep = step < 2048 ? 2048L : step;
            Logger.debug("DownloadTask", "pid: " + Process.myTid() + " writefile start");
            int unreportedBytes = 0;
            while (true) {
                if (this.cancelled) {
                    handleResult(new DownloadState(5, "cancel download"));
                    return;
                }
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
                unreportedBytes += read;
                length += read;
                // The length test makes sure the final fraction is posted even when the last
                // stretch is shorter than a step.
                if ((unreportedBytes >= progressStep || length >= this.totalSize) && !this.cancelled && this.totalSize != 0) {
                    postProgress((float) length / this.totalSize);
                    unreportedBytes = 0;
                }
            }
            Logger.debug("DownloadTask", "pid: " + Process.myTid() + " writefile end");
            // The temp file is moved and deleted before any check. The result is then code 4 if no
            // target file exists, 0 if the sizes match, and 23 otherwise.
            FileStorage.moveFile(this.tempFile, this.targetFile);
            this.tempFile.delete();
            if (!this.targetFile.exists()) {
                handleResult(new DownloadState(4, "target file not exist"));
            } else if (this.targetFile.length() == this.totalSize) {
                handleResult(new DownloadState(0, "success"));
            } else {
                handleResult(new DownloadState(23, "file size is error"));
            }
        } finally {
            // Reached on every exit: normal end, the cancel return, or an exception thrown out of
            // the loop.
            ExtendUtils.closeQuietly(inputStream);
            ExtendUtils.closeQuietly(fileOutputStream);
        }
    }

    public static String stripQuery(String url) {
        try {
            int indexOf = url.indexOf("?", url.indexOf(":"));
            return indexOf > 0 ? url.substring(0, indexOf) : "";
        } catch (Exception e) {
            Logger.errorWithThrowable("DownloadTask", "get no params url parse error", e);
            return "";
        }
    }

    /**
     * Setters can be called in any order, because build derives the file, size and URL fields from
     * the update info only at the end. Without withUpdateInfo the task keeps null files and a size
     * of 0, and download then fails with code 4. Each build call returns the same task instance.
     */
    public static final class Builder {

        public DownloadTask task = new DownloadTask();

        public final Builder withProgressListener(ProgressListener progressListener) {
            DownloadTask.setProgressListener(this.task, progressListener);
            return this;
        }

        public final Builder withController(DownloadController downloadController) {
            DownloadTask.setController(this.task, downloadController);
            return this;
        }

        public final DownloadTask build() {
            if (DownloadTask.getUpdateInfo(this.task) != null) {
                DownloadTask.setTargetFile(this.task, FileStorage.FileStorageHolder.instance.resolveFileName(DownloadTask.getUpdateInfo(this.task).filename));
                DownloadTask.setTempFile(this.task, FileStorage.FileStorageHolder.instance.resolveFile(DownloadTask.getUpdateInfo(this.task).durl));
                // A real size that is not positive is stored as 0.
                DownloadTask.setTotalSize(this.task, DownloadTask.getUpdateInfo(this.task).getRealSize() > 0L ? DownloadTask.getUpdateInfo(this.task).getRealSize() : 0L);
                DownloadTask.setDownloadUrl(this.task, DownloadTask.getUpdateInfo(this.task).durl);
            }
            return this.task;
        }

        public final Builder withUpdateInfo(AppUpdateInfo appUpdateInfo) {
            DownloadTask.setUpdateInfo(this.task, appUpdateInfo);
            return this;
        }

        public final Builder withDownloadListener(DownloadListener downloadListener) {
            DownloadTask.setDownloadListener(this.task, downloadListener);
            return this;
        }
    }

    /**
     * Receives fractions of totalSize, always on the main thread.
     */
    public interface ProgressListener {
        void onProgressUpdate(float progress);
    }

    /**
     * Both process overrides ignore their arguments and return null.
     */
    @Override
    public final Object process(String name, Object obj) {
        return null;
    }

    @Override
    public final Object process(Object obj) {
        return null;
    }

    /**
     * Adds origin, language, country, time elapsed since boot, network type and country code to
     * the parent's map, and returns that same map.
     */
    @Override
    public final Map<String, String> getCommonParams() {
        Map<String, String> buildCommonParams = super.getCommonParams();
        buildCommonParams.put("origin", Integer.toString(2));
        buildCommonParams.put("locale", Locale.getDefault().getLanguage());
        buildCommonParams.put("country", Locale.getDefault().getCountry());
        buildCommonParams.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        buildCommonParams.put("nt", String.valueOf(NetworkUtils2.getNetworkType(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext())));
        buildCommonParams.put("countrycode", ExtendUtils.countryCode);
        return buildCommonParams;
    }
}
