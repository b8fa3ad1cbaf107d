/*
 * Turns word-file descriptions into download requests and routes them. OFFLINE files and the
 * SYN_LEXICON subtype go through downloadBig; the rest go through handleDelayDownload, which holds
 * small downloads back while a big one runs. The held-back requests come back through
 * DownloadHandler every 3 seconds. Small downloads finish in startUpdate, which checks that the
 * whole batch is on disk before handing it to SingleWordManager or WordManager. isBigDownloading
 * and retryCount are shared with the listeners and the handler, which set them as downloads
 * progress.
 */
package app.dict.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.http.logic.BaseLogicManager;
import app.http.logic.request.DownloadRequest;
import app.http.portal.LogicManagerRegistry;
import app.ime.layout.ScreenUtil;
import app.util3.ImeLog;
import app.wordfile.model.WordFileInfo;
import app.word.manager.SingleWordManager;
import app.word.manager.WordManager;
import app.calendar.lunar.ImeUtils;
import module.api.DownloadModule.DownloadCategory;
import module.api.DownloadModule.DownloadListener2;
import module.api.DownloadModule.DownloadResult;
import module.api.DownloadModule.WordListType;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件下载管理类<br>
 */
public class DownloadFileManager extends BaseLogicManager implements DownloadObserver {
    /**
     * One counter shared by all deferred requests: DownloadHandler increments it per delayed
     * message, and the big-download listener sets it back to -1 when a big download ends.
     */
    public int retryCount = -1;
    /**
     * True from dispatch in downloadBig until the big download succeeds or fails with a code other
     * than NET_RESTART; while true, small downloads are deferred.
     */
    public boolean isBigDownloading = false;

    /**
     * Delivers the delayed messages posted by handleDelayDownload back to this manager.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new DownloadHandler(this);

    /**
     * Static setter used by the listeners; it returns the value it stored.
     */
    public static int setRetryCount(DownloadFileManager manager, int count) {
        manager.retryCount = count;
        return count;
    }

    /**
     * 延迟下载
     */
    public final void handleDelayDownload(DownloadRequest<String> request) {
        ImeLog.debug("DownloadFileManager", new StringBuilder()
                .append("handleDelayDownload, request=").append(request.getSubType())
                .append(" requestCount=").append(request.getRequestCount())
                .append(" mIsBigDownloading=").append(isBigDownloading)
                .toString());
        // A big download is running, so the request rides in the message's obj and comes back in
        // 3000 ms through DownloadHandler. That path may defer it again or force it.
        if (isBigDownloading) {
            Message message = new Message();
            message.obj = request;
            handler.sendMessageDelayed(message, 3000L);
        } else {
            downloadSingle(request);
        }
    }

    /** Nothing to start or stop: downloads go through the shared download proxy. */
    @Override
    public void init() {
    }

    @Override
    public void stop() {
    }

    /**
     * Entry point for SingleDownloadListener to re-issue a failed small download.
     */
    public static void retryDownloadSingle(DownloadFileManager manager, DownloadRequest request) {
        manager.downloadSingle(request);
    }

    /**
     * 下载词库
     *
     * @param mainType     词库属性
     * @param subType      子属性
     * @param wordFileInfo 文件信息
     */
    public void downloadFiles(DownloadCategory mainType, String subType, WordFileInfo wordFileInfo, DownloadListener2 listener) {
        // A single file becomes a one-item batch, so its request count is 1 and startUpdate
        // updates without checking siblings.
        List<WordFileInfo> wordFilePathList = new ArrayList<>();
        wordFilePathList.add(wordFileInfo);
        downloadFileList(wordFilePathList, mainType, subType, listener);
    }

    /**
     * 下载词库文件列表
     *
     * @param filePathList 文件列表
     * @param mDlCategory  词库属性
     * @param mWlType      子属性
     */
    public final synchronized void downloadFileList(List<WordFileInfo> filePathList,
                                                    DownloadCategory mDlCategory,
                                                    String mWlType,
                                                    DownloadListener2 listener) {
        // A null or empty list starts nothing and notifies no listener.
        if (filePathList == null || filePathList.size() == 0) {
            return;
        }

        ImeLog.debug("DownloadFileManager",
                "WordManager downloadFiles filePathList=" + filePathList.size()
                        + " mainType=" + mDlCategory.toString()
                        + " subType=" + mWlType);

        List<DownloadRequest<String>> requests = new ArrayList<>();
        for (int i = 0; i < filePathList.size(); i++) {
            WordFileInfo wordFileInfo = filePathList.get(i);
            DownloadRequest<String> request = new DownloadRequest<>(mDlCategory, mWlType);
            request.setUrl(wordFileInfo.url);
            // The local name is the file's MD5 plus the category. SingleDownloadListener later
            // matches the finished file against this name.
            request.setFileName(filePathList.get(i).fileMd5 + "_" + mDlCategory.toString());
            // Every request carries the batch size; startUpdate uses it to decide whether the
            // other files of the batch must be checked.
            request.setRequestCount(filePathList.size());
            requests.add(request);
        }
        for (int i = 0; i < requests.size(); i++) {
            // Only the final request may report REPEATED when the files are already present, so
            // the listener hears it once per batch.
            boolean isLast = (i == (requests.size() - 1));
            // For example, OFFLINE goes big and is skipped if already downloaded, SYN_LEXICON goes
            // big and is always downloaded, and any other subtype goes the small, possibly
            // delayed, way.
            if (DownloadCategory.OFFLINE.equals(mDlCategory)) {
                downloadBig(requests.get(i), isLast, false, listener);
            } else {
                if (WordListType.SYN_LEXICON.name().equals(mWlType)) {
                    downloadBig(requests.get(i), isLast, true, listener);
                } else {
                    handleDelayDownload(requests.get(i));
                }
            }
        }
    }

