/*
 * Base request that, whenever its data params are read, first merges common device and app
 * parameters into them, then serializes the whole map to JSON and returns it under a single "body"
 * key.
 */
package app.http.portal.request;

import android.os.Build;

import app.net.request.BaseRequest;
import app.util.device.AppUtils;
import app.util3.AppLog;
import app.util3.SystemUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.vivo.ai.ime.operation.ModuleApp;

import ime.net.http.HttpConfig;
import ime.net.http.SdkParams;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHttpLogicRequest extends BaseRequest {

    @Override
    public abstract String getUrl();

    /**
     * Below Android Q (API 29) vaid stays empty; from Q on it comes from SystemUtils.getVaid, and
     * the same value fills three SdkParams slots. HttpConfig.getCommonParams turns the SdkParams
     * into the map that addParamMapValue merges in.
     */
    public void addBaseParams() {
        AppLog.debug("BaseHttpLogicRequest", "initSDK!!!");
        String vaid = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            vaid = "";
        } else {
            vaid = SystemUtils.getVaid();
        }
        SdkParams sdkParams = new SdkParams(vaid,
                "",
                vaid,
                AppUtils.getMarketName(),
                AppUtils.getVivoRomVersion(),
                AppUtils.getVersionName(ModuleApp.Companion.getApp()),
                AppUtils.getDeviceModel(),
                String.valueOf(AppUtils.getSdkVersion()), ModuleApp.Companion.getApp()
                .getPackageName(), 0, null, null,
                vaid,
                0l, 0, false, true, true, "", null);
        addParamMapValue(HttpConfig.getCommonParams(sdkParams));
    }

    /**
     * Each call adds the base params again before serializing. Gson writes mDataParams as a JSON
     * string, which is parsed back into a JsonObject; e.g. {a=1} yields {body={"a":1}}. If
     * anything inside the try throws, the exception is swallowed and an empty map is returned.
     */
    @Override
    public Map<String, Object> getmDataParams() {
        addBaseParams();
        Map<String, Object> resultMap = new HashMap<>();
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(mDataParams);
            JsonObject requestBody = new JsonParser().parse(jsonStr).getAsJsonObject();
            AppLog.info("BaseHttpLogicRequest", "map = " + mDataParams.toString());
            AppLog.info("BaseHttpLogicRequest", "jsonObject = " + requestBody.toString());
            resultMap.put("body", requestBody.toString());
        } catch (Exception exception) {

        }
        return resultMap;
    }
}
