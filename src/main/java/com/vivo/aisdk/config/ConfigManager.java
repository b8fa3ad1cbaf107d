/*
 * Process-wide singleton holding SDK configuration read from a persistent store through SPUtils
 * when it is constructed. Getters return the in-memory values. Update methods set the field and
 * write it back under its key, which keeps the two in step. Request modes are stored as
 * "code:mode" pairs joined by ";", and the NLP order as items joined by ";". Both are parsed on
 * load and rebuilt as strings on update.
 */
package com.vivo.aisdk.config;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.SPUtils;
import com.vivo.aisdk.support.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {

    public static final int VersionCode = 2;

    public static final String TAG = "ConfigManager";

    public static final String SP_LANGUAGE_LIST = "aisdk_languageList";

    public static final String SP_UPLOAD_MODE = "aisdk_uploadMode";
    /**
     * 上次同步IR配置时间
     */
    public static final String SP_IR_CONFIG_SYNC_TIME = "aisdk_last_config_sync_time";
    /**
     * NMT配置同步的时间
     */
    public static final String SP_NMT_SYNC_TIME = "aisdk_nmtConfigSyncTime";
    /**
     * NMT配置同步的时间频率
     */
    public static final String SP_NMT_SYNC_INTERVAL = "aisdk_nmtConfigSyncInterval";

    /**
     * Default request modes used when nothing is stored, as task:mode pairs. For example, "7:4"
     * maps task 7 to mode 4.
     */
    public static final String SP_DV_REQUESTMODE = "1:1;3:1;4:1;5:1;6:1;7:4;8:4;9:4;12:1;13:4;14:1;15:1;16:1;17:1;18:1";

    /**
     * Default NLP order, kept as strings in list order after splitting on ";".
     */
    public static final String SP_DV_NLPORDER = "0;24;27;10;11;3;16;15;19;17;18;22;2;21;20;23;1";

    public static final String SP_CLASSES_REQUESTMODE = "aisdk_classes_requestMode";

    public static final String SP_NLP_ORDER = "aisdk_nlp_order";

    public static final String SP_DOCUMENT_CONFIDENCE = "aisdk_document_confidence";
    /**
     * 默认同步时间 3天
     */
    public static final long DEFAULT_QUERY_INTERVAL = 259200000L;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile ConfigManager sInstance;

    public long irConfigSyncTime;

    public double documentConfidence;

    public String olAvailableLanguage;

    public long nmtConfigSyncTime;

    public long nmtConfigSyncInterval;

    public Map<Integer, Integer> requestModesMap; // 任务类型与调用方式集合

    public int uploadMode;

    public List<String> nlpOrderList;

    public ConfigManager() {
        // A value of -1 means no sync time has been stored yet.
        irConfigSyncTime = SPUtils.readSp(SP_IR_CONFIG_SYNC_TIME, (long) -1);
        // Confidence is stored as text; a non-numeric stored value makes Double.valueOf throw out
        // of the constructor.
        documentConfidence = Double.valueOf(SPUtils.readSp(SP_DOCUMENT_CONFIDENCE, "0.5"));

        nmtConfigSyncInterval = SPUtils.readSp(SP_NMT_SYNC_INTERVAL, DEFAULT_QUERY_INTERVAL);
        nmtConfigSyncTime = SPUtils.readSp(SP_NMT_SYNC_TIME, (long) -1);
        olAvailableLanguage = SPUtils.readSp(SP_LANGUAGE_LIST, "[]");

        String classesRequestModes = SPUtils.readSp(SP_CLASSES_REQUESTMODE, SP_DV_REQUESTMODE);
        // A stored empty string skips parsing, and the map then falls back below to an empty map
        // rather than to the defaults.
        if (!TextUtils.isEmpty(classesRequestModes)) {
            requestModesMap = parseClassesRequestMode(classesRequestModes);
        }

        if (requestModesMap == null) {
            requestModesMap = new HashMap<>();
        }
        // Upload mode is stored as text and parsed here; a non-numeric value throws.
        uploadMode = Integer.valueOf(SPUtils.readSp(SP_UPLOAD_MODE, "0"));
        String nlpOrderString = SPUtils.readSp(SP_NLP_ORDER, SP_DV_NLPORDER);
        nlpOrderList = parseNlpOrder(nlpOrderString);
    }

    /**
     * The first check avoids the lock once an instance exists; the second stops two threads that
     * both saw null from each building one.
     */
    public static ConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Entries without exactly one colon, such as "5", are skipped. A non-numeric part stops the
     * whole loop but keeps the pairs parsed before it: "1:1;x:2;3:1" gives {1=1}.
     */
    private Map<Integer, Integer> parseClassesRequestMode(String requestModes) {
        Map<Integer, Integer> tempMap = new HashMap<>();
        try {
            String[] modes = requestModes.split(";");
            for (String mode : modes) {
                String[] tuples = mode.split(":");
                if (tuples.length == 2) {
                    tempMap.put(Integer.valueOf(tuples[0]), Integer.valueOf(tuples[1]));
                }
            }
        } catch (NumberFormatException exception) {
            LogUtils.d(TAG, "parse ERROR!! " + exception);
        }
        return tempMap;
    }

    /**
     * For example, "0;24;27" becomes ["0","24","27"]. split drops trailing empty items but keeps
     * inner ones, so "0;;1" gives ["0","","1"].
     */
    private List<String> parseNlpOrder(String orderString) {
        List<String> orderList = new ArrayList<>();
        if (TextUtils.isEmpty(orderString)) {
            return orderList;
        }
        orderList.addAll(Arrays.asList(orderString.split(";")));
        return orderList;
    }

    public long getIrConfigSyncTime() {
        return irConfigSyncTime;
    }

    /**
     * Stamps the current wall-clock time in milliseconds and stores it under the IR sync key.
     */
    public void updateIRConfigSyncTime() {
        irConfigSyncTime = System.currentTimeMillis();
        SPUtils.writeSp(SP_IR_CONFIG_SYNC_TIME, irConfigSyncTime);
    }

    public double getDocumentConfidence() {
        return documentConfidence;
    }

    public void updateDocumentConfidence(double documentConfidence) {
        this.documentConfidence = documentConfidence;
        // Written as a string to match how the constructor reads it back.
        SPUtils.writeSp(SP_DOCUMENT_CONFIDENCE, String.valueOf(documentConfidence));
    }

    public String getOLAvailableLanguage() {
        return olAvailableLanguage;
    }

    public void updateOLAvailableLanguage(String olAvailableLanguage) {
        // TextUtils.equals accepts nulls, so an unchanged value, even null, is not rewritten.
        if (TextUtils.equals(this.olAvailableLanguage, olAvailableLanguage)) {
            LogUtils.d(TAG, "new langs is equals than old one, return");
            return;
        }
        this.olAvailableLanguage = olAvailableLanguage;
        SPUtils.writeSp(SP_LANGUAGE_LIST, olAvailableLanguage);
    }

    public long getNmtConfigSyncTime() {
        return nmtConfigSyncTime;
    }

    public void updateNmtConfigSyncTime() {
        nmtConfigSyncTime = System.currentTimeMillis();
        SPUtils.writeSp(SP_NMT_SYNC_TIME, nmtConfigSyncTime);
    }

    public long getNmtConfigSyncInterval() {
        return nmtConfigSyncInterval;
    }

    public void updateNmtConfigSyncInterval(long nmtConfigSyncInterval) {
        // Any interval that Utils.isQueryIntervalValid rejects is replaced by the 3-day default
        // (259200000 ms) before it is saved.
        if (!Utils.isQueryIntervalValid(nmtConfigSyncInterval)) {
            nmtConfigSyncInterval = DEFAULT_QUERY_INTERVAL;
        }
        this.nmtConfigSyncInterval = nmtConfigSyncInterval;
        SPUtils.writeSp(SP_NMT_SYNC_INTERVAL, nmtConfigSyncInterval);
    }

    /**
     * Returns the live map, so callers' changes alter this configuration without being persisted.
     */
    public Map<Integer, Integer> getRequestModesMap() {
        return requestModesMap;
    }

    /**
     * Merges rather than replaces: incoming codes overwrite existing ones and other codes are
     * kept, then the whole map is saved. For example, {1=1,7=4} merged with {7=1} holds {1=1,7=1},
     * and the pair order in the stored string follows HashMap iteration.
     */
    public void updateRequestModesMap(Map<Integer, Integer> requestModesMap) {
        if (requestModesMap == null || requestModesMap.size() == 0) {
            return;
        }
        for (Integer code : requestModesMap.keySet()) {
            this.requestModesMap.put(code, requestModesMap.get(code));
        }
        StringBuilder builder = new StringBuilder();
        for (Integer code : this.requestModesMap.keySet()) {
            builder.append(code).append(":").append(this.requestModesMap.get(code)).append(";");
        }
        if (builder.length() != 0) {
            // Drops the trailing ";" left by the loop.
            builder.delete(builder.length() - 1, builder.length());
        }
        SPUtils.writeSp(SP_CLASSES_REQUESTMODE, builder.toString());
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public void updateUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
        SPUtils.writeSp(SP_UPLOAD_MODE, String.valueOf(this.uploadMode));
    }

    public List<String> getOrderList() {
        return nlpOrderList;
    }

    /**
     * An empty or null string parses to an empty list and is ignored, so the previous order stays.
     */
    public void updateNlpOrder(String orderListString) {
        List<String> tempList = parseNlpOrder(orderListString);
        if (tempList.size() == 0) {
            return;
        }
        this.nlpOrderList = tempList;
        StringBuilder builder = new StringBuilder();
        for (String str : this.nlpOrderList) {
            builder.append(str).append(";");
        }
        if (builder.length() != 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        SPUtils.writeSp(SP_NLP_ORDER, builder.toString());
    }

    public void updateNlpOrder(List<String> orderList) {
        if (orderList == null || orderList.size() == 0) {
            return;
        }
        // Keeps the caller's list itself, so later changes to it show through getOrderList but are
        // not saved.
        this.nlpOrderList = orderList;
        StringBuilder builder = new StringBuilder();
        for (String str : this.nlpOrderList) {
            builder.append(str).append(";");
        }
        if (builder.length() != 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        SPUtils.writeSp(SP_NLP_ORDER, builder.toString());
    }
}
