/*
 * Describes the POST request for game keyboard file info at HttpConfig.baseUrl plus a fixed path.
 * getmDataParams runs addBaseParams, then serializes mDataParams with org.json into a single body
 * entry; if that serialization throws, the error is logged and an empty map is returned.
 */
package app.keyboard.game.request;

import app.http.portal.request.BaseHttpLogicRequest;
import app.util.TextUtil;
import ime.net.http.HttpConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameKeyboardRequest extends BaseHttpLogicRequest {
    public static final String TAG = "GameKeyboardRequest";
    /**
     * Starts as an empty string; GameKeyboardManager reads it back through getSessionId when
     * parsing the response.
     */
    public String mSessionId = "";

    public String getSessionId() {
        return this.mSessionId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    @Override
    public String getUrl() {
        return TextUtil.concat(HttpConfig.baseUrl, "/file/getGameKeyboardFileInfo");
    }

    @Override
    public String getmRequestMethod() {
        return "POST";
    }

    @Override
    public void addParamMapValue(Map<String, String> map) {
        super.addParamMapValue(map);
    }

    @Override
    public Map<String, Object> getmDataParams() {
        addBaseParams();
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("body", new JSONObject(this.mDataParams).toString());
        } catch (Exception e) {
            TextUtil.logError("met error = ", e, TAG);
        }
        return hashMap;
    }
}
