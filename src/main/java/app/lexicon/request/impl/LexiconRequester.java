/*
 * Entry point for lexicon sync calls. Each method builds a request, wraps the caller's receiver in
 * the matching callback class and sends it through BaseRequestSender.dispatchRequest; that
 * callback then parses the response. The download goes through the download module provider
 * instead. It takes a URL and MD5 of the kind LexiconUrlCallback extracts.
 */
package app.lexicon.request.impl;

import app.cloud.service.DownloadServiceImpl;
import app.http.portal.BaseRequestSender;
import app.report.callback.ReportListener;
import app.user.request.UserBackupRequest;
import app.user.request.UserInfoRequest;
import app.wordfile.model.WordFileInfo;
import ime.model.marker.AccountInfoReceiver;
import ime.model.marker.LexiconUploadReceiver;
import ime.model.marker.LexiconUrlReceiver;
import ime.model.marker.LexiconStatusReceiver;
import module.api.DownloadModule;

public class LexiconRequester extends BaseRequestSender implements LexiconRequesterApi {
    /**
     * Log tag shared by every callback class in this package.
     */
    public static final String TAG = "f";

    /*
     *　同步相关
     * */
    public void requestAccountInfo(AccountInfoReceiver receiver) {
        UserInfoRequest request = new UserInfoRequest();
        dispatchRequest(request, new AccountInfoCallback(this,receiver));
    }

    public void requestMemoryLexiconUrl(LexiconUrlReceiver info) {
        // The integer passed to UserBackupRequest selects the operation: this class uses 1 for the
        // URL query, 2 for upload and 5 for status sync.
        UserBackupRequest request = new UserBackupRequest(1);
        dispatchRequest(request, new LexiconUrlCallback(this,info));
    }

    public void uploadMemoryLexicon(String lexiconJson, LexiconUploadReceiver receiver) {
        UserBackupRequest request = new UserBackupRequest(2);
        // The JSON string is passed on unchanged, and nothing checks it here.
        request.setLexiconJsonString(lexiconJson);
        dispatchRequest(request, new UploadLexiconCallback(this,receiver));
    }

    public void downloadMemoryLexicon(String fileUrl, String fileMd5, ReportListener listener) {
        // Wraps the URL and MD5 in a WordFileInfo and starts a WORD-category download typed
        // SYN_LEXICON; the provider cast requires a DownloadServiceImpl instance.
        WordFileInfo info = new WordFileInfo();
        info.fileMd5 = fileMd5;
        info.url = fileUrl;
        ((DownloadServiceImpl) DownloadModule.Companion.getProvider()).startDownload(DownloadModule.DownloadCategory.WORD, DownloadModule.WordListType.SYN_LEXICON.name(), info, new DownloadLexiconCallback(this,listener));
    }

    public void syncLexiconStatus(LexiconStatusReceiver receiver) {
        UserBackupRequest request = new UserBackupRequest(5);
        dispatchRequest(request, new LexiconSyncCallback(this,receiver));
    }

}
