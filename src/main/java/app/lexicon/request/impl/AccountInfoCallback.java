/*
 * Turns the account-info response into a nickname and avatar pair for an AccountInfoReceiver.
 * LexiconRequester.requestAccountInfo creates it and passes it to dispatchRequest, and the request
 * layer then calls onError or onSuccess. The LexiconRequester argument is not kept; only the
 * receiver is stored.
 */
package app.lexicon.request.impl;

import app.net.weakref.DownloadStateListener;
import app.util.TextUtil;
import app.util3.ImeLog;
import ime.model.marker.AccountInfoReceiver;
import ime.model.text.TextPair;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoCallback implements DownloadStateListener {
    /**
     * May be null, and every callback checks it before use.
     */
    public final AccountInfoReceiver marker;

    public AccountInfoCallback(LexiconRequester lexiconRequester, AccountInfoReceiver marker) {
        this.marker = marker;
    }

    @Override
    public void onError(int errCode, String msg) {
        if (marker != null) {
            marker.onFail(errCode);
        }
    }

    @Override
    public void onSuccess(int errCode, String msg) {
        TextUtil.logDebugStrings("accountInfo success:", msg, LexiconRequester.TAG);
        // Only HTTP 200 bodies are parsed; any other status goes to onFail with that status.
        if (errCode == 200) {
            try {
                JSONObject json = new JSONObject(msg);
                int retCode = json.optInt("code");
                // A nonzero body code returns without notifying the receiver.
                if (retCode != 0) {
                    return;
                }
                JSONObject object = json.optJSONObject("data");
                String nickName = "";
                String avatarUrl = "";
                // Missing or JSON-null fields stay empty strings, so
                // {"code":0,"data":{"nickName":null}} yields the pair ("", "").
                if (object != null && !object.isNull("nickName")) {
                    nickName = object.optString("nickName", "");
                }
                if (object != null && !object.isNull("avatarUrl")) {
                    avatarUrl = object.optString("avatarUrl", "");
                }
                TextPair info = new TextPair();
                info.setFirst(nickName);
                info.setSecond(avatarUrl);
                if (marker != null) {
                    marker.onUserInfo(info);
                }
            } catch (JSONException e) {
                // Parse errors are only logged, and the receiver gets no call.
                ImeLog.error(LexiconRequester.TAG, e.toString());
            }
        } else if (marker != null) {
            marker.onFail(errCode);
        }
    }
}
