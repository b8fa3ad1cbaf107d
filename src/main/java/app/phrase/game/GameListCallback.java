/*
 * Carries the GamePhrasesManager, the target package name and the GameListRequest from dispatch to
 * the reply. onSuccess passes all three with the HTTP code and body to parseGameListResponse,
 * which later uses the package name to request that game's phrases; onError only logs, leaving the
 * stored game list unchanged.
 */
package app.phrase.game;

import app.game.request.GameListRequest;
import app.net.weakref.DownloadStateListener;
import app.util3.ImeLog;

public class GameListCallback implements DownloadStateListener {
    public final GamePhrasesManager manager;
    public final String packageName;
    public final GameListRequest request;

    public GameListCallback(GamePhrasesManager gamePhrasesManager, String packageName, GameListRequest gameListRequest) {
        this.manager = gamePhrasesManager;
        this.packageName = packageName;
        this.request = gameListRequest;
    }

    @Override
    public void onError(int code, String content) {
        ImeLog.info("GamePhrasesManager", "requestGameList onFailed, code=" + code + " content=" + content);
    }

    @Override
    public void onSuccess(int code, String content) {
        ImeLog.debug("GamePhrasesManager", "requestGameList onSuccess, code=" + code + " content=" + content);
        this.manager.parseGameListResponse(this.packageName, code, content, this.request);
    }
}
