/*
 * Builds a POST download request that sends a location entry along with the base parameters.
 * getUrl picks a host from the operation environment, then lets the system property "ime.lbs.url"
 * override it. getmDataParams puts the base parameters under "basicParam" and adds a one-element
 * "locationList" built from the city type, location and location code. Those three setters must be
 * called before getmDataParams, or the defaults below are sent.
 */
package operation.word.request;

import android.content.Context;

import app.cloud.service.NetworkEnvServiceImpl;
import app.http.logic.request.DownloadRequest;
import app.util3.ImeLog;
import module.api.DownloadModule;
import module.api.OperationModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LbsRequest extends DownloadRequest<DownloadModule.WordListType> {
    public static final String TAG = "LbsRequest";
    /**
     * Static, so every getUrl call on any instance overwrites it, and it holds the address last
     * resolved by any request.
     */
    public static String lbsUrl = "https://lbs.example//file/getLBSFile";
    public DownloadModule.WordListType subType_word;
    public String mSessionId = "";
    /**
     * These defaults of -1, "emp" and -1 go into the location entry unchanged when the setters are
     * not called.
     */
    public int mCityType = -1;
    public String mLocation = "emp";
    public int locationCode = -1;

    public LbsRequest(Context context, DownloadModule.DownloadCategory category, DownloadModule.WordListType subType) {
        super(category, subType);
        subType_word = subType;
    }

    @Override
    public void addParamMapValue(Map<String, String> params) {
        super.addParamMapValue(params);
    }

    public int getCityType() {
        return mCityType;
    }

    public String getLocation() {
        return mLocation;
    }

    public int getLocationCode() {
        return locationCode;
    }

    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public String getUrl() {
        // Matches the environment name case-insensitively: the test name selects the test host and
        // the pre name the pre host. Any other name, or no module at all, selects the production
        // host.
        if (OperationModule.OperationConfig.getModule() != null) {
            if (OperationModule.OperationConfig.getTest().equalsIgnoreCase(((NetworkEnvServiceImpl)
                    OperationModule.OperationConfig.getModule()).getOperationEnv())) {
                lbsUrl = "https://lbs-test.example//file/getLBSFile";

            } else if (OperationModule.OperationConfig.getPre().equalsIgnoreCase(((NetworkEnvServiceImpl)
                    OperationModule.OperationConfig.getModule()).getOperationEnv())) {
                lbsUrl = "https://lbs-pre.example//file/getLBSFile";
            } else {
                lbsUrl = "https://lbs.example//file/getLBSFile";
            }
        } else {
            lbsUrl = "https://lbs.example//file/getLBSFile";
        }
        // The system property wins over the environment choice whenever it is set, so a property
        // value replaces even the test host.
        lbsUrl = System.getProperty("ime.lbs.url", lbsUrl);
        ImeLog.debug(TAG, "LBS addr=" + lbsUrl);
        return lbsUrl;
    }

    @Override
    public Map<String, Object> getmDataParams() {
        String body = "";
        // Runs before mDataParams is read, so the basicParam copy reflects whatever it does.
        addBaseParams();
        Map<String, Object> map = new HashMap<>();
        JSONObject wholeObject = null;
        try {
            wholeObject = new JSONObject();
            JSONObject dataParams = new JSONObject(mDataParams);
            wholeObject.put("basicParam", dataParams);
            // With type 1, location "X" and code 100 the body becomes
            // {"basicParam":{...},"locationList":[{"type":1,"location":"X","locationCode":100}]}.
            Map<String, Object> locationParams = new HashMap<>();
            locationParams.put("type", getCityType());
            locationParams.put("location", getLocation());
            locationParams.put("locationCode", getLocationCode());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(new JSONObject(locationParams));
            wholeObject.put("locationList", jsonArray);
            ImeLog.debug(TAG,
                    "lbs mSubType=" + mSubType + " wholeObject= " + String.valueOf(wholeObject));
            body = wholeObject.toString();
            map.put("body", body);
        } catch (Exception e) {
            ImeLog.error(TAG, "lbs met error = ", e);
        }

        return map;
    }

    public void setCityType(int cityType) {
        mCityType = cityType;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public void setLocationCode(int locationCode) {
        this.locationCode = locationCode;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String getmRequestMethod() {
        return "POST";
    }

}
