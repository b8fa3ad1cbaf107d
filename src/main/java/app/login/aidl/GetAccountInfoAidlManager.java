/*
 * Handles account-info requests that come through AidlManager, to which the single instance adds
 * itself when created. onAccountInfoResult posts an AccountInfoTask to the main thread, and that
 * task starts an OverseaAccountInfoRemoteRequest thread. The thread sends the token, optional
 * openid, auth flag and optional appId to ServerUrls.openTokenUrl and hands the status and body to
 * onAccountInfoRemoteResponse. Separately, callBackSuccess reduces a success JSON to its
 * partnerOpenid and openToken and passes the result on as a JSON string.
 */
package app.login.aidl;

import account.client.AidlManager;
import account.client.HttpConnect;
import account.client.ResponseCallback;
import app.account.config.ServerUrls;
import app.login.system.MainThreadHandler;
import app.exception.AppContext;
import meltaza.util.AccountLog;

import java.util.HashMap;

import org.json.JSONObject;

public class GetAccountInfoAidlManager extends app.account.aidl2.GetAccountInfoAidlManager {
    public GetAccountInfoAidlManager() {
        AidlManager.getInstance().addListener(this);
    }

    public static app.account.aidl2.GetAccountInfoAidlManager getInstance(){
        if (instance == null) {
            synchronized (GetAccountInfoAidlManager.class) {
                if (instance == null) {
                    instance = new GetAccountInfoAidlManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAccountInfoResult(String callbackId, String openId, String token, boolean authToken) {
        // The arguments are reordered to match AccountInfoTask's constructor, which takes openId
        // before callbackId.
        MainThreadHandler.getMainHandler().post(
                new AccountInfoTask(this, openId, callbackId, token, authToken));
    }

    @Override
    public void callBackSuccess(JSONObject object, final String packageName, final String callbackId, String appId) {
        AccountLog.debug("GetAccountInfoAidlManager", "callBackSuccess");
        JSONObject data = object.optJSONObject("data");
        // Each key is copied only when non-empty, so a reply with neither field gives an empty
        // JSON object. A reply with only partnerOpenid gives a one-key object.
        HashMap<String, String> info = new HashMap();
        String openId = data.optString("partnerOpenid");
        String openToken = data.optString("openToken");
        if(AppContext.isNotEmpty(openId)) {
            info.put("partnerOpenid", openId);
        }

        if(AppContext.isNotEmpty(openToken)) {
            info.put("openToken", openToken);
        }

        this.postResult((AppContext.toJson(info).toString()));
    }

    class OverseaAccountInfoRemoteRequest extends Thread implements ResponseCallback {
        public String openId;
        public String token;
        public String callbackId;
        public boolean authToken;

        public OverseaAccountInfoRemoteRequest(String openId, String callbackId, String token, boolean authToken) {
            this.openId = openId;
            this.token = token;
            this.callbackId = callbackId;
            this.authToken = authToken;
        }

        @Override
        public void onResult(HttpConnect http, Object postData, int code, String response) {
            // Passes this request's own openId, callbackId and token along with the status code
            // and body.
            GetAccountInfoAidlManager.this.onAccountInfoRemoteResponse(code, response, openId, this.callbackId, this.token);
        }

        @Override
        public void run() {
            super.run();
            AccountLog.debug("GetAccountInfoAidlManager", "OverseaAccountInfoRemoteRequest run");
            HashMap<String, String> param = new HashMap();
            param.put("token", this.token);
            if (AppContext.isNotEmpty(this.openId)) {
                param.put("openid", this.openId);
            }

            // The server receives the auth flag as a string: 1 for true, 0 for false.
            if (this.authToken) {
                param.put("isAuthToken", "1");
            } else {
                param.put("isAuthToken", "0");
            }

            if (AppContext.isNotEmpty(appId)) {
                param.put("appId", appId);
            }

            HttpConnect http = new HttpConnect(AppContext.getContext(), null, null);
            // Runs on this request thread, and this object is the ResponseCallback whose onResult
            // receives the reply.
            http.connect(ServerUrls.openTokenUrl, null, param, 4, 1, null, this);
        }
    }
}
