/*
 * JavaScript interface whose exit call may forward a JSON payload to a named bridge function and
 * then finishes the hosting activity; login and share only log an error.
 */
package app.webview;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

public class DefaultJsInterface extends JsInterfaceBase {
    public DefaultJsInterface(BaseWebViewClient baseWebViewClient) {
    }

    @Override
    public void exit(String data, String callback) {
        checkNull(data);
        if(!TextUtils.isEmpty(data)) {
            try {
                // Expects data like {"funName":"f","param":{...}}: f is looked up in the bridge
                // and given param's JSON text, plus funName as a tag for an ExtendedCallback; a
                // missing key or any other exception is only printed.
                JSONObject jsonObject = new JSONObject(data);
                String funName = jsonObject.getString("funName");
                BasicCallback function = mBridge.getFunction(funName);
                if (function != null) {
                    if (ExtendedCallback.class.isInstance(function)) {
                        ((ExtendedCallback) function).onResultWithTag(jsonObject.getJSONObject("param").toString(), callback, funName);
                    } else {
                        function.onResult(jsonObject.getJSONObject("param").toString(), callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the payload was handled, so an Activity context is finished even
        // after a failed payload.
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
