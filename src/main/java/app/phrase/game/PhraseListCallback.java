/*
 * Carries the manager, package name and PhraseListRequest from requestPhraseList to the reply, and
 * onSuccess hands them with the code and body to parsePhraseListResponse. onError only logs; since
 * requestPhraseList stores last_request_phrase_time before dispatching, a failed request still
 * holds off the next unforced attempt for the full gap.
 */
package app.phrase.game;

import app.game.request.PhraseListRequest;
import app.net.weakref.DownloadStateListener;
import app.util3.ImeLog;

public class PhraseListCallback implements DownloadStateListener {
    public final GamePhrasesManager manager;
    public final String packageName;
    public final PhraseListRequest request;

    public PhraseListCallback(GamePhrasesManager gamePhrasesManager, String packageName, PhraseListRequest phraseListRequest) {
        this.manager = gamePhrasesManager;
        this.packageName = packageName;
        this.request = phraseListRequest;
    }

    @Override
    public void onError(int code, String content) {
        ImeLog.info("GamePhrasesManager", "requestPhraseList onFailed, code=" + code + " content=" + content);
    }

    @Override
    public void onSuccess(int code, String content) {
        ImeLog.debug("GamePhrasesManager", "requestPhraseList onSuccess, code=" + code + " content=" + content);
        this.manager.parsePhraseListResponse(this.packageName, code, content, this.request);
    }
}
