/*
 * Chooses the HTTP base URL once, when the class loads, and builds the common parameters sent with
 * each request. The static block uses the test host when the operation environment is the test one
 * or networking is disabled, the pre host for the pre environment, and the production host
 * otherwise, then logs the choice. getCommonParams copies device and app fields from an SdkParams,
 * URL-encodes the model, stamps the current time and reports whether the active connection is
 * non-mobile. WebSocketConfig reuses that map for its connection query, so loading it also runs
 * this initializer.
 */
package ime.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.cloud.service.NetworkEnvServiceImpl;
import app.util.TextUtil;
import app.util3.ImeLog;
import module.api.OperationModule;

import com.vivo.ai.ime.operation.ModuleApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpConfig {

    public static String baseUrl;

    static {
        // The test check runs first, so a disabled network sends even a pre or formal environment
        // to the test host.
        if (OperationModule.OperationConfig.getTest().equalsIgnoreCase(((NetworkEnvServiceImpl)OperationModule.OperationConfig.getModule())
                .getOperationEnv())
                || !((NetworkEnvServiceImpl)OperationModule.OperationConfig.getModule()).isNetworkEnabled()) {
            baseUrl = "https://inputmethod-test.example/";
        } else if (OperationModule.OperationConfig.getPre().equalsIgnoreCase(
                ((NetworkEnvServiceImpl)OperationModule.OperationConfig.getModule()).getOperationEnv())) {
            baseUrl = "https://inputmethod-pre.example/";
        } else {
            baseUrl = "https://inputmethod.example/";
        }
        ImeLog.info("HttpConstant", TextUtil.newBuilder("operation words, BASE_URL=").append(baseUrl).toString());
    }

    public static String businessName;

    static {
        businessName = "ime";
    }

    public static Map<String, String> getCommonParams(SdkParams params) {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("vaid", params.vaid);
        reqParams.put("emmcid", params.emmcId);
        reqParams.put("imei", params.imei);
        try {
            // The model is URL-encoded because it can hold spaces or symbols; if encoding failed,
            // the model key would simply be missing from the map.
            reqParams.put("model", URLEncoder.encode(params.model, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        reqParams.put("system_version", params.sysVersion);
        reqParams.put("client_version", params.appVersion);
        reqParams.put("product", params.product);
        reqParams.put("package", params.packageName);
        reqParams.put("sdk_version", params.androidVersion);
        // user_id reuses vaid, not the SdkParams userId field.
        reqParams.put("user_id", params.vaid);
        reqParams.put("android_version", params.androidVersion);
        // Current time in epoch milliseconds, as a decimal string.
        reqParams.put("system_time", "" + System.currentTimeMillis());
        Context context = ModuleApp.Companion.requireApp();
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, which falls through to netType 0.
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        int netType;
        if (null != activeNetworkInfo && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                netType = 1;
            } else {
                // wifi and every other non-mobile connection
                netType = 2;
            }
        } else {
            netType = 0;
        }
        // Only netType 2 becomes "1": a connected Wi-Fi or other non-mobile link sends "1", while
        // mobile (1) and no connection (0) both send "0".
        reqParams.put("net_type", (netType == 2) ? "1" : "0");
        reqParams.put("business_name", businessName);
        ImeLog.debug("HttpConstant","param ="+reqParams.toString());
        return reqParams;
    }
}
