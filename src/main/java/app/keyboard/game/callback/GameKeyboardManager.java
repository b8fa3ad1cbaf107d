/*
 * Fetches the game keyboard blacklist and whitelist from the server and hands them to
 * SettingUtils.saveLists. requestGameKeyboard checks the default download condition, builds a
 * GameKeyboardRequest and dispatches it with a KeyboardResponseCallback, whose onSuccess calls
 * back into parseGameKeyboardResponse with that same request. Parsing runs on the thread that
 * delivers the callback; only the final save of the two lists is posted to the heavy-work handler.
 */
package app.keyboard.game.callback;

import android.text.TextUtils;

import app.calendar.lunar.ImeUtils;
import app.http.portal.BaseRequestSender;
import app.keyboard.game.request.GameKeyboardRequest;
import app.summary.update.model.UpdateTimeInfoHolder;
import app.summary.update.model.UpdateType;
import app.util.TextUtil;
import app.util3.ImeLog;
import app.util3.SettingUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class GameKeyboardManager extends BaseRequestSender implements GameKeyboardCallback {
    /**
     * Empty content, a body Gson cannot parse, a non-200 HTTP code, a body code other than 0, or a
     * null data field each end the method with at most a log line, leaving the saved lists alone;
     * the request is read only for its session id.
     */
    public final void parseGameKeyboardResponse(int code, String content, GameKeyboardRequest gameKeyboardRequest) {
        if (!TextUtils.isEmpty(content)) {
            JsonObject response = null;
            try {
                // Only this parse sits inside the try; the casts and getAs calls further down are
                // outside it, so a field of another JSON type makes them throw to the caller.
                response = (JsonObject) Primitives.wrap(JsonObject.class).cast(new Gson().fromJson(content, (Type) JsonObject.class));
            } catch (Exception e) {
                TextUtil.logError("parseGameKeyboardResponse, exception=", e, "GameKeyboardManager");
            }
            if (response != null) {
                // -1 stands for a missing code field and cannot pass the success check, which
                // needs 0.
                int responseCode = -1;
                if (response.has("code")) {
                    responseCode = response.get("code").getAsInt();
                }
                // msg and data count as absent both when the key is missing and when it holds JSON
                // null.
                String msg = (!response.has("msg") || response.get("msg").isJsonNull()) ? null : response.get("msg").getAsString();
                JsonObject data = (!response.has("data") || response.get("data").isJsonNull()) ? null : (JsonObject) response.get("data");
                HashMap hashMap = new HashMap();
                hashMap.put("session_id", gameKeyboardRequest.getSessionId());
                if (200 == code && responseCode == 0) {
                    if (data != null) {
                        List<String> blacklistItems = new ArrayList<>();
                        List<String> whitelistItems = new ArrayList<>();
                        // A missing or null blacklist leaves its list empty, and the save below
                        // still runs with an empty set for it; the whitelist is handled the same
                        // way.
                        if (data.has("blacklist") && !data.get("blacklist").isJsonNull()) {
                            JsonArray blacklist = (JsonArray) data.get("blacklist");
                            for (int i = 0; i < blacklist.size(); i++) {
                                blacklistItems.add(blacklist.get(i).getAsString());
                            }
                        }
                        if (data.has("whitelist") && !data.get("whitelist").isJsonNull()) {
                            JsonArray whitelist = (JsonArray) data.get("whitelist");
                            for (int i = 0; i < whitelist.size(); i++) {
                                whitelistItems.add(whitelist.get(i).getAsString());
                            }
                        }
                        // The lists are copied into TreeSets inside the posted task, which sorts
                        // them and drops duplicates; for example ["b", "a", "b"] is saved as {a,
                        // b}.
                        ImeUtils.getHeavyWorkHandler().post(() -> {
                            ImeLog.debug("GameKeyboardManager", "updateGameKeyboardList");
                            Set<String> blacklistSet = new TreeSet<>();
                            Set<String> whitelistSet = new TreeSet<>();
                            for (String item : blacklistItems) {
                                blacklistSet.add(item);
                            }
                            for (String item : whitelistItems) {
                                whitelistSet.add(item);
                            }
                            SettingUtils.saveLists(blacklistSet, whitelistSet);
                        });
                        // Called right after posting, on the current thread, so it does not wait
                        // for saveLists to run.
                        UpdateTimeInfoHolder.update(UpdateType.GAME_BW_LIST);
                        return;
                    }
                    ImeLog.info("GameKeyboardManager", "parseGameKeyboardResponse  failed  response.data == null");
                    hashMap.put("code", String.valueOf(responseCode));
                    hashMap.put("msg", msg);
                    return;
                }
                ImeLog.info("GameKeyboardManager", "parseGameKeyboardResponse failed code = " + code + ", response.code = " + responseCode);
                hashMap.put("code", String.valueOf(responseCode));
                hashMap.put("msg", msg);
            }
        }
    }

    public void requestGameKeyboard() {
        ImeLog.debug("GameKeyboardManager", "requestGameKeyboard begin...");
        // When the default download condition fails, no request is built and no callback is
        // created.
        if (!ImeUtils.isDownloadDefaultConditionSatisfied()) {
            ImeLog.debug("GameKeyboardManager", "requestGameKeyboard, condition satisfied failed");
            return;
        }
        GameKeyboardRequest gameKeyboardRequest = new GameKeyboardRequest();
        // The same request object goes to both the sender and the callback, so the parser later
        // sees this request's session id.
        dispatchRequest(gameKeyboardRequest, new KeyboardResponseCallback(this, gameKeyboardRequest));
    }
}
