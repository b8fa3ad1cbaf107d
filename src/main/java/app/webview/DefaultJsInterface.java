package app.webview;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

public class DefaultJsInterface extends JsInterfaceBase {
    public DefaultJsInterface(BaseWebViewClient baseWebViewClient) {
    }

    @Override
    public void exit(String data, String str) {
        checkNull(data);
        if(!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String string = jsonObject.getString("funName");
                BasicCallback getFunction = mBridge.getFunction(string);
                if (getFunction != null) {
                    if (ExtendedCallback.class.isInstance(getFunction)) {
                        ((ExtendedCallback) getFunction).onResultWithTag(jsonObject.getJSONObject("param").toString(), str, string);
                    } else {
                        ((BasicCallback) getFunction).onResult(jsonObject.getJSONObject("param").toString(), str);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.mContext instanceof Activity) {
            ((Activity) this.mContext).finish();
        }
    }

    @Override
    public void login(String param, String cb) {
        WebViewLog.error("HtmlWebViewClient", "login not impl");
    }

    @Override
    public void share(String param, String cb) {
        WebViewLog.error("HtmlWebViewClient", "share not impl");
    }
}
