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
 * 描述：uploadContactPerson接口
 */

public class ContactRequest extends DownloadRequest<DownloadModule.SyncSource> {
    public static final String TAG = "ContactRequest";

    public String mContactJsonStr;

    public String mSessionId = "";

    public boolean mContactChanged = false;

    /**
     * Static and reassigned on every getUrl call, so all ContactRequest instances share the last
     * address chosen. This initial value is the production address used before the first call.
     */
    public static String contactUrl = "https://api.example/user/uploadContactPerson";

    public DownloadModule.SyncSource subType_word;

    public ContactRequest(DownloadModule.DownloadCategory category, DownloadModule.SyncSource subType) {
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
            // The test name is matched before the pre-release name, case-insensitively; any other
            // environment name falls through to production.
            if (OperationModule.OperationConfig.getTest().equalsIgnoreCase(
                    ((NetworkEnvServiceImpl) OperationModule.OperationConfig.getModule()).getOperationEnv())) {
                contactUrl = "https://api-test.example/user/uploadContactPerson";
            } else if (OperationModule.OperationConfig.getPre()
                    .equalsIgnoreCase(((NetworkEnvServiceImpl) OperationModule.OperationConfig.getModule()).getOperationEnv())) {
                contactUrl = "https://api-pre.example/user/uploadContactPerson";
            } else {
                contactUrl = "https://api.example/user/uploadContactPerson";
            }
        } else {
            contactUrl = "https://api.example/user/uploadContactPerson";
        }
        contactUrl = System.getProperty("ime.contact.url", contactUrl);
        ImeLog.debug(TAG, "Contact addr=" + contactUrl);
        return contactUrl;
    }

    @Override
    public Map<String, Object> getmDataParams() {
        // Must run before mDataParams is copied below, so whatever it adds ends up inside
        // basicParam.
        addBaseParams();
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject basicParamObject = new JSONObject(mDataParams);
            JSONObject wholeObject = new JSONObject();
            wholeObject.put("basicParam", basicParamObject);
            // The contact JSON is put as a plain string, so it is sent as a string value, not a
            // nested array. When it is null, org.json drops the key.
            wholeObject.put("contactPersonList", getContactContent());
            map.put("body", wholeObject.toString());
            ImeLog.info(TAG, "contact mSubType=" + mSubType + " wholeObject= " + wholeObject.toString());
        } catch (Exception e) {
            // Any failure is only logged, and the returned map then has no "body" entry.
            TextUtil.logError("contact met error = ", e, TAG);
        }
        return map;
    }

    public String getContactContent() {
        return mContactJsonStr;
    }

    public void setContactContent(String contactStr) {
        mContactJsonStr = contactStr;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public boolean getContactChanged() {
        return mContactChanged;
    }

    public void setContactChanged(boolean hasChanged) {
        mContactChanged = hasChanged;
    }
}
