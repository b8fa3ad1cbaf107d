/*
 * Keeps a local list of games and each game's phrase rows in step with the server. syncPhrases
 * either fetches the game list, when this is the first sync or no package is given, or looks up
 * the game id for the package and calls requestPhraseList. The game list reply flows through
 * GameListCallback to parseGameListResponse, which runs updateGameList and then requestPhraseList
 * on a JoviExecutor task; the phrase reply flows through PhraseListCallback to
 * parsePhraseListResponse and then updatePhrases on the same executor. Game entries link the two
 * halves: updateGameList builds them as ampersand-joined strings and getGameId parses the id back
 * out by package name.
 */
package app.phrase.game;

import android.text.TextUtils;

import app.data.entity.WordEntry;
import app.data.helper.DaoHelper;
import app.game.request.GameListRequest;
import app.game.request.PhraseListRequest;
import app.http.portal.BaseRequestSender;
import app.ime.base.KeyboardApp;
import app.ime.permission.PermissionManager;
import app.game.record.GameRecord;
import app.storage.KeyValueStore;
import app.summary.update.model.UpdateTimeInfoHolder;
import app.summary.update.model.UpdateType;
import app.thread.JoviExecutor;
import app.util.TextUtil;
import app.util3.ImeLog;
import app.util3.SystemUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.tencent.mmkv.MMKV;
import com.vivo.ai.ime.greendao.PhraseDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class GamePhrasesManager extends BaseRequestSender implements GamePhrasesCallback {

    /** Stored game entries have the form "id&gameName&packageName&modifyTime". */
    public int getGameId(String packName) {
        String[] split;
        Set<String> gameInfos = KeyValueStore.instance.store.a("game_info_list", new TreeSet<String>());
        // Any exception, such as a non-numeric id field or a null packName, ends the whole search
        // with -1 instead of moving on to the next entry.
        try {
            Iterator<String> it = gameInfos.iterator();
            while (it.hasNext()) {
                String gameInfo = it.next();
                split = gameInfo.split("&");
                // Entries with fewer than three fields are skipped; the package is field 2 and the
                // id field 0, so "12&Puzzle&com.example.game&5" gives 12 for com.example.game,
                // while a game name containing & shifts the package out of field 2.
                if (split != null && split.length > 2) {
                    String gameId = split[0];
                    if (packName.equals(split[2])) {
                        return Integer.valueOf(gameId).intValue();
                    }
                }
            }
        } catch (Exception unused) {
        }
        // -1 doubles as not found; both callers skip the phrase request on it, and since
        // updateGameList writes -1 as the id of records that lacked one, such games also look
        // absent here.
        return -1;
    }

    public void syncPhrases(final String packageName) {
        TextUtil.logDebugStrings("requestPhraseList targetPkg = ", packageName, "GamePhrasesManager");
        MMKV store = KeyValueStore.instance.store;
        boolean isSatisfied = true;
        boolean isFirstSync = store.a("sync_games_first", true);
        // needSync picks the game-list path for an empty package name or on the first sync; a
        // non-empty package after the first sync goes to the phrase-only branch below.
        boolean needSync = TextUtils.isEmpty(packageName) || isFirstSync;
        boolean isNetworkReady = PermissionManager.Holder.INSTANCE.isNetworkReady();
        boolean isScreenOn = SystemUtils.isScreenOn(KeyboardApp.requireInstance());
        // All three conditions must hold; for example, a first sync with the network off sends
        // nothing at all, because the else branch also requires isFirstSync to be false.
        if (!isNetworkReady || !needSync || !isScreenOn) {
            isSatisfied = false;
        }
        ImeLog.info("OperationHelper", "isSyncGameListSatisfied, isNetPermissionGranted=" + isNetworkReady + " needSync=" + needSync + " isScreenOn=" + isScreenOn + " isSatisfied=" + isSatisfied);
        if (isSatisfied) {
            KeyValueStore.instance.store.b("sync_games_first", false);
            final GameListRequest gameListRequest = new GameListRequest();
            ImeLog.info("GamePhrasesManager", "requestGameList begin");
            // The package name travels in the callback so that, once the new game list is handled,
            // phrases for this package can be requested.
            dispatchRequest(gameListRequest, new GameListCallback(this, packageName, gameListRequest));
        } else if (!TextUtils.isEmpty(packageName) && !isFirstSync) {
            int gameId = getGameId(packageName);
            if (gameId != -1) {
                requestPhraseList(packageName, gameId, false);
            }
        }
    }

    public void requestPhraseList(final String packageName, int gameId, boolean force) {
        TextUtil.logDebugStrings("requestPhraseList pkgName = ", packageName, "GamePhrasesManager");
        // The timestamp key is built from the game id, so each game has its own refresh clock, and
        // a stored 0 makes the request due at once.
        long lastRequestTime = KeyValueStore.instance.getLong(TextUtil.concatInt("last_request_phrase_time", gameId), Long.valueOf(0L));
        long currentTimeMillis = System.currentTimeMillis();
        boolean isNetworkReady = PermissionManager.Holder.INSTANCE.isNetworkReady();
        // phrases are refreshed at most once every 14 days unless forced
        boolean isTimeGap = lastRequestTime == 0 || currentTimeMillis - lastRequestTime >= 1209600000;
        boolean isScreenOn = SystemUtils.isScreenOn(KeyboardApp.requireInstance());
        // force bypasses both the network check and the time gap, but the screen must still be on.
        boolean isSatisfied = (force || (isNetworkReady && isTimeGap)) && isScreenOn;
        TextUtil.append(new StringBuilder("isSyncGamePhraseSatisfied, isNetPermissionGranted=").append(isNetworkReady).append(" isScreenOn=").append(isScreenOn).append(" force=").append(force).append(" isTimeGap=").append(isTimeGap).append(" isSatisfied="), isSatisfied, "OperationHelper");
        if (isSatisfied) {
            ImeLog.info("GamePhrasesManager", "requestPhraseList begin");
            KeyValueStore instance = KeyValueStore.instance;
            String concatInt = TextUtil.concatInt("last_request_phrase_time", gameId);
            // The time is stored before the request is sent, so a failed or empty reply still
            // counts as this game's last request.
            instance.store.encode(concatInt, currentTimeMillis);
            final PhraseListRequest phraseListRequest = new PhraseListRequest(gameId);
            dispatchRequest(phraseListRequest, new PhraseListCallback(this, packageName, phraseListRequest));
        }
    }

    public final void parsePhraseListResponse(final String packageName, int code, String content, PhraseListRequest phraseListRequest) {
        // Empty content ends the method silently.
        if (!TextUtils.isEmpty(content)) {
            JsonObject response = null;
            try {
                response = new Gson().fromJson(content, JsonObject.class);
            } catch (Exception e) {
                TextUtil.logError("parsePhraseListResponse1, exception=", e, "GamePhrasesManager");
            }
            if (response != null) {
                // A missing code becomes -1, which never equals the required 0.
                int responseCode = response.has("code") ? response.get("code").getAsInt() : -1;
                JsonArray data = null;
                try {
                    // A data value that is not a JSON array makes the cast throw; the catch logs
                    // the body and leaves data null.
                    data = (response.has("data") && !response.get("data").isJsonNull()) ? (JsonArray) response.get("data") : data;
                } catch (Exception unused) {
                    ImeLog.error("GamePhrasesManager", "parsePhraseListResponse error data = " + content);
                }
                // On a successful code with null data the method returns with no log and no change
                // to stored phrases.
                if (200 == code && responseCode == 0) {
                    if (data != null) {
                        final List<String> phrases = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            phrases.add(data.get(i).getAsString());
                        }
                        // Strings are extracted on the calling thread and the database diff runs
                        // on the JoviExecutor; an empty array still reaches updatePhrases and
                        // leads it to delete every stored phrase for the package.
                        JoviExecutor.ExecutorHolder.INSTANCE.execute(() -> updatePhrases(packageName, phrases));
                    }
                    return;
                }
                ImeLog.info("GamePhrasesManager", "parsePhraseListResponse failed code = " + code + ", response.code = " + responseCode);
            }
        }
    }

    public void updatePhrases(String packageName, List<String> phrases) {
        ImeLog.info("GamePhrasesManager", TextUtil.newBuilder("update phrases count = ").append(phrases.size()).toString());
        Map<String, WordEntry> storedPhrases = new TreeMap<>();
        Map<String, WordEntry> receivedPhrases = new TreeMap<>();
        // Type 1 marks game phrases and the title column holds the package name; updateGameList
        // finds a game's rows by the same pair.
        Integer type = 1;
        DaoHelper daoHelper = DaoHelper.getInstance(KeyboardApp.requireInstance());
        List<WordEntry> storedEntries = daoHelper.queryList(WordEntry.class, PhraseDao.Properties.Title.eq(packageName), PhraseDao.Properties.Type.eq(type));
        for (WordEntry entry : storedEntries) {
            WordEntry copy = new WordEntry();
            copy.setId(entry.getId());
            copy.setContent(entry.getContent());
            // Stored rows are keyed by content, so rows sharing a content collapse to the last one
            // queried; the copies keep only the id and content and are given no time.
            storedPhrases.put(entry.getContent(), copy);
        }
        long currentTimeMillis = System.currentTimeMillis();
        for (String phrase : phrases) {
            WordEntry entry = new WordEntry();
            entry.setTitle(packageName);
            entry.setContent(phrase);
            entry.setType(type);
            // each phrase gets a distinct, decreasing time to keep the server order
            currentTimeMillis -= 1L;
            // With now = T, three phrases get T-1, T-2 and T-3; a repeated phrase still uses up a
            // step and keeps the later, smaller time because it overwrites the earlier map entry.
            entry.setTime(currentTimeMillis);
            receivedPhrases.put(phrase, entry);
        }
        List<WordEntry> deleteEntries = new ArrayList<>();
        // Example: stored {a, b} and received [b, c] delete a and insert c, while b is left alone
        // unless the rule below applies.
        for (WordEntry entry : storedPhrases.values()) {
            if (!receivedPhrases.containsKey(entry.getContent())) {
                deleteEntries.add(entry);
            }
        }
        List<WordEntry> insertEntries = new ArrayList<>();
        for (WordEntry entry : receivedPhrases.values()) {
            if (!storedPhrases.containsKey(entry.getContent())) {
                insertEntries.add(entry);
            }
        }
        // entries stored without a time are rewritten with the new ones
        List<WordEntry> updateEntries = new ArrayList<>();
        // Only the first queried row's time is checked, on the original rows since the copies
        // carry none; the size check guards get(0) for a package with no rows, and when that time
        // is null every phrase present on both sides is rewritten.
        if (storedEntries.size() > 0 && storedEntries.get(0).getTime() == null) {
            for (WordEntry entry : receivedPhrases.values()) {
                WordEntry stored = storedPhrases.get(entry.getContent());
                if (stored != null) {
                    // Taking the stored id ties the rewritten entry to the existing row rather
                    // than a new one.
                    entry.setId(stored.getId());
                    updateEntries.add(entry);
                }
            }
        }
        ImeLog.info("GamePhrasesManager", TextUtil.newBuilder("insertGamephrase count = ").append(insertEntries.size()).toString());
        // database writes are done in batches of 480 entries
        List<WordEntry> insertBatch = new ArrayList<>();
        for (WordEntry entry : insertEntries) {
            insertBatch.add(entry);
            if (insertBatch.size() >= 480) {
                daoHelper.insertAll(daoHelper.daoSession.phraseDao, insertBatch);
                insertBatch.clear();
            }
        }
        // Flushes the remainder; with 1,000 inserts the loop writes two batches of 480 and this
        // writes the last 40.
        if (insertBatch.size() > 0) {
            daoHelper.insertAll(daoHelper.daoSession.phraseDao, insertBatch);
        }
        ImeLog.info("GamePhrasesManager", TextUtil.newBuilder("deleteGamephrase count = ").append(deleteEntries.size()).toString());
        List<WordEntry> deleteBatch = new ArrayList<>();
        // Deletes follow inserts and updates come last; the three sets share no content key, since
        // inserts are absent from storage, deletes absent from the reply and updates present in
        // both.
        for (WordEntry entry : deleteEntries) {
            deleteBatch.add(entry);
            if (deleteBatch.size() >= 480) {
                daoHelper.deleteAll(daoHelper.daoSession.phraseDao, deleteBatch);
                deleteBatch.clear();
            }
        }
        if (deleteBatch.size() > 0) {
            daoHelper.deleteAll(daoHelper.daoSession.phraseDao, deleteBatch);
        }
        ImeLog.info("GamePhrasesManager", TextUtil.newBuilder("updateGamephrase count = ").append(updateEntries.size()).toString());
        List<WordEntry> updateBatch = new ArrayList<>();
        for (WordEntry entry : updateEntries) {
            updateBatch.add(entry);
            if (updateBatch.size() >= 480) {
                daoHelper.updateAll(daoHelper.daoSession.phraseDao, updateBatch);
                updateBatch.clear();
            }
        }
        if (updateBatch.size() > 0) {
            daoHelper.updateAll(daoHelper.daoSession.phraseDao, updateBatch);
        }
    }

    public final void parseGameListResponse(final String packageName, int code, String content, GameListRequest gameListRequest) {
        final List<GameRecord> list;
        if (!TextUtils.isEmpty(content)) {
            JsonObject response = null;
            try {
                response = new Gson().fromJson(content, JsonObject.class);
            } catch (Exception e) {
                TextUtil.logError("parseGameListResponse, exception=", e, "GamePhrasesManager");
            }
            if (response != null) {
                int responseCode = response.has("code") ? response.get("code").getAsInt() : -1;
                JsonArray data = null;
                try {
                    // A data value that is not a JSON array is logged and treated as missing.
                    data = (response.has("data") && !response.get("data").isJsonNull()) ? (JsonArray) response.get("data") : data;
                } catch (Exception unused) {
                    ImeLog.error("GamePhrasesManager", "parseGameListResponse error data = " + content);
                }
                if (200 == code && responseCode == 0) {
                    if (data != null) {
                        list = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            JsonObject item = data.get(i).getAsJsonObject();
                            // Missing fields default to -1 for id and modifyTime and null for the
                            // name and package; they end up in the entry strings as "-1" and
                            // "null".
                            int id = item.has("id") ? item.get("id").getAsInt() : -1;
                            long modifyTime = item.has("modifyTime") ? item.get("modifyTime").getAsLong() : -1;
                            String gameName = item.has("gameName") ? item.get("gameName").getAsString() : null;
                            String gamePackageName = item.has("packageName") ? item.get("packageName").getAsString() : null;
                            list.add(new GameRecord(id, gameName, gamePackageName, modifyTime));
                        }
                        // Runs updateGameList before getGameId so the id lookup follows the list
                        // update; the follow-up phrase request is not forced, so its time gap
                        // still applies.
                        JoviExecutor.ExecutorHolder.INSTANCE.execute(() -> {
                            updateGameList(list);
                            int gameId = getGameId(packageName);
                            if (gameId != -1) {
                                requestPhraseList(packageName, gameId, false);
                            }
                        });
                        // Recorded on the calling thread right after the task is queued, not after
                        // the list is updated.
                        UpdateTimeInfoHolder.update(UpdateType.GAME_SCENE);
                        return;
                    }
                    // A successful code with null data returns without logging or recording an
                    // update time.
                    return;
                }
                ImeLog.info("GamePhrasesManager", "parseGameListResponse failed code = " + code + ", response.code = " + responseCode);
            }
        }
    }

    public void updateGameList(List<GameRecord> games) {
        ImeLog.info("GamePhrasesManager", TextUtil.newBuilder("updateGameList size = ").append(games.size()).toString());
        Set<String> needDeleteGames = new TreeSet<>();
        Set<String> storedGames = KeyValueStore.instance.store.a("game_info_list", new TreeSet<String>());
        // An exception in this scan stops it, but the new entries are still built and the
        // deletions found so far still run.
        try {
            // games stored before but missing from the new list lose their phrases
            for (String gameInfo : storedGames) {
                String[] split = gameInfo.split("&");
                if (split != null && split.length > 2) {
                    String storedPackageName = split[2];
                    boolean found = false;
                    for (GameRecord record : games) {
                        // A record with a null gamePackage matches nothing, and stored entries
                        // with fewer than three fields are never marked for deletion.
                        if (record.gamePackage != null && record.gamePackage.equals(storedPackageName)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        needDeleteGames.add(storedPackageName);
                    }
                }
            }
        } catch (Exception unused) {
        }
        Set<String> gameInfos = new TreeSet<>();
        for (GameRecord record : games) {
            // Fields are joined with & in the order getGameId reads them, so a game name
            // containing & breaks that lookup.
            gameInfos.add(record.gameId + "&" + record.gameName + "&" + record.gamePackage + "&" + record.modifyTime);
        }
        KeyValueStore.instance.store.b("game_info_list", gameInfos);
        DaoHelper daoHelper = DaoHelper.getInstance(KeyboardApp.requireInstance());
        List<WordEntry> deleteEntries = new ArrayList<>();
        ImeLog.info("GamePhrasesManager", TextUtil.newBuilder("needDeleteGames size = ").append(needDeleteGames.size()).toString());
        // Failures in any query or batch delete are caught and logged below, not rethrown, and
        // batches already sent are not undone here.
        try {
            for (String gamePackageName : needDeleteGames) {
                // Rows are found by the same title and type 1 pair that updatePhrases writes.
                List<WordEntry> entries = daoHelper.queryList(WordEntry.class, PhraseDao.Properties.Title.eq(gamePackageName),
                        PhraseDao.Properties.Type.eq(Integer.valueOf(1)));
                // A removed game with no phrase rows only gets a debug log.
                if (entries != null && !entries.isEmpty()) {
                    deleteEntries.addAll(entries);
                    continue;
                }
                ImeLog.debug("GamePhrasesManager", "\u4e0d\u5b58\u5728id pkgName = " + gamePackageName);
            }
            List<WordEntry> deleteBatch = new ArrayList<>();
            for (WordEntry entry : deleteEntries) {
                deleteBatch.add(entry);
                if (deleteBatch.size() >= 480) {
                    daoHelper.deleteAll(daoHelper.daoSession.phraseDao, deleteBatch);
                    deleteBatch.clear();
                }
            }
            if (deleteBatch.size() > 0) {
                daoHelper.deleteAll(daoHelper.daoSession.phraseDao, deleteBatch);
            }
        } catch (Exception e) {
            TextUtil.logException(e, TextUtil.newBuilder("updateGameList bulkDelete error = "), "GamePhrasesManager");
        }
    }
}
