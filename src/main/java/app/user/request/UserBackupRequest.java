/*
 * Builds the account-sync POST requests. The type given at construction selects one of five
 * endpoints under HttpConfig.baseUrl. getmDataParams wraps the base parameters and the open id
 * into a single "body" JSON string. Lexicon uploads add the vocabulary JSON from
 * setLexiconJsonString, and settings uploads add recent emoji, kaomoji, symbol and setting data
 * read from the sync service, chosen by backupType. Both setters take effect only if called before
 * getmDataParams.
 */
package app.user.request;

import android.text.TextUtils;

import account.client.VivoMeltaZa;
import app.http.portal.request.BaseHttpLogicRequest;
import app.ime.setting.SyncManagerLocator;
import app.util.TextUtil;
import ime.net.http.HttpConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.vivo.ai.ime.operation.ModuleApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserBackupRequest extends BaseHttpLogicRequest {
    /**
     * Request types passed to the constructor; getUrl maps each one to its endpoint path.
     */
    public static final int LEXICON_GET_URL = 1;
    public static final int LEXICON_UPLOAD = 2;
    public static final int BACKUP_INFO_GET = 3;
    public static final int BACKUP_INFO_UPLOAD = 4;
    public static final int BACKUP_INFO_CLEAR = 5;

    public String openId;
    /**
     * Selects the settings upload content: 0 sends recents and settings, 1 only recents, 2 only
     * settings, and any other value neither.
     */
    public int backupType;
    public int type;
    public String lexiconJsonString;

    public UserBackupRequest(int paramType){
        // The open id is read once, at construction; a null id is left out of the parameters.
        openId = VivoMeltaZa.getInstance(ModuleApp.Companion.getApp()).getOpenId();
        type = paramType;
    }

    @Override
    public String getUrl(){
        switch (type){
            case LEXICON_GET_URL :
                return TextUtil.appendTwo(new StringBuilder(), HttpConfig.baseUrl,"user/getUserVocaFile");
            case LEXICON_UPLOAD :
                return TextUtil.appendTwo(new StringBuilder(), HttpConfig.baseUrl,"user/uploadUserVocaString");
            case BACKUP_INFO_GET :
                return TextUtil.appendTwo(new StringBuilder(), HttpConfig.baseUrl,"user/getUserSetting");
            case BACKUP_INFO_UPLOAD :
                return TextUtil.appendTwo(new StringBuilder(), HttpConfig.baseUrl,"user/uploadUserSetting");
            case BACKUP_INFO_CLEAR:
                return TextUtil.appendTwo(new StringBuilder(), HttpConfig.baseUrl, "user/clearUserData");
            // An unknown type falls back to the bare base URL.
            default :
                return HttpConfig.baseUrl;
        }
    }

    @Override
    public Map<String, Object> getmDataParams() {

        // Returns a new map whose only entry is "body". On any exception the trace is printed and
        // the map is returned as built so far, which may be empty.
        Map<String, Object> mDataParam = new HashMap<>();
        try {
            // Base params and open_id go into the inherited mDataParams, which becomes basicParam
            // below or the whole body.
            addBaseParams();
            if (openId != null) {
                mDataParams.put("open_id", openId);
            }
            if (LEXICON_UPLOAD == this.type){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("basicParam", new JSONObject(mDataParams));
                // org.json drops the key when the value is null, so an unset lexicon yields a body
                // with basicParam only.
                jsonObject.put("vocaJsonString", lexiconJsonString);
                mDataParam.put("body", jsonObject.toString());
            }else if (BACKUP_INFO_UPLOAD == this.type){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("basicParam", new JSONObject(mDataParams));
                if (backupType == 0 || backupType == 1) {
                    String recentEmoji = SyncManagerLocator.SyncManagerHolder.getService().readRaw("recent_emoji");
                    // Each raw value is sent only when non-empty, so a missing recent list leaves
                    // its key out.
                    if (!TextUtils.isEmpty(recentEmoji)) {
                        jsonObject.put("emojiInfo", recentEmoji);
                    }
                    String recentKaomoji = SyncManagerLocator.SyncManagerHolder.getService().readRaw("recent_kaomoji");
                    if (!TextUtils.isEmpty(recentKaomoji)) {
                        jsonObject.put("kaomojiInfo", recentKaomoji);
                    }
                    String recentSymbol = SyncManagerLocator.SyncManagerHolder.getService().readRaw("recent_symbol");
                    if (!TextUtils.isEmpty(recentSymbol)) {
                        jsonObject.put("symbolInfo", recentSymbol);
                    }
                }
                if (backupType == 0 || backupType == 2) {
                    String setting = SyncManagerLocator.SyncManagerHolder.getService().readRaw("setting_info");
                    if (!TextUtils.isEmpty(setting)) {
                        jsonObject.put("settingList", setting);
                    }
                }
                mDataParam.put("body", jsonObject.toString());
            }else{
                // Other types send mDataParams alone: the Gson string is parsed back and
                // reserialized as a JSON object.
                String json = new Gson().toJson(mDataParams);
                JsonParser parser = new JsonParser();
                JsonObject msg = parser.parse(json).getAsJsonObject();
                mDataParam.put("body", msg.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mDataParam;
    }

    public void setBackupType(int backupType) {
        this.backupType = backupType;
    }

    @Override
    public String getmRequestMethod() {
        return "POST";
    }

    public void setLexiconJsonString(String lexiconJsonString) {
        this.lexiconJsonString = lexiconJsonString;
    }
}
