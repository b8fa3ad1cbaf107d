/*
 * Handles the upload response. On success it notifies the native common engine of the sync status
 * and then reports true through the SyncCallback. Failures report false. The receiver must be an
 * UploadCallback, which supplies both the engine listener and the SyncCallback. A nonzero body
 * code is the exception and goes to the receiver's onFail with that code.
 */
package app.lexicon.request.impl;

import app.ime.core.api.ResultListener;
import app.core.loader.VivoCoreEngine;
import app.net.weakref.DownloadStateListener;
import app.util.TextUtil;
import ime.model.marker.LexiconUploadReceiver;
import lexicon.sync.SyncManager;
import lexicon.sync.UploadCallback;

import com.vivo.ai.ime.common_engine.core.CommonCore;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLexiconCallback implements DownloadStateListener {
    public final LexiconUploadReceiver marker;

    public UploadLexiconCallback(LexiconRequester lexiconRequester, LexiconUploadReceiver info) {
        this.marker = info;
    }

    @Override
    public void onError(int errCode, String msg) {
        TextUtil.logDebugStrings("uploadMemoryLexicon failed:", msg, LexiconRequester.TAG);
        if (marker != null) {
            // The cast reaches the SyncCallback, and when it is null no result is reported.
            SyncManager.SyncCallback callback = ((UploadCallback) marker).getCallback();
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    @Override
    public void onSuccess(int errCode, String msg) {
        TextUtil.logDebugStrings("uploadMemoryLexicon success:", msg, LexiconRequester.TAG);
        // A non-200 status is handled the same way as a network error.
        if (errCode == 200) {
            try {
                JSONObject json = new JSONObject(msg);
                int code = json.optInt("code");
                if (code == 0) {
                    if (marker != null) {
                        UploadCallback upload = (UploadCallback) marker;
                        ResultListener resultListener = upload.getEngine();
                        // The native notification runs only when the upload carries an engine
                        // listener.
                        if (resultListener != null) {
                            // the result listener is expected to be the core engine
                            VivoCoreEngine engine = (VivoCoreEngine) resultListener;
                            CommonCore instance = CommonCore.getInstance();
                            // isEnginePtrValid gates the native call, and the engine's own pointer
                            // is passed back to it.
                            if (instance.isEnginePtrValid()) {
                                instance.engine_notify_sync_status(instance.mPtr, 0, true);
                            }
                        }
                        // The SyncCallback is told after the engine notification, so a true result
                        // follows the native update.
                        SyncManager.SyncCallback callback = upload.getCallback();
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                } else if (marker != null) {
                    // Unlike the other failure paths, this one reports through onFail with the
                    // body code: {"code":7} gives onFail(7), not onResult(false).
                    marker.onFail(code);
                }
            } catch (JSONException e) {
                // Malformed JSON is reported to the SyncCallback as a failure.
                e.printStackTrace();
                if (marker != null) {
                    SyncManager.SyncCallback callback = ((UploadCallback) marker).getCallback();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        } else if (marker != null) {
            SyncManager.SyncCallback callback = ((UploadCallback) marker).getCallback();
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }
}
