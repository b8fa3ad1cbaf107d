/*
 * Parses a JSON response body and checks its status fields before handing the object to a
 * subclass's doConvert. The body is read fully as text. A retcode of 10000, or any code other than
 * 0, is rejected. A code of 20000 is raised as IllegalUseException rather than
 * ServerErrorException, so callers can tell bad input from a server failure. The HTTP status code
 * itself is never inspected.
 */
package com.vivo.aisdk.http.convert;

import android.text.TextUtils;

import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConverter<T> implements IConverter<T> {

    @Override
    public T convert(Response response) throws IOException {
        if (response == null || response.body() == null) {
            LogUtils.i("server response is null!");
            throw new ServerErrorException("server response null!!!");
        }
        ResponseBody body = response.body();
        if (body == null) {
            LogUtils.i("Http server error! plz check server!");
            throw new ServerErrorException("something wrong happened in server.");
        }
        String responseText = body.string();
        LogUtils.d("onResponse : " + responseText);
        try {
            JSONObject json = new JSONObject(responseText);
            // optInt yields 0 when the key is absent or not numeric, so a missing retcode passes
            // and a missing code counts as success.
            int retCode = json.optInt("retcode");
            LogUtils.d("retcode = " + retCode);
            if (retCode == 10000) {
                LogUtils.i("Http server error! plz check server!");
                throw new ServerErrorException("something wrong happened in server.");
            }
            int code = json.optInt("code");
            String logId = json.optString("logId");
            String info;
            if (!TextUtils.isEmpty(logId)) {
                info = "logId = " + logId + ", server response code = " + code;
                LogUtils.i(info);
            } else {
                LogUtils.i("server response code = " + code);
            }

            // info is reused here to hold the requestId, and both IDs are only logged.
            info = json.optString("requestId");
            if (!TextUtils.isEmpty(info)) {
                String requestLog = "requestId = " + info + ", server response code = " + code;
                LogUtils.i(requestLog);
            }

            // For example, a body of {"code":20000} ends here, and ConvertCallback reports it as
            // onError(300).
            if (code == 20000) {
                throw new IllegalUseException("Plz check the input params " + responseText);
            } else if (code != 0) {
                LogUtils.i("Http onResponse code != 0, check server! " + responseText);
                throw new ServerErrorException("something wrong happened in server.");
            } else {
                return doConvert(json);
            }
        } catch (JSONException e) {
            LogUtils.i("json parse error! plz check response data and parse rule");
            e.printStackTrace();
            throw new ServerErrorException("something wrong in json data, plz check the server");
        }
    }

    /**
     * Called only when code is 0, with the already parsed object.
     */
    public abstract T doConvert(JSONObject json);

}
