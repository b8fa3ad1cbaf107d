package app.word.manager;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.util.TextUtil;
import app.util3.ImeLog;
import app.calendar.lunar.ImeUtils;
import app.engine.EngineResourceAdder;
import app.dict.download.DownloadFileManager;
import app.dict.download.DownloadObserver;
import app.summary.update.model.UpdateType;
import app.summary.update.model.UpdateTimeInfoHolder;
import app.http.portal.BaseRequestSender;
import app.wordfile.model.WordFileInfo;
import operation.word.request.SingleWordRequest;
import module.api.DownloadModule;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.operation.ModuleApp;
import com.vivo.ai.ime.operation.business_network.word.model.SingleWordFileInfo;
import com.vivo.ic.dm.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：单字管理器
 */

public class SingleWordManager extends BaseRequestSender implements SingleWordCategory {
    /**
     * Keyed by the fileUrl from the server response. onDownloadComplete looks entries up by the
     * download URI, so the two strings must match exactly. Entries are only added, never removed,
     * in this class.
     */
    public final Map<String, SingleWordFileInfo> singleWordFiles = new ArrayMap<>();

    public void requestSingleWord() {
        ImeLog.debug("SingleWordManager", "requestSingleWord begin...");
        // When conditions are not met, the request is dropped without a retry.
        if (ImeUtils.isDownloadDefaultConditionSatisfiedWithCore()) {
            SingleWordRequest singleWordRequest = new SingleWordRequest(ModuleApp.Companion.getApp(), category,
                    DownloadModule.WordListType.SINGLE_WORD);
            dispatchRequest(singleWordRequest, new SingleWordCallback(this, singleWordRequest));
        } else {
            ImeLog.debug("SingleWordManager", "requestSingleWord, condition satisfied failed");
        }
    }

    public void onDownloadComplete(DownloadModule.WordListType subType, DownloadInfo downloadInfo) {
        ImeLog.debug("SingleWordManager",
                " initCloudCiKu subType=" + subType + " downloadInfo=" + downloadInfo);
        // The load runs 10000 ms (10 s) later on the heavy-work handler, the same handler that
        // fills singleWordFiles.
        ImeUtils.getHeavyWorkHandler().postDelayed(() -> {
            // Compares toString with name(), so this only matches while the enum keeps the default
            // toString.
            if (subType == null || !subType.toString().equals(DownloadModule.WordListType.SINGLE_WORD.name())) {
                return;
            }
            if (downloadInfo == null) {
                return;
            }
            ImeLog.debug("SingleWordManager",
                    "really loadSingleWord begin... " + "subType=" + subType + " fileName=" + downloadInfo.getFileName());
            String originFileName = downloadInfo.getFileName();
            // The downloaded file name must contain the subtype name, for example "SINGLE_WORD",
            // and ".zip".
            if (TextUtils.isEmpty(originFileName) || !originFileName.contains(subType.name())) {
                return;
            }
            File file = new File(originFileName);
            String parentPath = file.getParent();
            String descDir = parentPath + "/";
            ImeLog.debug("SingleWordManager", "originFileName=" + originFileName + " descDir=" + descDir);
            if (!originFileName.contains(".zip")) {
                return;
            }
            // Only the first extracted entry is decrypted and loaded.
            ArrayList<String> unZipFileNames = ImeUtils.unzipFiles(file, descDir);
            boolean isSucceed = false;
            if (unZipFileNames.size() <= 0) {
                return;
            }
            String unZipFileName = unZipFileNames.get(0);
            String outFileName;
            TextUtil.logDebugStrings("unZipFileName=", unZipFileName, "SingleWordManager");
            String key = downloadInfo.getUri();
            // An unknown URI stops the load here, leaving the archive and the extracted file on
            // disk.
            SingleWordFileInfo fileInfo = singleWordFiles.get(key);
            if (fileInfo == null) {
                return;
            }
            // The decrypted file is named after the expected MD5 in the same directory; for
            // example, descDir "/d/" and MD5 "ab12" give "/d/ab12".
            outFileName = TextUtil.newBuilder(descDir).append(fileInfo.fileMd5).toString();
            ImeLog.debug("SingleWordManager", "outFileName=" + outFileName);
            boolean decryptResult = ImeUtils.fileDecrypt(unZipFileName, outFileName);
            // If decryption fails, nothing is deleted and the update time is not recorded.
            if (decryptResult) {
                ArrayList<String> lists = new ArrayList<>();
                file = new File(outFileName);
                if (file.exists()) {
                    lists.add(outFileName);
                    isSucceed = EngineResourceAdder.addWordResource(WordInfo.WordSource.CHAR_PHONETIC_NOTATION, lists, null);
                }
                // The archive and the extracted file are removed even when the engine rejected the
                // resource. The decrypted file is kept in that case.
                ImeUtils.deleteFile(originFileName);
                ImeUtils.deleteFile(unZipFileName);
                if (isSucceed) {
                    ImeUtils.deleteFile(outFileName);
                    // The update time is recorded only after the engine accepted the resource.
                    UpdateTimeInfoHolder.update(UpdateType.SINGLE_WORD);
                }
            }
        }, 10000);
    }

