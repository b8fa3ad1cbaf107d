package app.word.manager;

import app.net.weakref.DownloadStateListener;
import app.calendar.lunar.ImeUtils;
import app.util3.ImeLog;
import module.api.DownloadModule;
import operation.word.request.WordRequest;

/**
 * 描述：WordManager请求回调
 */

public class WordRequestCallback implements DownloadStateListener {
    public final WordManager wordManager;
    public final WordRequest callback;
    public final DownloadModule.WordListType subType;

    public WordRequestCallback(WordManager wordManager, DownloadModule.WordListType subType, WordRequest callback) {
        this.wordManager = wordManager;
        this.subType = subType;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String content) {
        ImeLog.debug("WordManager", "requestWord onSuccess: "
                + "subType=" + subType
                + " code=" + code
                + " content=" + content);
        // Handling moves onto the heavy-work handler. Only the content and the subType's toString
        // are passed on; the HTTP code is dropped here.
        ImeUtils.getHeavyWorkHandler().post(
                () -> wordManager.handleWordResponse(subType.toString(), content, callback));
    }

    @Override
    public void onError(int code, String content) {
        // Failures are only logged: nothing is retried and WordManager is not told.
        ImeLog.warn("WordManager", "requestWord onFailed: "
                + "subType=" + subType
                + " code=" + code
                + " content=" + content);
    }
}
