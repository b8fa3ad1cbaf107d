package app.word.manager;

import app.net.weakref.DownloadStateListener;
import app.calendar.lunar.ImeUtils;
import app.util3.ImeLog;
import module.api.DownloadModule;
import operation.word.request.SingleWordRequest;

/**
 * 描述：SingleWordManager请求回调
 */

public class SingleWordCallback implements DownloadStateListener {
    public final SingleWordManager manager;
    public final SingleWordRequest request;

    public SingleWordCallback(SingleWordManager manager, SingleWordRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onSuccess(int code, String content) {
        ImeLog.warn("SingleWordManager", "requestSingleWord onSuccess, code=" + code + " content=" + content);
        // Parsing moves off the callback thread onto the heavy-work handler. The subtype is always
        // SINGLE_WORD here.
        ImeUtils.getHeavyWorkHandler().post(() -> SingleWordManager.processSingleWordResponse(manager,
                DownloadModule.WordListType.SINGLE_WORD.toString(), code, content, request));
    }

    @Override
    public void onError(int code, String content) {
        // Failures are only logged: nothing is retried and singleWordFiles is left unchanged.
        ImeLog.warn("SingleWordManager", "requestSingleWord onFailed, code=" + code + " content=" + content);
    }
}
