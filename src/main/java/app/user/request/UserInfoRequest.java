/*
 * Builds the POST request for user/getUserInfo under HttpConfig.baseUrl. The open id is read once
 * at construction. getmDataParams adds it, with the base parameters, to the inherited mDataParams
 * and returns them as one "body" JSON string.
 */
package app.user.request;

import account.client.VivoMeltaZa;
import app.http.portal.request.BaseHttpLogicRequest;
import app.util.TextUtil;
import ime.net.http.HttpConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.vivo.ai.ime.operation.ModuleApp;

import java.util.HashMap;
import java.util.Map;

public class UserInfoRequest extends BaseHttpLogicRequest {

    public String openId;

    public UserInfoRequest(){
        openId = VivoMeltaZa.getInstance(ModuleApp.Companion.getApp()).getOpenId();
    }

    @Override
    public String getUrl(){
        return TextUtil.appendTwo(new StringBuilder(), HttpConfig.baseUrl,"user/getUserInfo");
    }

    @Override
    public Map<String, Object> getmDataParams() {
        Map<String, Object> mDataParam = new HashMap<>();
        try {
            addBaseParams();
            if (openId != null) {
                mDataParams.put("open_id", openId);
            }
            // The Gson output is parsed back and reserialized as a JSON object. Any exception is
            // printed and an empty map is returned, because the put comes last.
            String json = new Gson().toJson(mDataParams);
            JsonParser parser = new JsonParser();
            JsonObject msg = parser.parse(json).getAsJsonObject();
            mDataParam.put("body", msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mDataParam;
    }

    @Override
    public String getmRequestMethod() {
        return "POST";
    }

}