    /**
     * 单个小文件下载
     */
    public final synchronized void downloadSingle(DownloadRequest<String> request) {
        if (request == null) {
            return;
        }
        // A file already downloaded needs no network call: startUpdate runs at once with no
        // DownloadInfo.
        boolean containFile = ImeUtils.isDownloadComplete(request.getUrl());
        ImeLog.debug("DownloadFileManager",
                "WordManager downloadSingle subType=" + request.getSubType()
                        + "\nrequestCount=" + request.getRequestCount()
                        + "\ncontainFile=" + containFile
                        + "\nfileName=" + request.getFileName()
                        + "\nurl=" + request.getUrl());
        if (containFile) {
            startUpdate(request, (DownloadInfo) null);
        } else {
            dispatchRequest(request, new SingleDownloadListener(this, request));
        }
    }

    /**
     * 大包下载
     */
    public final synchronized void downloadBig(DownloadRequest<String> request, boolean isLast, boolean forceDownload,
                                               DownloadListener2 listener) {
        if (request == null) {
            return;
        }
        boolean containFile = ImeUtils.isDownloadComplete(request.getUrl());
        ImeLog.debug("DownloadFileManager",
                "WordManager downloadBig subType=" + request.getSubType()
                        + "\nisLast=" + isLast
                        + "\ncontainFile=" + containFile
                        + "\nfileName=" + request.getFileName()
                        + "\nurl=" + request.getUrl());
        // A present file is skipped unless forced; only the last request reports it, and earlier
        // ones end silently.
        if (containFile && !forceDownload) {
            if (isLast && listener != null) {
                listener.onStatus(DownloadResult.REPEATED.ordinal());
            }
        } else {
            // Set before dispatch, so small requests arriving while this download runs are
            // deferred.
            isBigDownloading = true;
            dispatchRequest(request, new BigDownloadListener(this, listener, request, isLast));
        }
    }

    public final void startUpdate(DownloadRequest<String> request, DownloadInfo dlInfo) {
        boolean update = false;
        // In a batch of several files, the update waits until every record for this main and sub
        // type is finished on disk. Each completing small download calls this method, so the last
        // one to finish triggers the update.
        if (request.getRequestCount() != 1) {
            String mainType = request.getMainType();
            String subType = request.getSubType();
            List<DownloadInfo> infoList = DownloadManager.sInstance.queryDownloads(
                    "extra_one=? and extra_two=?",
                    new String[]{mainType, subType}, null);
            boolean isComplete = true;
            if (infoList != null) {
                for (DownloadInfo info : infoList) {
                    // A record counts only with status 200, a non-empty hint and an existing file
                    // at that hint path. For example, in a batch of 3 with one file deleted,
                    // update stays false. An empty result list leaves isComplete true.
                    if (info.getStatus() != 200
                            || TextUtils.isEmpty(info.getHint())
                            || !new File(info.getHint()).exists()) {
                        isComplete = false;
                        break;
                    }
                }
            } else {
                // A null query result counts as incomplete.
                isComplete = false;
            }
            update = isComplete;
        } else {
            update = true;
        }
        ImeLog.debug("DownloadFileManager", new StringBuilder()
                .append("startUpdateCiKu subType = ").append(request.getSubType())
                .append(" ,update = ").append(update)
                .toString());
        if (update) {
            WordListType wordListType = ImeUtils.parseWordType(request.getSubType());
            // SINGLE_WORD results go to SingleWordManager from the registry; every other type goes
            // to the keyboard service cast to WordManager. dlInfo is null when the file was
            // already present.
            if (wordListType == WordListType.SINGLE_WORD
                    && wordListType.toString().equals(WordListType.SINGLE_WORD.name())) {
                LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(SingleWordManager.class)
                        .onDownloadComplete(wordListType, dlInfo);
            } else {
                ((WordManager)(ScreenUtil.getKeyboardService())).downloadCiKu(wordListType, dlInfo);
            }
        }


    }
}
