package app.request.upload;

import module.api.DownloadModule;
import module.api.OperationModule;
import app.cloud.service.NetworkEnvServiceImpl;
import app.util3.ImeLog;
import app.util.TextUtil;
import app.http.logic.request.DownloadRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：uploadMemoryWord接口
 */

public class MemoryRequest extends DownloadRequest<DownloadModule.SyncSource> {
    public static final String TAG = "MemoryRequest";

    public String mMemoryJsonStr;

    /**
     * Static and reassigned on every getUrl call, so all MemoryRequest instances share the last
     * address chosen. This initial value is the production address.
     */
    public static String memoryUrl = "https://api.example/user/uploadMemoryWord";

    public DownloadModule.SyncSource subType_word;

    public String mSessionId = "";

    public MemoryRequest(DownloadModule.DownloadCategory category, DownloadModule.SyncSource subType) {
        super(category, subType);
        subType_word = subType;
    }

    @Override
    public void addParamMapValue(Map<String, String> params) {
        super.addParamMapValue(params);
    }

    @Override
    public String getmRequestMethod() {
        return "POST";
    }

    // 按当前网络环境（测试/预发/正式）选择上传地址
    @Override
    public String getUrl() {
        // With no network-env service, production is used. Otherwise the service must be a
        // NetworkEnvServiceImpl, or the cast throws.
        if (OperationModule.OperationConfig.getModule() != null) {
            if (OperationModule.OperationConfig.getTest().equalsIgnoreCase(
                    ((NetworkEnvServiceImpl) OperationModule.OperationConfig.getModule()).getOperationEnv())) {
                memoryUrl = "https://api-test.example/user/uploadMemoryWord";
            } else if (OperationModule.OperationConfig.getPre()
                    .equalsIgnoreCase(((NetworkEnvServiceImpl) OperationModule.OperationConfig.getModule()).getOperationEnv())) {
                memoryUrl = "https://api-pre.example/user/uploadMemoryWord";
            } else {
                memoryUrl = "https://api.example/user/uploadMemoryWord";
            }
        } else {
            memoryUrl = "https://api.example/user/uploadMemoryWord";
        }
        memoryUrl = System.getProperty("ime.memory.url", memoryUrl);
        ImeLog.debug(TAG, "Memory addr=" + memoryUrl);
        return memoryUrl;
    }

    @Override
    public Map<String, Object> getmDataParams() {
        // Must run before mDataParams is copied into basicParam below.
        addBaseParams();
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject basicParamObject = new JSONObject(mDataParams);
            JSONObject wholeObject = new JSONObject();
            wholeObject.put("basicParam", basicParamObject);
            // The memory JSON is sent as a string value, not a nested array. When it is null,
            // org.json omits the key.
            wholeObject.put("memoryWordList", getMemoryContent());
            map.put("body", wholeObject.toString());
            ImeLog.info(TAG, "memory mSubType=" + mSubType + " wholeObject= " + wholeObject.toString());
        } catch (Exception e) {
            // Any failure is only logged, and the returned map then has no "body" entry.
            TextUtil.logError("memory met error = ", e, TAG);
        }
        return map;
    }

    public String getMemoryContent() {
        return mMemoryJsonStr;
    }

    public void setMemoryContent(String contactStr) {
        mMemoryJsonStr = contactStr;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }
}
