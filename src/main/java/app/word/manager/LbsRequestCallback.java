package app.word.manager;

import app.net.weakref.DownloadStateListener;
import app.calendar.lunar.ImeUtils;
import app.util3.ImeLog;
import module.api.DownloadModule;
import operation.word.request.LbsRequest;

/**
 * 描述：WordManager请求回调
 */

public class LbsRequestCallback implements DownloadStateListener {
    public final WordManager wordManager;
    public final LbsRequest lbsRequest;
    public final DownloadModule.WordListType subType;

    public LbsRequestCallback(WordManager wordManager, DownloadModule.WordListType subType, LbsRequest lbsRequest) {
        this.wordManager = wordManager;
        this.subType = subType;
        this.lbsRequest = lbsRequest;
    }

    @Override
    public void onSuccess(int code, String content) {
        ImeLog.warn("WordManager", "requestLbs onSuccess: "
                + "subType=" + subType
                + " code=" + code
                + " content=" + content);
        // Parsing moves onto the heavy-work handler, and the HTTP code is passed along with the
        // content and the subType's toString.
        ImeUtils.getHeavyWorkHandler().post(
                () -> wordManager.parseLbsResponse(subType.toString(), code, content, lbsRequest));
    }

    @Override
    public void onError(int code, String content) {
        // Failures are only logged: nothing is retried and WordManager is not told.
        ImeLog.warn("WordManager", "requestLbs onFailed: "
                + "subType=" + subType
                + " code=" + code
                + " content=" + content);
    }
}
