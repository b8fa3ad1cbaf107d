/*
 * Turns account info reported by the account service into a server token check and delivers the
 * outcome as JSON text to registered TextCallback listeners. onAccountInfoResult posts an
 * AccountInfoRemoteTask to the main thread, which starts an OldTokenRequestThread or a
 * NewTokenRequestThread. Their HttpConnect callback passes the status code and body to
 * onAccountInfoRemoteResponse. That method routes to callBackSuccess, postResult or
 * onRequestFailed, and all of them end in postResult, which posts a GetAccountInfoResultTask so
 * listeners are called on the main thread. useExternalApp, needVerify and activity are shared
 * state read by the request threads and the response handler.
 */
package app.account.aidl2;

import android.app.Activity;

import account.client.VivoMeltaZa;
import account.client.AidlManager;
import account.client.HttpConnect;
import account.client.ResponseCallback;
import account.client.TextCallback;

import app.account.config.ServerUrls;
import app.account.listener.AccountServiceCallback;
import app.login.system.MainThreadHandler;
import app.exception.AppContext;
import meltaza.util.AccountLog;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class GetAccountInfoAidlManager implements AccountServiceCallback {
    public static volatile GetAccountInfoAidlManager instance;

    // 存放注册的监听
    public CopyOnWriteArrayList<TextCallback> listeners =
            new CopyOnWriteArrayList<TextCallback>();

    public String token;
    /**
     * Used only when needVerify is set and the server answers stat 441 or 20002. A null or
     * finishing activity skips the dialog.
     */
    public Activity activity;
    public boolean needVerify;

    /**
     * Defaults to true. It adds externalapp=1 to both token requests and makes callBackSuccess
     * report only username, openid and opentoken.
     */
    public boolean useExternalApp = true;
    /** The partner app id the overseas open-token request sends (app.login.aidl). */
    public String appId;

    public GetAccountInfoAidlManager() {
        AidlManager.getInstance().addListener(this);
    }

    public static GetAccountInfoAidlManager getInstance() {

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
    public void onAccountInfoResult(String appKey, String openid, String accountToken,
                                    boolean useOldToken) {
        AccountLog.debug("GetAccountInfoAidlManager", "##### onAccountInfoResult #####");
        MainThreadHandler.getMainHandler()
                .post(new AccountInfoRemoteTask(this, useOldToken, openid, accountToken, appKey));
    }

    @Override
    public void onAccountsChange(int state, String msg, String fromContext) {

    }

    @Override
    public void onAccountVerifyResult(int state, String msg, String fromContext) {

    }

    @Override
    public void onServiceDisConnected() {
        AccountLog.debug("GetAccountInfoAidlManager", "##### onServiceDisConnected #####");
        // Listeners receive a JSON object with stat -2 and msg service_disconnected, through the
        // same path as a server failure.
        onRequestFailed(-2, "service_disconnected");
    }

    @Override
    public int getListenerCount() {
        return listeners.size();
    }

    /**
     * stat goes into the JSON as a number, unlike the string-valued maps used elsewhere. If
     * building the object throws, the error is only logged and no listener is called.
     */
    public final void onRequestFailed(int state, String msg) {
        AccountLog.debug("GetAccountInfoAidlManager",
                "##### getAccountInfoRemoteFailed  state: " + state + ",failed: "
                        + msg + " #####");

        try {
            JSONObject object = new JSONObject();
            object.put("stat", state);
            object.put("msg", msg);

            postResult(object.toString());
        } catch (Exception e) {
            AccountLog.errorWithThrowable("GetAccountInfoAidlManager", "", e);
        }
    }

    /**
     * Only transport code 300 leads to reading the body; 202 maps to failure 13 and any other code
     * to failure 1. Inside the body, stat 200 is success, and 441 or 20002 forwards the raw body
     * unchanged after an optional verify dialog. Any other stat, including 0 when the key is
     * missing, becomes a failure carrying that stat and the body's msg. For example, the body
     * {"stat":500,"msg":"x"} yields a freshly built object with stat 500 and msg x.
     */
    public void onAccountInfoRemoteResponse(int statusCode, String result, String openid,
                                     String appKey, String accountToken) {
        AccountLog.debug("GetAccountInfoAidlManager",
                "##### AccountInfoRemoteRequest respond connStatus:"
                        + statusCode
                        + " #####");
        if (statusCode == 300) {
            AccountLog.debug("GetAccountInfoAidlManager",
                    "##### AccountInfoRemoteRequest respond success #####");

            try {
                String respond = result;
                JSONObject object = new JSONObject(respond);

                int stat = object.optInt("stat");
                if (stat != 200) {
                    if (stat == 441 || stat == 20002) {
                        AccountLog.debug("GetAccountInfoAidlManager",
                                "##### callbackForVivoTokenInvalid #####");

                        // The dialog is shown in addition to forwarding the response below, not
                        // instead of it.
                        if (needVerify) {
                            if (activity != null && !activity.isFinishing()) {
                                VivoMeltaZa.getInstance(AppContext.getContext())
                                        .showDialog(1,
                                                AppContext.getContext().getPackageName(), activity, null);
                            }
                        }
                        postResult(respond);
                    } else {
                        onRequestFailed(stat, object.optString("msg"));
                    }
                } else {
                    callBackSuccess(object, openid, appKey, accountToken);
                }
            } catch (Exception e) {
                // Reached for an unparsable body and for any exception from callBackSuccess or the
                // dialog; both are reported as failure 13.
                AccountLog.errorWithThrowable("GetAccountInfoAidlManager", "", e);
                onRequestFailed(13, "网络连接错误");
            }
        } else if (statusCode == 202) {
            onRequestFailed(13, "网络连接错误");
        } else {
            onRequestFailed(1, "未知异常");
        }
    }

    /**
     * Every result, success or failure, reaches listeners only through here, on the main thread.
     */
    public void postResult(String result) {
        MainThreadHandler.getMainHandler().post(new GetAccountInfoResultTask(this, result));
    }

    /**
     * optString yields an empty string for missing keys, so absent fields are sent as empty
     * values. The openid from the response wins, and the caller's openid is used only when that
     * key is absent. The appKey is reported under username.
     */
    public void callBackSuccess(JSONObject data, String openid, String appKey, String accountToken) {
        AccountLog.debug("GetAccountInfoAidlManager", "##### callBackSuccess #####");
        HashMap map = new HashMap();
        String email = data.optString("email");
        String phoneNum = data.optString("phonenum");
        String uid = data.has("openid") ? data.optString("openid") : openid;
        String secretKey = data.optString("sk");
        String openToken = data.optString("opentoken");

        map.put("username", appKey);
        map.put("openid", uid);
        if (useExternalApp) {
            map.put("opentoken", openToken);
        } else {
            map.put("vivotoken", accountToken);
            map.put("phonenum", phoneNum);
            map.put("email", email);
            map.put("sk", secretKey);
        }

        postResult(AppContext.toJson(map).toString());
    }

    /**
     * Null and duplicate listeners are ignored. Unlike unregistering, this does not touch the
     * service binding.
     */
    public void registeonAccountInfoRemouteResultListeners(TextCallback listener) {
        AccountLog.info("GetAccountInfoAidlManager",
                "##### registeonAccountInfoRemouteResultListeners #####");
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegistonAccountInfoRemouteResultListeners(
            TextCallback onGetOpenidListener) {
        AccountLog.info("GetAccountInfoAidlManager",
                "##### unRegistonAccountInfoRemouteResultListeners #####");
        if (onGetOpenidListener != null) {
            listeners.remove(onGetOpenidListener);
        }

        // Unbinds the shared service on every call, even if other listeners remain registered.
        AidlManager.getInstance().unBindService();
    }

    /**
     * Validates the old-style access token against validateSdkTokenUrl on its own thread, then
     * reports back through onResult.
     */
    class OldTokenRequestThread extends Thread implements ResponseCallback {
        public String accessToken;
        public String openId;
        public String appKey;

        public OldTokenRequestThread(String openId, String accessToken, String appKey) {
            this.accessToken = accessToken;
            this.openId = openId;
            this.appKey = appKey;
        }

        @Override
        public void run() {
            // super.run() does nothing here, since the thread was created without a Runnable.
            super.run();
            AccountLog.debug("GetAccountInfoAidlManager",
                    "##### AccountInfoRemoteOldTokenRequest run #####");

            HashMap<String, String> params = new HashMap<String, String>();
            // Only the access token is sent. openId and appKey are kept just to pass into the
            // response handler.
            params.put("access_token", accessToken);
            if (useExternalApp) {
                params.put("externalapp", "1");
            }

            HttpConnect connect =
                    new HttpConnect(AppContext.getContext(), null, null);
            // Passing this as the response callback means onResult receives the outcome of this
            // request.
            connect.connect(ServerUrls.validateSdkTokenUrl, null, params,
                    4, 1, null, this);
        }

        @Override
        public void onResult(HttpConnect connect, Object callbackArg, int code,
                             String msg) {
            // The connection is released before the response is handled. openId and appKey are the
            // values captured at construction, not taken from the response.
            connect.release();
            onAccountInfoRemoteResponse(code, msg, openId, appKey, accessToken);
        }
    }

    /**
     * Validates the account token together with openid against validateLoginTokenUrl; otherwise it
     * mirrors OldTokenRequestThread.
     */
    class NewTokenRequestThread extends Thread implements ResponseCallback {
        public String openId;
        public String accountToken;
        public String appKey;

        public NewTokenRequestThread(String openId, String accountToken, String appKey) {
            this.openId = openId;
            this.accountToken = accountToken;
            this.appKey = appKey;
        }

        @Override
        public void run() {
            super.run();
            AccountLog.debug("GetAccountInfoAidlManager",
                    "##### AccountInfoRemoteNewTokenRequest run #####");

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("vivotoken", accountToken);
            params.put("openid", openId);

            if (useExternalApp) {
                params.put("externalapp", "1");
            }

            HttpConnect connect =
                    new HttpConnect(AppContext.getContext(), null, null);
            connect.connect(ServerUrls.validateLoginTokenUrl, null, params, 4,
                    1, null, this);
        }

        @Override
        public void onResult(HttpConnect connect, Object callbackArg, int code,
                             String msg) {
            // accountToken is passed on so that, when useExternalApp is false, callBackSuccess can
            // report it back to listeners.
            connect.release();
            onAccountInfoRemoteResponse(code, msg, openId, appKey, accountToken);
        }
    }
}
