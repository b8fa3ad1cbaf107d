/*
 * Translates the HTTP outcome of a badcase upload into calls on the caller's
 * BadcaseUploadCallback. Only an HTTP 200 reply whose JSON body has code 0 reaches onUploadResult.
 * Any other code, an unparsable body, a non-200 status or a transport error goes to onUploadError.
 * Every call casts the stored listener, so it must be a BadcaseUploadCallback or null.
 */
package app.lexicon.backup;

import app.analysis.badcase.BadcaseUploadCallback;
import app.net.weakref.DownloadStateListener;
import ime.model.listener.ListenerMarker;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupResponseCallback implements DownloadStateListener {
    public final ListenerMarker callback;

    /**
     * Only the listener is kept; the task argument is not stored.
     */
    public BackupResponseCallback(BackupUploadTask backupUploadTask,
                                  ListenerMarker requestCallback){
        callback = requestCallback;
    }

    @Override

    public void onSuccess(int responseCode, String body) {
        if(HttpURLConnection.HTTP_OK==responseCode){
            try {
                JSONObject object = new JSONObject(body);
                // optInt yields 0 when "code" is absent, so a 200 JSON body without a code counts
                // as success.
                int code = object.optInt("code");
                String msg = object.optString("msg");

                if(0==code){
                    if(null!=callback){
                        ((BadcaseUploadCallback)callback).onUploadResult(code,msg);
                    }
                }else{
                    if(null!=callback){
                        ((BadcaseUploadCallback)callback).onUploadError(code);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON reports the HTTP status, 200 here, instead of a server
                // code.
                if(null!=callback){
                    ((BadcaseUploadCallback)callback).onUploadError(responseCode);
                }
            }
        }else{
            if(null!=callback){
                ((BadcaseUploadCallback)callback).onUploadError(responseCode);
            }
        }
    }

    @Override
    public void onError(int responseCode, String  message) {
        if(null!=callback){
            ((BadcaseUploadCallback)callback).onUploadError(responseCode);
        }
    }
}
