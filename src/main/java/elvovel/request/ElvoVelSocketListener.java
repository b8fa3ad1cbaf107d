/*
 * Handles the text messages of the cloud candidate socket. Each non-empty message is parsed with
 * Gson as a JSON object and its action is read. A "started" message's data string is stored as
 * UTF-8 bytes in the controller's pendingData, the key ElvoVelResponseHandler uses to decrypt
 * later chunks, so chunks are decoded with the key from the latest "started" message. Binary
 * chunks and errors are not acted on here.
 */
package elvovel.request;

import android.text.TextUtils;

import app.net.weakref.ByteChunkListener;
import app.util.TextUtil;
import app.util3.AppLog;
import module.api.ElvoVelModule;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ElvoVelSocketListener implements ByteChunkListener {
    private static final String TAG = "ElvoVelManager";

    public final ElvoVelController manager;
    public final ElvoVelModule.ElvoVelCallback pendingRequest;

    public ElvoVelSocketListener(ElvoVelController elvoVelManager, ElvoVelModule.ElvoVelCallback request) {
        this.manager = elvoVelManager;
        this.pendingRequest = request;
    }

    @Override
    public void onChunk(int code, byte[] body) {
        // Binary frames on this socket are only logged.
        if (AppLog.isLogEnabled()) {
            AppLog.debug(TAG, "Do nothing: connectElvoVelSocket onSuccess, code=" + code + " content=" + body);
        }
    }

    @Override
    public void onSuccess(int responseCode, String responseBody) {
        // Null or empty messages are ignored before any parsing.
        if (TextUtils.isEmpty(responseBody)) {
            return;
        }
        // the "started" message carries the decryption key, so only its length is logged
        AppLog.debug(TAG, "connectElvoVelSocket onSuccess, length=" + responseBody.length());

        String sid;
        String error_msg;
        int error_code;
        String action = null;
        int code;
        String desc;
        String query;
        JsonObject data = null;
        List<String> correcQuery = new ArrayList<>();
        List<String> text = new ArrayList<>();
        Gson parser = new Gson();
        boolean isValidJson = false;
        // A message that is not a JSON object makes fromJson throw; isValidJson then stays false
        // and nothing else happens.
        try {
            data = parser.fromJson(responseBody, JsonObject.class);
            isValidJson = true;
        } catch (Exception e) {
            // not a JSON object
            data = null;
        }

        TextUtil.logBool("connectElvoVelSocket isValidJson=", isValidJson, TAG);

        if (isValidJson) {
            if (data != null) {
                // Missing top-level fields fall back to "" or 0. The expected layout is sid,
                // action, code, desc and a data member.
                sid = data.has("sid") ? data.get("sid").getAsString() : "";
                if (data.has("action")) {
                    action = data.get("action").getAsString();
                }
                code = data.has("code") ? data.get("code").getAsInt() : 0;
                desc = data.has("desc") ? data.get("desc").getAsString() : "";
                if (data.has("data")) {
                    JsonElement element = data.get("data");
                    // data is an object for result messages but a plain string for "started", so
                    // the nested error and result fields are read only when it is an object.
                    if (element instanceof JsonObject) {
                        JsonObject dataObject = element.getAsJsonObject();
                        error_msg = dataObject.has("error_msg") ? dataObject.get("error_msg").getAsString() : "";
                        error_code = dataObject.has("error_code") ? dataObject.get("error_code").getAsInt() : 0;
                        if (dataObject.has("result")) {
                            JsonObject result = dataObject.get("result").getAsJsonObject();
                            // correct_query and text are read only when they are arrays, and each
                            // element is taken as a string.
                            if (result.has("correct_query") && result.get("correct_query").isJsonArray()) {
                                JsonArray correctQueryArr = result.get("correct_query").getAsJsonArray();
                                for (int i = 0; i < correctQueryArr.size(); i++) {
                                    correcQuery.add(correctQueryArr.get(i).getAsString());
                                }
                            }
                            query = result.has("query") ? result.get("query").getAsString() : "";
                            if (result.has("text") && result.get("text").isJsonArray()) {
                                JsonArray textArr = result.get("text").getAsJsonArray();
                                for (int i = 0; i < textArr.size(); i++) {
                                    text.add(textArr.get(i).getAsString());
                                }
                            }
                        }
                    }
                }
            }

            AppLog.debug(TAG, "connectElvoVelSocket action=" + action);

            if ("started".equals(action)) {
                // For "started", data is the key string itself; an empty string leaves pendingData
                // unchanged.
                String key = data.get("data").getAsString();
                if (!TextUtils.isEmpty(key)) {
                    try {
                        // The key is stored on the shared controller so the response handler can
                        // decrypt with it.
                        manager.pendingData = key.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onError(int code, String message) {
    }

}
