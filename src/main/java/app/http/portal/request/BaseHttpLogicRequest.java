package app.http.portal.request;

import android.os.Build;

import app.net.request.BaseRequest;
import app.util.device.AppUtils;
import app.util3.AppLog;
import app.util3.SystemUtils;

import c.f.b.B;
import c.f.b.q;
import c.f.b.w;

import com.vivo.ai.ime.operation.ModuleApp;

import ime.net.http.HttpConfig;
import ime.net.http.SdkParams;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHttpLogicRequest extends BaseRequest {

    @Override
    public abstract String getUrl();

    /**
     * Below Android Q the vaid stays empty; from Q on it is read from the system. The same value
     * fills three SdkParams slots.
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
                AppUtils.getRomVersion(),
                AppUtils.getVersionName(ModuleApp.Companion.getApp()),
                AppUtils.getDeviceModel(),
                String.valueOf(AppUtils.getSdkVersion()), ModuleApp.Companion.getApp()
                .getPackageName(), 0, null, null,
                vaid,
                0l, 0, false, true, true, "", null);
        addParamMapValue(HttpConfig.getCommonParams(sdkParams));
    }

    /**
     * Each call merges the common params into mDataParams again. It then returns a map with a
     * single "body" entry holding the serialized params. If any step throws, the map comes back
     * empty.
     */
    @Override
    public Map<String, Object> getmDataParams() {
        addBaseParams();
        Map<String, Object> resultMap = new HashMap<>();
        try {
            q gson = new q();
            String jsonStr = gson.a(mDataParams);
            w requestBody = new B().a(jsonStr).f();
            AppLog.info("BaseHttpLogicRequest", "map = " + mDataParams.toString());
            AppLog.info("BaseHttpLogicRequest", "jsonObject = " + requestBody.toString());
            resultMap.put("body", requestBody.toString());
        } catch (Exception exception) {

        }
        return resultMap;
    }
}
