/*
 * Parses the backup-URL response into a triple of file URL, file MD5 and last upload IMEI, and
 * hands it to a LexiconUrlReceiver. LexiconRequester.requestMemoryLexiconUrl creates it. Every
 * failure, whether network, status, body code or malformed JSON, reaches the receiver's onFail
 * carrying the HTTP status code.
 */
package app.lexicon.request.impl;

import app.net.weakref.DownloadStateListener;
import app.util.TextUtil;
import ime.model.marker.LexiconUrlReceiver;
import ime.model.text.TextTriple;

import org.json.JSONException;
import org.json.JSONObject;

public class LexiconUrlCallback implements DownloadStateListener {
    public final LexiconUrlReceiver marker;

    public LexiconUrlCallback(LexiconRequester lexiconRequester, LexiconUrlReceiver info) {
        this.marker = info;
    }

    @Override
    public void onError(int errCode, String msg) {
        // Both outcomes log the raw body under the shared tag.
        TextUtil.logDebugStrings("getMemoryLexiconUrlAndIMEI failed:", msg, LexiconRequester.TAG);
        if (marker != null) {
            marker.onFail(errCode);
        }
    }

    @Override
    public void onSuccess(int errCode, String msg) {
        TextUtil.logDebugStrings("getMemoryLexiconUrlAndIMEI success:", msg, LexiconRequester.TAG);
        // Failure paths pass errCode rather than the body code, so a 200 response with {"code":3}
        // reports onFail(200).
        if (errCode == 200) {
            try {
                JSONObject json = new JSONObject(msg);
                int code = json.optInt("code");
                if (code == 0) {
                    JSONObject object = json.optJSONObject("data");
                    String fileUrl = "";
                    String fileMd5 = "";
                    String lastImei = "";
                    // Each field defaults to "" when data or the key is missing or JSON null;
                    // {"code":0,"data":{"fileUrl":"u"}} yields ("u", "", "").
                    if (object != null && !object.isNull("fileUrl")) {
                        fileUrl = object.optString("fileUrl", "");
                    }
                    if (object != null && !object.isNull("fileMd5")) {
                        fileMd5 = object.optString("fileMd5", "");
                    }
                    if (object != null && !object.isNull("lastUploadImei")) {
                        lastImei = object.optString("lastUploadImei", "");
                    }
                    // The slot order is URL, MD5, IMEI, and the first two match the arguments of
                    // downloadMemoryLexicon.
                    TextTriple info = new TextTriple();
                    info.setFirst(fileUrl);
                    info.setSecond(fileMd5);
                    info.setThird(lastImei);
                    if (marker != null) {
                        marker.onLexiconInfo(info);
                    }
                } else if (marker != null) {
                    marker.onFail(errCode);
                }
            } catch (JSONException e) {
               // Malformed JSON is reported to the receiver as a failure.
               e.printStackTrace();
               // Malformed JSON is reported like the other failures, with the HTTP status.
               if (marker != null) {
                   marker.onFail(errCode);
               }
            }
        } else if (marker != null) {
            marker.onFail(errCode);
        }
    }
}
