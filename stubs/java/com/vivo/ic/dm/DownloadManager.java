/*
 * Stand-in for the vendor download SDK's DownloadManager (com.vivo.ic.dm), which is not published.
 * It does the work for real: each started download fetches its "uri" over HTTP into its "hint"
 * path on a small thread pool and reports to the registered DownloadLifeListeners. Records are
 * kept in memory for queryDownloads.
 */
package com.vivo.ic.dm;

import android.content.ContentValues;

import com.vivo.ic.dm.impl.DownloadLifeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadManager {
    public static final DownloadManager sInstance = new DownloadManager();

    private final List<DownloadInfo> downloads = new CopyOnWriteArrayList<>();
    private final List<DownloadLifeListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private DownloadConfig config;
    private ExecutorService executor;

    public synchronized void init(DownloadConfig config) {
        this.config = config;
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, config.concurrentNum), r -> {
                Thread t = new Thread(r, "dm-download");
                t.setDaemon(true);
                return t;
            });
        }
    }

    public void addDownloadListener(DownloadLifeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public long start(ContentValues values) {
        final DownloadInfo info = new DownloadInfo(nextId.getAndIncrement(), values);
        downloads.add(info);
        executor.execute(() -> run(info));
        return info.getId();
    }

    public void cancel(long id) {
        for (DownloadInfo info : downloads) {
            if (info.getId() == id) {
                info.cancelled = true;
                if (info.status != Downloads.Impl.STATUS_SUCCESS) {
                    info.status = Downloads.Impl.STATUS_CANCELED;
                }
            }
        }
    }

    /** where is a list of "column=?" joined by " and ", with one argument for each. */
    public List<DownloadInfo> queryDownloads(String where, String[] args, String order) {
        String[] columns = where == null ? new String[0] : where.split("(?i)\\s+and\\s+");
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : downloads) {
            boolean match = true;
            for (int i = 0; i < columns.length && match; i++) {
                String column = columns[i].replace("=?", "").trim();
                match = args[i] != null && args[i].equals(info.column(column));
            }
            if (match) {
                result.add(info);
            }
        }
        return result;
    }

    private void run(DownloadInfo info) {
        for (DownloadLifeListener l : listeners) {
            l.onBeforeRequest(info);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(info.getUri()).openConnection();
            int code = conn.getResponseCode();
            if (code != 200) {
                finish(info, code, false);
                return;
            }
            info.totalBytes = conn.getContentLengthLong();
            info.mimeType = conn.getContentType();
            info.status = Downloads.Impl.STATUS_RUNNING;
            for (DownloadLifeListener l : listeners) {
                l.onBeforeDownload(info);
            }
            File file = new File(info.getHint());
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (info.cancelled) {
                        return;
                    }
                    out.write(buf, 0, n);
                    info.currentBytes += n;
                    long total = info.totalBytes > 0 ? info.totalBytes : info.currentBytes;
                    for (DownloadLifeListener l : listeners) {
                        l.onDownloadSizeChange(info, info.currentBytes, total, total - info.currentBytes);
                    }
                }
            }
            info.totalBytes = info.currentBytes;
            info.fileName = file.getAbsolutePath();
            finish(info, Downloads.Impl.STATUS_SUCCESS, true);
        } catch (IOException e) {
            info.numFailed++;
            finish(info, Downloads.Impl.STATUS_HTTP_DATA_ERROR, false);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The end of a download is reported on the main thread. */
    private void finish(DownloadInfo info, int status, boolean ok) {
        if (info.cancelled) {
            return;
        }
        info.status = status;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            for (DownloadLifeListener l : listeners) {
                l.onDownloadStatusChanged(info, status);
                if (ok) {
                    l.onDownloadSucceed(info, status);
                } else {
                    l.onDownloadFailed(info, status);
                }
            }
        });
    }
}
