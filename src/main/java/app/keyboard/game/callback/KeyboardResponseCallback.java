/*
 * Bridges the network layer to GameKeyboardManager for one GameKeyboardRequest: onSuccess passes
 * the raw code and body, plus the request it was built with, to parseGameKeyboardResponse, while
 * onError only logs. The HTTP code is forwarded unchanged, so the parser's check for 200 decides
 * success.
 */
package app.keyboard.game.callback;

import app.keyboard.game.request.GameKeyboardRequest;
import app.net.weakref.DownloadStateListener;
import app.util3.ImeLog;

public class KeyboardResponseCallback implements DownloadStateListener {
    public final GameKeyboardManager manager;
    public final GameKeyboardRequest request;

    public KeyboardResponseCallback(GameKeyboardManager gameKeyboardManager, GameKeyboardRequest gameKeyboardRequest) {
        this.manager = gameKeyboardManager;
        this.request = gameKeyboardRequest;
    }

    @Override
    public void onError(int code, String content) {
        ImeLog.debug("GameKeyboardManager", "requestGameKeyboard onFailed, code=" + code + " content=" + content);
    }

    @Override
    public void onSuccess(int code, String content) {
        ImeLog.debug("GameKeyboardManager", "requestGameKeyboard onSuccess, code=" + code + " content=" + content);
        this.manager.parseGameKeyboardResponse(code, content, this.request);
    }
}
