/*
 * Builds a POST request to HttpConfig.baseUrl plus "file/getFileInfo", with a body holding the
 * base parameters, a version code and a type. Building the body also reports the request through
 * PluginAgent. That report creates a new timestamped session id and stores it on the request, so
 * getSessionId only carries a value after getmDataParams has run. setType and setVersionCode must
 * be called first, or -1 is sent for both.
 */
package operation.word.request;

import app.http.logic.request.DownloadRequest;
import app.util.device.AppUtils;
import app.util3.ImeLog;
import ime.net.http.HttpConfig;
import module.api.DownloadModule;

import com.vivo.ai.ime.operation.ModuleApp;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WordRequest extends DownloadRequest<DownloadModule.WordListType> {
    public static final String TAG = "WordRequest";
    public DownloadModule.WordListType subType_word;
    public int mType = -1;
    public int mVersionCode = -1;
    public String mSessionId = "";
    /**
     * Only stored and returned through its getter and setter; the body never reads it.
     */
    public long mRequestTime = -1L;

    public WordRequest(DownloadModule.DownloadCategory category, DownloadModule.WordListType subType) {
        super(category, subType);
        subType_word = subType;
    }

    /**
     * Each call makes a fresh session id and saves it through setSessionId before reporting. It
     * passes the id, type and version code as strings under the names "OperationWord" and
     * "handleRequestVcode".
     */
    public final void sendVcodeRequest() {
        Map<String,String> map = new HashMap<>();
        ModuleApp.Companion.getApp();
        String sessionId = AppUtils.createTimestampedId();
        setSessionId(sessionId);
        map.put("session_id", sessionId);
        map.put("type", String.valueOf(getType()));
        map.put("versionCode", String.valueOf(getVersionCode()));
        PluginAgent.aop("OperationWord", "handleRequestVcode", null, this, new Object[]{map});
    }

    @Override
    public void addParamMapValue(Map<String, String> params) {
        super.addParamMapValue(params);
    }

    public long getRequestTime() {
        return mRequestTime;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpConfig.baseUrl);
        // The path has no leading slash and is appended directly to baseUrl.
        sb.append("file/getFileInfo");
        return sb.toString();
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    @Override
    public Map<String, Object> getmDataParams() {
        String body = "";
        addBaseParams();
        Map<String, Object> map = new HashMap<>();
        JSONObject wholeObject = null;
        try {
            wholeObject = new JSONObject();
            JSONObject dataParams = new JSONObject(mDataParams);
            wholeObject.put("basicParam", dataParams);
            // With versionCode 12 and type 3 the body is
            // {"basicParam":{...},"versionCode":12,"type":3}.
            wholeObject.put("versionCode", getVersionCode());
            wholeObject.put("type", getType());
            ImeLog.info(TAG,
                    "operation words" + ", wholeObject = " + String.valueOf(wholeObject));
            body = wholeObject.toString();
            map.put("body", body);
            // Runs only after the body is stored, so a JSON failure earlier skips the report.
            // Because each body build calls it, every call makes a new session id.
            sendVcodeRequest();
        } catch (Exception e) {
            // If the report itself throws, the map already holds the body and is still returned.
            // An earlier failure returns an empty map.
            ImeLog.error(TAG, "operation words" + ", met error = ", e);
        }
        return map;
    }

    public void setRequestTime(long requestTime) {
        mRequestTime = requestTime;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    @Override
    public String getmRequestMethod() {
        return "POST";
    }

}