    public final void parseSingleWordResponse(String subType, int code, String content, SingleWordRequest request) {
        ImeLog.debug("SingleWordManager",
                "parseSingleWordAndProcessDownload subType=" + subType + " code=" + code + " content=" + content);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Gson gson = new Gson();
        JsonObject jsonObject = null;
        try {
            jsonObject = gson.fromJson(content, JsonObject.class);
        } catch (Exception exception) {
            TextUtil.logError("parseSingleWordAndProcessDownload, exception=", exception, "SingleWordManager");
        }
        if (jsonObject == null) {
            return;
        }
        ImeLog.debug("SingleWordManager",
                "parseSingleWordAndProcessDownload jsonObject=" + jsonObject.toString());

        Map<String, String> logInfos = new HashMap<>();
        logInfos.put("session_id", request.getSessionId());
        String msgStr = null;
        int codeTmp = -1;
        if (jsonObject.has("code")) {
            codeTmp = jsonObject.get("code").getAsInt();
        }
        if (jsonObject.has("msg") && !jsonObject.get("msg").isJsonNull()) {
            msgStr = jsonObject.get("msg").getAsString();
        }
        // Both checks must pass: HTTP status 200 and a body "code" of 0. A missing body code stays
        // at -1 and fails.
        if (200 != code) {
            ImeLog.warn("SingleWordManager", "parseSingleWordAndProcessDownload failed: content=" + content);
            logInfos.put("code", String.valueOf(codeTmp));
            logInfos.put("msg", msgStr);
            return;
        }
        if (codeTmp != 0) {
            ImeLog.warn("SingleWordManager", "parseSingleWordAndProcessDownload failed: content=" + content);
            logInfos.put("code", String.valueOf(codeTmp));
            logInfos.put("msg", msgStr);
            return;
        }
        // "data" must be a JSON array; a missing key, an object or null counts as failure.
        if (!jsonObject.has("data") || !jsonObject.get("data").isJsonArray()) {
            ImeLog.warn("SingleWordManager", "parseSingleWordAndProcessDownload failed for data: content=" + content);
            logInfos.put("code", String.valueOf(codeTmp));
            logInfos.put("msg", msgStr);
            return;
        }
        List<SingleWordFileInfo> fileInfos = new ArrayList<>();
        JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            SingleWordFileInfo fileInfo = new SingleWordFileInfo();
            // Non-object entries are skipped. Missing fields keep their SingleWordFileInfo
            // defaults.
            if (!jsonArray.get(i).isJsonObject()) {
                continue;
            }
            JsonObject fileInfoJson = jsonArray.get(i).getAsJsonObject();
            if (fileInfoJson.has("fileUrl")) {
                fileInfo.fileUrl = fileInfoJson.get("fileUrl").getAsString();
            }
            if (fileInfoJson.has("fileMD5")) {
                fileInfo.fileMd5 = fileInfoJson.get("fileMD5").getAsString();
            }
            if (fileInfoJson.has("fileSize")) {
                fileInfo.fileSize = fileInfoJson.get("fileSize").getAsLong();
            }
            ImeLog.debug("SingleWordManager",
                    "parseSingleWordAndProcessDownload, tmpFileInfo=" + "{fileUrl='" + fileInfo.fileUrl + '\'' + ", "
                            + "fileSize=" + fileInfo.fileSize + ", " + "fileMd5=" + fileInfo.fileMd5 + '}');
            fileInfos.add(fileInfo);

            // A later entry with the same fileUrl replaces the earlier one in the map, but both
            // stay in fileInfos and are both downloaded.
            this.singleWordFiles.put(fileInfo.fileUrl, fileInfo);
        }
        // An empty array still counts as success: the update time is recorded and nothing is
        // downloaded.
        if (fileInfos.size() > 0) {
            List<WordFileInfo> wordFileInfos = new ArrayList<>();
            for (int i = 0; i < fileInfos.size(); i++) {
                SingleWordFileInfo fileInfo = fileInfos.get(i);
                WordFileInfo wordFileInfo = new WordFileInfo();
                wordFileInfo.fileMd5 = fileInfo.fileMd5;
                wordFileInfo.url = fileInfo.fileUrl;
                wordFileInfos.add(wordFileInfo);
                ImeLog.debug("SingleWordManager",
                        "parseSingleWordAndProcessDownload, md5=" + fileInfo.fileMd5 + " addr=" + fileInfo.fileUrl);
            }
            logInfos.put("fileNum", String.valueOf(fileInfos.size()));

            if (wordFileInfos.size() > 0) {
                DownloadObserver downloadObserver = ImeUtils.getDownloadFileService();
                ((DownloadFileManager) downloadObserver).downloadFileList(wordFileInfos, SingleWordCategory.category,
                        subType, null);
            }
        } else {
            UpdateTimeInfoHolder.update(UpdateType.SINGLE_WORD);
        }
    }

    /**
     * Static entry point used by the callback lambda to run parsing on the heavy-work handler.
     */
    public static void processSingleWordResponse(final SingleWordManager manager, final String subType, int code,
            String content, final SingleWordRequest request) {
        manager.parseSingleWordResponse(subType, code, content, request);
    }
}
