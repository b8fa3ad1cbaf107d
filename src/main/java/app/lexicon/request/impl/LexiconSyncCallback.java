/*
 * Reads the status-sync response and reports success as a boolean through the SyncCallback taken
 * from the receiver, which must be a LexiconFailCallback. A non-200 status or a nonzero body code
 * goes to the receiver's onFail with -1 instead. LexiconRequester.syncLexiconStatus creates it.
 */
package app.lexicon.request.impl;

import app.net.weakref.DownloadStateListener;
import ime.model.marker.LexiconStatusReceiver;
import lexicon.sync.LexiconFailCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LexiconSyncCallback implements DownloadStateListener {
    public final LexiconStatusReceiver marker;

    public LexiconSyncCallback(LexiconRequester lexiconRequester, LexiconStatusReceiver info) {
        this.marker = info;
    }

    @Override
    public void onError(int errCode, String msg) {
        // Network errors give onResult(false), not onFail.
        if (marker != null) {
            ((LexiconFailCallback) marker).getCallback().onResult(false);
        }
    }

    @Override
    public void onSuccess(int errCode, String msg) {
        if (errCode == 200) {
            try {
                JSONObject json = new JSONObject(msg);
                int code = json.optInt("code");
                // optInt treats a missing code as 0, so {} gives onResult(true). {"code":3} gives
                // onFail(-1).
                if (code == 0) {
                    if (marker != null) {
                        ((LexiconFailCallback) marker).getCallback().onResult(true);
                    }
                } else if (marker != null) {
                    marker.onFail(-1);
                }
            } catch (JSONException e) {
               // Malformed JSON is reported as a failed result.
               e.printStackTrace();
               if (marker != null) {
                   ((LexiconFailCallback) marker).getCallback().onResult(false);
               }
            }
        } else if (marker != null) {
            marker.onFail(-1);
        }
    }
}
