/*
 * Builds a POST request to HttpConfig.baseUrl plus "/file/getSingleWordFile". Its body is the base
 * parameters serialized flat at the top level, with no wrapper object.
 */
package operation.word.request;

import android.content.Context;

import app.http.logic.request.DownloadRequest;
import app.util3.ImeLog;
import ime.net.http.HttpConfig;
import module.api.DownloadModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SingleWordRequest extends DownloadRequest<DownloadModule.WordListType> {
    public static final String TAG = "SingleWordRequest";
    /**
     * Only stored and returned here; it is not put into the body.
     */
    public String mSessionId = "";

    public SingleWordRequest(Context context, DownloadModule.DownloadCategory category, DownloadModule.WordListType subType) {
        super(category, subType);
    }

    @Override
    public void addParamMapValue(Map<String, String> params) {
        super.addParamMapValue(params);
    }

    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpConfig.baseUrl);
        // The path begins with a slash and is appended directly, so the final URL depends on how
        // baseUrl ends.
        sb.append("/file/getSingleWordFile");
        return sb.toString();
    }

    @Override
    public Map<String, Object> getmDataParams() {
        String body = "";
        addBaseParams();
        Map<String, Object> map = new HashMap<>();
        JSONObject wholeObject = null;
        try {
            // Unlike the other requests in this package, mDataParams is serialized as the whole
            // body rather than nested under "basicParam".
            wholeObject = new JSONObject(mDataParams);
            ImeLog.info(TAG, "singleword mSubType=" + mSubType + " wholeObject= " + String.valueOf(wholeObject));
            body = wholeObject.toString();
            map.put("body", body);
        } catch (Exception e) {
            // A failure leaves the returned map empty, with no "body" entry.
            ImeLog.error(TAG, "singleword met error = ", e);
        }

        return map;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String getmRequestMethod() {
        return "POST";
    }

}
