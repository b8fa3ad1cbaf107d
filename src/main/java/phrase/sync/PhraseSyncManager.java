/*
 * Keeps the local common-phrase table and the "tab_name_list" string set in step with a server
 * list of phrase categories. syncPhrases applies a one-hour throttle and device checks, then
 * dispatches a CommonPhraseRequest whose callback passes the body to parseResponse. parseResponse
 * builds PhraseCategory objects from the JSON. On JoviExecutor it compares them with stored type-2
 * rows titled by category id, rewrites the tab list, and applies deletes, inserts and updates in
 * batches of 480.
 */
package phrase.sync;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.data.entity.PhraseCategory;
import app.data.entity.WordEntry;
import app.data.helper.DaoHelper;
import app.http.portal.BaseRequestSender;
import app.ime.base.KeyboardApp;
import app.ime.permission.PermissionManager;
import app.network.NetworkUtils;
import app.phrase.commonrequest.CommonPhraseRequest;
import app.storage.KeyValueStore;
import app.summary.update.model.UpdateTimeInfoHolder;
import app.summary.update.model.UpdateType;
import app.thread.JoviExecutor;
import app.util3.ImeLog;
import app.util3.SystemUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.Primitives;

import com.vivo.ai.ime.greendao.PhraseDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PhraseSyncManager extends BaseRequestSender implements PhraseSyncApi{

    /**
     * Matches the entry's title against the first "&" field of each tab record that has at least
     * three fields, and returns the second field (the name). It returns "" for a null entry or
     * when nothing matches.
     */
    public String getTabValue(WordEntry entry) {
        if (entry == null) {
            return "";
        }
        Set<String> keyList = KeyValueStore.defaultStore.store.getStringSet("tab_name_list", new TreeSet<>());
        for (String key : keyList) {
            String[] temp = key.split("&");
            if (temp != null && temp.length > 2) {
                if (temp[0].equals(entry.getTitle())) {
                    return temp[1];
                }
            }
        }
        return "";
    }

    /**
     * Writes in batches of 480. For 1000 entries the loop flushes 480 and then 480, and the
     * remaining 40 are written after the loop. An empty list makes no DAO call, and a null list
     * throws at size() in the log line.
     */
    public final void insertPhrases(List<WordEntry> toInsertPhrases) {
        ImeLog.info("ComPhraseManager", "insertComphrases toInsertPhrases = " + toInsertPhrases.size());
        DaoHelper dbHelper = DaoHelper.getInstance(KeyboardApp.getInstance());
        List<WordEntry> list = new ArrayList<>();
        for (WordEntry entry : toInsertPhrases) {
            list.add(entry);
            if (list.size() >= 480) {
                dbHelper.insertAll(dbHelper.daoSession.phraseDao, list);
                list.clear();
            }
        }
        if (list.size() > 0) {
            dbHelper.insertAll(dbHelper.daoSession.phraseDao, list);
        }
    }

    /**
     * Uses the same 480-row batching, but each batch goes to updateAll; the entries come from
     * parseResponse carrying ids copied from stored rows.
     */
    public final void updatePhrases(List<WordEntry> toUpdatePhrases) {
        ImeLog.info("ComPhraseManager", "updateComphrases toUpdatePhrases = " + toUpdatePhrases.size());
        DaoHelper dbHelper = DaoHelper.getInstance(KeyboardApp.getInstance());
        List<WordEntry> list = new ArrayList<>();
        for (WordEntry entry : toUpdatePhrases) {
            list.add(entry);
            if (list.size() >= 480) {
                dbHelper.updateAll(dbHelper.daoSession.phraseDao, list);
                list.clear();
            }
        }
        if (list.size() > 0) {
            dbHelper.updateAll(dbHelper.daoSession.phraseDao, list);
        }
    }

    /**
     * Builds one PhraseCategory per record with at least three "&" fields: the first is the id,
     * the second the name, and the third is parsed as the order.
     */
    public List<PhraseCategory> getTabs() {
        List<PhraseCategory> categories = new ArrayList<>();
        Set<String> keyList = KeyValueStore.defaultStore.store.getStringSet("tab_name_list", new TreeSet<>());
        for (String key : keyList) {
            String[] temp = key.split("&");
            if (temp != null && temp.length > 2) {
                // A non-numeric third field throws an uncaught NumberFormatException.
                // parseResponse writes this field from an int, and writes "-1" when the server
                // omits the order.
                int tempOrder = Integer.valueOf(temp[2]);
                categories.add(new PhraseCategory(temp[0], temp[1], tempOrder));
            }
        }
        return categories;
    }

    /**
     * Request common phrases
     * @param force sync even if the last sync was less than an hour ago
     */
    public void syncPhrases(final boolean force) {
        ImeLog.debug("ComPhraseManager", "requestComPhrases");
        // A missing timestamp reads as 0, so the first unforced call always passes the time check.
        final long lastSyncTime = KeyValueStore.defaultStore.getLong("sync_phrase_time", 0L);
        final long currentTimeMillis = System.currentTimeMillis();
        boolean isNetPermissionGranted = PermissionManager.Holder.INSTANCE.isNetworkReady();
        int batteryLevel = SystemUtils.getBatteryCapacity(KeyboardApp.requireInstance());
        boolean isScreenOn = SystemUtils.isScreenOn(KeyboardApp.requireInstance());
        boolean isNetConnected = NetworkUtils.isConnected(KeyboardApp.requireInstance());
        // 3600000 ms is one hour. With the last sync at 1000 ms, a call at 3601000 ms passes and
        // one at 3600999 ms fails unless force is set.
        boolean isTimeGap = force || currentTimeMillis - lastSyncTime >= 3600000L;
        // force only skips the time gap; network, screen, permission and a battery level of 21 or
        // more are still required.
        boolean isSatisfied = isTimeGap && isNetConnected && isScreenOn && isNetPermissionGranted && batteryLevel > 20;
        ImeLog.info("OperationHelper", "isSyncComPhrasesSatisfied, isNetPermissionGranted=" + isNetPermissionGranted + " batteryLevel=" + batteryLevel + " isScreenOn=" + isScreenOn + " isNetConnected=" + isNetConnected + " isTimeGap=" + isTimeGap + " isSatisfied=" + isSatisfied);
        if (isSatisfied) {
            // The timestamp is saved before dispatch, so a failed or empty response still blocks
            // unforced syncs for an hour.
            KeyValueStore.defaultStore.store.putLong("sync_phrase_time", currentTimeMillis);
            dispatchRequest(new CommonPhraseRequest(), new PhraseRequestCallback(this));
        }
    }

    public final void parseResponse(int code, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JsonObject jsonObject = null;
        try {
            // Malformed JSON is logged and leaves jsonObject null, so the check below returns
            // early.
            jsonObject = Primitives.wrap(JsonObject.class).cast(new Gson().fromJson(content, (Type) JsonObject.class));
        } catch (Exception e) {
            ImeLog.logError("parseResponse, exception=", e, "ComPhraseManager");
        }
        if (jsonObject == null) {
            return;
        }
        // A missing code reads as -1, and missing or JSON-null data reads as null. A present data
        // value is cast to JsonArray outside the try.
        int responseCode = jsonObject.has("code") ? jsonObject.get("code").getAsInt() : -1;
        JsonArray response = (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) ? (JsonArray) jsonObject.get("data") : null;
        // Saving needs both HTTP 200 and a body code of 0. A null data array falls through with no
        // save, no log and no update-time mark.
        if (200 == code && responseCode == 0) {
            if (response != null) {
                List<PhraseCategory> comPhrases = new ArrayList<>();
                for (int i = 0; i < response.size(); i++) {
                    JsonObject object = response.get(i).getAsJsonObject();
                    List<String> contents = new ArrayList<>();
                    // Each element must be a JSON object. Absent id, modifyTime and order fields
                    // default to -1, and an absent name defaults to null.
                    int phraseCategoryId = object.has("categoryId") ? object.get("categoryId").getAsInt() : -1;
                    long phraseCategoryModifyTime = object.has("modifyTime") ? object.get("modifyTime").getAsLong() : -1;
                    String phraseCategoryName = object.has("name") ? object.get("name").getAsString() : null;
                    int phraseCategoryOrder = object.has("order") ? object.get("order").getAsInt() : -1;
                    if (object.has("phrases") && !object.get("phrases").isJsonNull()) {
                        JsonArray phrases = (JsonArray) object.get("phrases");
                        for (int j = 0; j < phrases.size(); ++j) {
                            String content1 = phrases.get(j).getAsString();
                            contents.add(content1);
                        }
                    }
                    // The id becomes a string key, so a missing categoryId gives "-1". This key is
                    // the title stored on each phrase row.
                    PhraseCategory category = new PhraseCategory(String.valueOf(phraseCategoryId), phraseCategoryName, phraseCategoryOrder, contents, phraseCategoryModifyTime);
                    comPhrases.add(category);
                }
                // From here to the end of the lambda, the work runs as a task handed to
                // JoviExecutor and reads the finished comPhrases list.
                JoviExecutor.ExecutorHolder.INSTANCE.execute(() -> {
                    long startTime = System.currentTimeMillis();
                    ImeLog.info("ComPhraseManager", "saveComPhrases tab size = " + comPhrases.size());
                    // Both maps go from category id to phrase content to entry; the content
                    // decides whether a row is deleted, inserted or updated.
                    Map<String, Map<String, WordEntry>> currentComPhrases = new ArrayMap<>();
                    Map<String, Map<String, WordEntry>> newComPhrases = new ArrayMap<>();
                    Set<String> oldTabNames = KeyValueStore.defaultStore.store.getStringSet("tab_name_list", new TreeSet<>());
                    boolean needUpdate = false;
                    for (String oldName : oldTabNames) {
                        String[] temp = oldName.split("&");
                        // Only rows titled by an id in the previous tab list are loaded, so rows
                        // with any other title are never deleted or updated.
                        if (temp != null && temp.length > 0) {
                            String key = temp[0];
                            if (!currentComPhrases.containsKey(key)) {
                                currentComPhrases.put(key, new LinkedHashMap<>());
                            }
                            List<WordEntry> entries = DaoHelper.getInstance(KeyboardApp.getInstance()).queryList(WordEntry.class,
                                    PhraseDao.Properties.Title.eq(key),
                                    PhraseDao.Properties.Type.eq(Integer.valueOf(2)));
                            // Duplicate contents under one id overwrite each other, so only the
                            // last row's entry is kept.
                            for (WordEntry entry : entries) {
                                currentComPhrases.get(key).put(entry.getContent(), entry);
                            }
                            // entries stored with equal times get fresh times from the new data
                            if (entries.size() > 1 && entries.get(0).getTime().equals(entries.get(1).getTime())) {
                                needUpdate = true;
                            }
                        }
                    }
                    // Times count down from now. Starting at 1000, three phrases get 999, 998 and
                    // 997, which gives each new row a distinct time in response order across all
                    // categories.
                    long insertTime = System.currentTimeMillis();
                    Set<String> newTabNames = new TreeSet<>();
                    for (PhraseCategory comPhrase : comPhrases) {
                        // Each record is written as id&name&order&modifyTime for getTabs and
                        // getTabValue to split. A null name is written as the text "null".
                        newTabNames.add(comPhrase.categoryId + "&" + comPhrase.name + "&" + comPhrase.order + "&" + comPhrase.modifyTime);
                        String key = comPhrase.categoryId;
                        // Repeated category ids share one map, and a repeated content keeps the
                        // last entry.
                        if (!newComPhrases.containsKey(key)) {
                            newComPhrases.put(key, new LinkedHashMap<>());
                        }
                        for (String content1 : comPhrase.phrases) {
                            WordEntry entry = new WordEntry();
                            entry.setTitle(key);
                            entry.setContent(content1);
                            entry.setType(2);
                            entry.setTime(--insertTime);
                            newComPhrases.get(key).put(entry.getContent(), entry);
                        }
                    }
                    // The tab list is replaced before any database write, so it holds the new data
                    // even if the writes below fail.
                    KeyValueStore.defaultStore.store.putStringSet("tab_name_list", newTabNames);
                    List<WordEntry> toDeletePhrases = new ArrayList<>();
                    List<WordEntry> toInsertPhrases = new ArrayList<>();
                    List<WordEntry> toUpdatePhrases = new ArrayList<>();
                    // Queues every row of a category no longer sent, plus rows whose content
                    // vanished from a kept category; each queued entry carries only the row id.
                    for (String key : currentComPhrases.keySet()) {
                        if (!newComPhrases.containsKey(key)) {
                            for (WordEntry entry : currentComPhrases.get(key).values()) {
                                WordEntry temp = new WordEntry();
                                temp.setId(entry.getId());
                                toDeletePhrases.add(temp);
                            }
                        } else {
                            for (WordEntry entry : currentComPhrases.get(key).values()) {
                                if (!newComPhrases.get(key).containsKey(entry.getContent())) {
                                    WordEntry temp = new WordEntry();
                                    temp.setId(entry.getId());
                                    toDeletePhrases.add(temp);
                                }
                            }
                        }
                    }
                    // Queues all phrases of new categories, and only the unseen contents of
                    // existing categories, each with its fresh time and no id set here.
                    for (String key : newComPhrases.keySet()) {
                        if (!currentComPhrases.containsKey(key)) {
                            toInsertPhrases.addAll(newComPhrases.get(key).values());
                        } else {
                            for (WordEntry entry : newComPhrases.get(key).values()) {
                                if (!currentComPhrases.get(key).containsKey(entry.getContent())) {
                                    toInsertPhrases.add(entry);
                                }
                            }
                        }
                    }
                    // Without needUpdate, rows present in both the old and new data are left as
                    // they are and keep their old times.
                    if (needUpdate) {
                        for (String key : currentComPhrases.keySet()) {
                            for (WordEntry entry : currentComPhrases.get(key).values()) {
                                // Matching is by title and content, so the new entry, with its
                                // fresh time, takes the stored row's id and replaces that row.
                                Map<String, WordEntry> newEntries = newComPhrases.get(entry.getTitle());
                                WordEntry temp = newEntries == null ? null : newEntries.get(entry.getContent());
                                // entries missing from the new data are already being deleted
                                if (temp == null) {
                                    continue;
                                }
                                temp.setId(entry.getId());
                                toUpdatePhrases.add(temp);
                            }
                        }
                    }
                    // One try covers all three steps in this order, so a failure while deleting
                    // skips the insert and update, and the error is only logged.
                    try {
                        deletePhrases(toDeletePhrases);
                        insertPhrases(toInsertPhrases);
                        updatePhrases(toUpdatePhrases);
                    } catch (Exception e) {
                        ImeLog.error("ComPhraseManager", "saveComPhrases to db error", e);
                    }
                    // Integer division logs whole seconds, so 1999 ms logs 1.
                    ImeLog.info("ComPhraseManager", "插入数据costTime = " + (System.currentTimeMillis() - startTime) / 1000);
                });
                // Runs as soon as the task is handed to JoviExecutor, not from inside the task.
                UpdateTimeInfoHolder.update(UpdateType.COMMON_QUICK_PHRASE);
            }
        } else {
            // Reached for any HTTP code other than 200 or any nonzero body code, including the -1
            // used when code is missing.
            ImeLog.info("ComPhraseManager", "parseResponse failed code = " + code + ", response.code = " + responseCode);
        }
    }

    /**
     * Deletes in batches of 480; the entries built in parseResponse hold only an id.
     */
    public final void deletePhrases(List<WordEntry> toDeletePhrases) {
        ImeLog.info("ComPhraseManager", "deleteComphrases toDeletePhrases = " + toDeletePhrases.size());
        DaoHelper dbHelper = DaoHelper.getInstance(KeyboardApp.getInstance());
        List<WordEntry> list = new ArrayList<>();
        for (WordEntry entry : toDeletePhrases) {
            list.add(entry);
            if (list.size() >= 480) {
                dbHelper.deleteAll(dbHelper.daoSession.phraseDao, list);
                list.clear();
            }
        }
        if (list.size() > 0) {
            dbHelper.deleteAll(dbHelper.daoSession.phraseDao, list);
        }
    }

    /**
     * Applies the same title and type-2 filter that parseResponse uses to load a category's stored
     * phrases.
     */
    public List<WordEntry> queryPhrasesByTitle(String key) {
        return DaoHelper.getInstance(KeyboardApp.getInstance()).queryList(WordEntry.class,
                PhraseDao.Properties.Title.eq(key),
                PhraseDao.Properties.Type.eq(Integer.valueOf(2)));
    }
}
