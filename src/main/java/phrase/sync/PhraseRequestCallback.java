/*
 * Passes download results to PhraseSyncManager. On success it logs the HTTP code and body, then
 * hands both to manager.parseResponse. On error it only logs the code and message, so stored
 * phrases stay as they are.
 */
package phrase.sync;

import app.net.weakref.DownloadStateListener;
import app.util3.ImeLog;

public class PhraseRequestCallback implements DownloadStateListener {
    public final PhraseSyncManager manager;

    public PhraseRequestCallback(PhraseSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(int code, String response) {
        ImeLog.debug("ComPhraseManager", "requestComPhrases onSuccess, code=" + code + " content=" + response);
        manager.parseResponse(code, response);
    }

    @Override
    public void onError(int code, String message) {
        ImeLog.info("ComPhraseManager", "requestComPhrases onFailed, code=" + code + " content=" + message);
    }
}
