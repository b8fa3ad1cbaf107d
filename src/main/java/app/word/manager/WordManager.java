/*
 * Fetches operation word lists from the server, loads their downloaded files into the input
 * engine, and feeds locally gathered words into the same engine: system settings words, installed
 * app names, contacts and decrypted message contacts. The request methods build a WordRequest or
 * LbsRequest and dispatch it with a callback object that carries the subtype and the request.
 * handleWordResponse and parseLbsResponse parse response bodies, record server update info or LBS
 * file info in the public maps, and pass the file list to the download service. downloadCiKu
 * unzips, decrypts and loads LBS files, and hands every other list type to loadWord, which sends
 * paths not yet loaded to the engine. Static flags, reset through the handler, mark whether a
 * contact or app word load is pending, and most engine work runs on the heavy-work handler.
 */
package app.word.manager;

import app.core.loader.VivoCoreEngine;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.util.TextUtil;
import app.ime.base.KeyboardApp;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import module.api.DownloadModule.WordListType;
import app.wordfile.model.WordFileInfo;
import app.ime.location.JoviLocationManager;
import app.ime.location.JoviLocationManager.CityInfo;
import app.ime.permission.PermissionManager;
import app.ime.setting.ImeSettingLocator;
import app.http.portal.BaseRequestSender;
import app.lexicon.request.LexiconApi;
import operation.word.request.LbsRequest;
import operation.word.request.WordRequest;
import operation.word.request.WordSourceLoader;
import app.calendar.lunar.ImeUtils;
import ime.net.http.AmountType;
import ime.net.http.CityType;
import ime.contacts.ContactsDataSource;
import app.dict.download.DownloadFileManager;
import app.summary.update.model.UpdateTimeInfoHolder;
import app.engine.EngineResourceAdder;
import app.ime.settings.SettingsServiceImpl;
import app.util3.ImeLog;
import app.util3.SystemUtils;

import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.module.api.core.model.ContactInfo;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.module.api.core.model.WordInfo.WordOperation;
import com.vivo.ai.ime.module.api.core.model.WordInfo.WordSource;
import com.vivo.ai.ime.operation.ModuleApp;
import com.vivo.ai.ime.operation.business_network.word.model.FileInfoVoList;
import com.vivo.ai.ime.operation.business_network.word.model.LbsFileInfo;
import com.vivo.ai.ime.operation.business_network.word.model.ServerUpdateInfo;
import com.vivo.ai.ime.operation.vcontacts.ContactsContentProvider;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.ic.dm.DownloadInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordManager extends BaseRequestSender implements WordCategory {
    /**
     * The three what codes are handled by MessageHandler; each resets the matching pending state
     * after a successful load.
     */
    private static final int MSG_CONTACT_RELOAD = 0;
    private static final int MSG_LEXICON_RELOAD = 1;
    private static final int MSG_VCONTACT_RELOAD = 2;
    /**
     * Keyed by a downloaded file's hint path, with the list subtype name as the value; loadWord
     * skips any hint already here, so a file is sent to the engine at most once per instance.
     */
    public final Map<String, String> ciKuCacheMap = new ArrayMap<>();
    /**
     * Keyed by subtype name and written by handleWordResponse when the server answers with code 0;
     * loadWord prefers this entry over a version read back from the engine.
     */
    public final Map<String, ServerUpdateInfo> serverUpdateInfoMap = new ArrayMap<>();
    /**
     * Keyed by file URL; downloadCiKu looks entries up by the download's URI to build the
     * decrypted file name.
     */
    public final Map<String, LbsFileInfo> lbsFileInfoMap = new ArrayMap<>();
    public final MessageHandler handler = new MessageHandler();
    /**
     * Set by requestLbs to the city that the last LBS request used, and reset to null at the start
     * of each call.
     */
    public CityInfo cachedLocation = null;
    /**
     * Stored by loadVContacts; the MSG_VCONTACT_RELOAD branch casts it to ContactsDataSource, so
     * it must be that type whenever that message is handled.
     */
    public static LexiconApi listener;

    /**
     * Despite its name, true marks a contact load as pending: loadContactWords runs only while it
     * is true, and a successful load sets it back to false.
     */
    public static boolean contactsLoaded;

    /**
     * Works the same way as contactsLoaded, for installed app names in loadApplicationWords.
     */
    public static boolean lexiconLoaded;

    private static class MessageHandler extends Handler {
        // WordManager may first be made on a loader thread without a Looper.
        MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Callers in this class call handleMessage directly rather than sending the message,
            // so this switch runs on the calling thread.
            switch (msg.what) {
                case MSG_CONTACT_RELOAD:
                    contactsLoaded = false;
                    break;
                case MSG_LEXICON_RELOAD:
                    lexiconLoaded = false;
                    break;
                case MSG_VCONTACT_RELOAD:
                    if (listener != null) {
                        // Clearing the provider's cached contact names and zeroing its write count
                        // drops the plaintext list once the engine holds the words.
                        ContactsDataSource dataSource = (ContactsDataSource) listener;
                        ContactsContentProvider.getContactNames(dataSource.provider).clear();
                        dataSource.provider.writeCount = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns the message-contact word source on or off in the engine; if the engine action is not
     * yet available, the call does nothing.
     */
    public void setVContactEnabled(boolean enable){
        ResultListener engineAction = PinyinController.getInstance().getAction();
        if (engineAction != null) {
            ((VivoCoreEngine) engineAction).setWordSwitch(WordSource.V_MESSAGE_CONTACT.ordinal(),enable);
        }
    }

    /**
     * Reads system settings words on the heavy-work thread and adds them to the engine under the
     * SYSTEM source, clearing the local list only when the engine reports success. With no
     * application instance there is no context, so it returns at once.
     */
    public void loadSystemWords() {
        Application app = KeyboardApp.getInstance();
        if (app == null) {
            return;
        }
        Context context = app.getApplicationContext();
        ImeUtils.getHeavyWorkHandler().post(() -> {
            ArrayList<String> systemSettingsWords = WordSourceLoader.loadSystemSettingsWords(context);
            ResultListener action = PinyinController.getInstance().getAction();
            if (action != null) {
                boolean add = ((VivoCoreEngine) action).operateWordInfoList(ImeUtils.toWordInfos(systemSettingsWords, WordSource.SYSTEM.ordinal()), WordSource.SYSTEM.ordinal(), WordOperation.ADD.ordinal());
                if(add){
                    systemSettingsWords.clear();
                }
            }
        });
    }

    /**
     * Each request method pairs a download list type with the engine word source whose version is
     * sent. Hot and new words use the hot/new download condition; the other lists use the default
     * condition with core.
     */
    public void requestAssociateBlackList() {
        this.requestWord(ImeUtils.isDownloadDefaultConditionSatisfiedWithCore(), WordListType.ASSOCIATE_BLACK, WordSource.RECOMMEND_BLACK_LIST);
    }

    public void requestBlackList() {
        this.requestWord(ImeUtils.isDownloadDefaultConditionSatisfiedWithCore(), WordListType.BLACK, WordSource.BLACK_LIST);
    }

    public void requestConfusionDownload() {
        this.requestWord(ImeUtils.isDownloadDefaultConditionSatisfiedWithCore(), WordListType.CONFUSION, WordSource.CONFUSE_DOWNLOAD);
    }

    public void requestHotWords() {
        this.requestWord(ImeUtils.isDownloadHotNewConditionSatisfied(), WordListType.HOT, WordSource.TREADING);
    }

    public void requestNewWords() {
        this.requestWord(ImeUtils.isDownloadHotNewConditionSatisfied(), WordListType.NEW, WordSource.NEW);
    }

    public void requestTraditionalRectify() {
        this.requestWord(ImeUtils.isDownloadDefaultConditionSatisfiedWithCore(), WordListType.TRADITIONAL_RECTIFY, WordSource.TRADITIONAL_DOWNLOAD);
    }

    public void requestWhiteList() {
        this.requestWord(ImeUtils.isDownloadDefaultConditionSatisfiedWithCore(), WordListType.WHITE, WordSource.WHITE_LIST);
    }

    /**
     * Runs ten seconds after the call on the heavy-work thread. For the two LBS types it loads the
     * file only when the download's second extra value equals the subtype name and the file name
     * contains that name; an LBS download that fails the first check, and every other type, go to
     * loadWord instead. A null subtype returns at once.
     */
    public void downloadCiKu(WordListType subType, DownloadInfo downloadInfo) {
        if (subType == null) {
            return;
        }
        ImeUtils.getHeavyWorkHandler().postDelayed(() -> {
            ImeLog.d("WordManager", "initCloudCiKu subType=" + subType + " downloadInfo=" + downloadInfo);
            if (subType.toString().equals(WordListType.LBS_LONG.name()) || subType.toString().equals(WordListType.LBS_REALTIME.name())) {
                if (downloadInfo != null && subType.toString().equals(downloadInfo.getAppExtraTwo())) {
                    ImeLog.d("WordManager", "really loadLbs begin... subType=" + subType + " fileName=" + downloadInfo.getFileName());
                    String originFileName = downloadInfo.getFileName();
                    if (!TextUtils.isEmpty(originFileName) && originFileName.contains(subType.name())) {
                        File originFile = new File(originFileName);
                        // Files are unzipped into the download's own folder, and the decrypted
                        // output is written there too.
                        String descDirPathForUnZip = originFile.getParent() + "/";
                        ImeLog.d("WordManager", "originFileName=" + originFileName + " descDir=" + descDirPathForUnZip);
                        if (originFileName.contains(".zip")) {
                            boolean isSuccess;
                            ArrayList<String> unZipFiles = ImeUtils.unzipFiles(originFile, descDirPathForUnZip);
                            // Only the first unzipped file is used; an archive that yields nothing
                            // stops the process here, and the zip is left in place.
                            isSuccess = unZipFiles.size() > 0;
                            if (isSuccess) {
                                String unZipFileName = unZipFiles.get(0);
                                TextUtil.logDebug("unZipFileName=", unZipFileName, "WordManager");
                                // Without the info that parseLbsResponse stored for this URI there
                                // is no name for the output file, so nothing is decrypted or
                                // deleted.
                                LbsFileInfo lbsFileInfo = this.lbsFileInfoMap.get(downloadInfo.getUri());
                                if (lbsFileInfo != null) {
                                    // The output name joins location, type and MD5 with
                                    // underscores, so location "A", type 1 and MD5 "f0" give the
                                    // folder path followed by A_1_f0.
                                    String outFileName = TextUtil.newBuilder(descDirPathForUnZip).append(lbsFileInfo.location).append("_").append(lbsFileInfo.type).append("_").append(lbsFileInfo.fileMd5).toString();
                                    ImeLog.d("WordManager", "outFileName=" + outFileName);
                                    isSuccess = ImeUtils.fileDecrypt(unZipFileName, outFileName);
                                    if (isSuccess) {
                                        ArrayList<String> outFiles = new ArrayList<>();
                                        File fileOut = new File(outFileName);
                                        boolean engineResult = false;
                                        if (fileOut.exists()) {
                                            outFiles.add(outFileName);
                                            //调用引擎接口加载资源文件
                                            engineResult = EngineResourceAdder.addWordResource(WordSource.LBS, outFiles, null);

                                        }
                                        // Once decryption succeeds the zip and unzipped files are
                                        // always deleted; the decrypted file is kept unless the
                                        // engine accepted it.
                                        ImeUtils.deleteFile(originFileName);
                                        ImeUtils.deleteFile(unZipFileName);
                                        if (engineResult) {
                                            ImeUtils.deleteFile(outFileName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    loadWord(subType);
                }
            } else {
                loadWord(subType);
            }
        }, 10000L);
    }

    public void requestLongLbs(String cityName) {
        this.requestLbs(cityName, WordListType.LBS_LONG, CityType.CITY_LONG);
    }

    /**
     * Adds installed app names to the engine under the APPLICATION source, but only while the
     * screen is on and a load is pending. forceLoad marks a load as pending first, so a forced
     * call still does nothing with the screen off and leaves the flag set for a later call.
     */
    public void loadApplicationWords(boolean forceLoad) {
        Application app = KeyboardApp.getInstance();
        if (app == null) {
            return;
        }
        Context context = app.getApplicationContext();
        if (forceLoad) {
            lexiconLoaded = true;
        }
        if (!SystemUtils.isScreenOn(context) || !lexiconLoaded) {
            return;
        }
        ImeUtils.getHeavyWorkHandler().post(() -> {
            ArrayList<String> appNames = WordSourceLoader.loadInstalledAppNames(context);
            if (appNames.size() > 0) {
                ResultListener action = PinyinController.getInstance().getAction();
                if (action != null) {
                    boolean add = ((VivoCoreEngine) action).operateWordInfoList(ImeUtils.toWordInfos(appNames, WordSource.APPLICATION.ordinal()), WordSource.APPLICATION.ordinal(), WordOperation.ADD.ordinal());
                    if(add){
                        // A successful add clears the pending flag, so a later non-forced call
                        // does not read the app list again until something sets the flag back to
                        // true.
                        Message msgReLoad = Message.obtain();
                        msgReLoad.what = MSG_LEXICON_RELOAD;
                        handler.handleMessage(msgReLoad);
                        appNames.clear();
                    }
                }
            }
        });
    }

    /**
     * Decrypts each message contact and adds the non-empty results to the engine under the
     * V_MESSAGE_CONTACT source. The datasource is stored before any check, even when the secret is
     * empty and nothing is loaded.
     */
    public void loadVContacts(ArrayList<String> v_contacts, String securRaw, LexiconApi datasource) {
        listener = datasource;
        ImeUtils.getHeavyWorkHandler().post(() -> {
            if (TextUtils.isEmpty(securRaw)) {
                return;
            }
            // The secret must split on "||" into at least two parts; the first two are passed to
            // the AES-CBC decrypt with each contact, and any further parts are ignored. With fewer
            // parts nothing is loaded, not even an empty list.
            String[] securSplit = securRaw.split("\\|\\|");
            if (securSplit == null || securSplit.length < 2) {
                securSplit = null;
            }
            ArrayList<WordInfo> wordInfoArrayList = new ArrayList<>();
            if (securSplit != null && securSplit.length >= 2) {
                ResultListener action = PinyinController.getInstance().getAction();
                if (action != null) {
                    ImeLog.d("wordManager", TextUtil.newBuilder("initVContacts v_contacts ").append(v_contacts.size()).toString());
                    for (String vcontact : v_contacts) {
                        // The lock is on this WordManager, so decryption steps from concurrent
                        // loadVContacts tasks do not interleave.
                        synchronized (this) {
                            String decryptContact =  ImeUtils.aesCbcDecrypt(securSplit[0],securSplit[1],vcontact);
                            if (!TextUtils.isEmpty(decryptContact)) {
                                WordInfo wordInfo = new WordInfo();
                                wordInfo.setFamiliarWord(decryptContact);
                                wordInfo.source = WordSource.V_MESSAGE_CONTACT.ordinal();
                                wordInfoArrayList.add(wordInfo);
                            }
                        }
                    }
                    boolean v_add_result = ((VivoCoreEngine) action).operateWordInfoList(wordInfoArrayList, WordSource.V_MESSAGE_CONTACT.ordinal(), WordOperation.ADD.ordinal());
                    TextUtil.logBool("initVContacts ", v_add_result, "wordManager");
                    // On success the provider's cached names are cleared through the handler and
                    // the caller's encrypted list is emptied as well.
                    if(v_add_result){
                        Message msgVContactsReload = Message.obtain();
                        msgVContactsReload.what = MSG_VCONTACT_RELOAD;
                        handler.handleMessage(msgVContactsReload);
                        v_contacts.clear();
                    }
                }
            }
        });
    }

    public void requestRealtimeLbs(String cityName) {
        this.requestLbs(cityName, WordListType.LBS_REALTIME, CityType.CITY_REALTIME);
    }

    /**
     * Contact loading needs contacts permission, the contacts lexicon setting, the screen on and a
     * pending load. When permission is not ready the flag is set to true and the method returns,
     * so the first call after permission is granted loads the contacts.
     */
    public void loadContactWords(boolean forceLoad) {
        Application app = KeyboardApp.getInstance();
        if (app == null) {
            return;
        }
        Context context = app.getApplicationContext();
        if (!PermissionManager.Holder.INSTANCE.isContactsReady()) {
            contactsLoaded = true;
            return;
        }
        // The engine's contact switch follows the setting on every call that gets past the
        // permission check, even when the load itself is later skipped.
        boolean needLoadContacts = ((SettingsServiceImpl) ImeSettingLocator.instance.getService()).getBooleanSetting("contactsLexiconSwitch");
        ResultListener action = PinyinController.getInstance().getAction();
        TextUtil.logBool("needLoadContacts ", needLoadContacts, "wordManager");
        if (action != null) {
            int word = WordSource.CONTACT.ordinal();
            ((VivoCoreEngine) action).setWordSwitch(word, needLoadContacts);
        }
        if (forceLoad) {
            contactsLoaded = true;
        }
        if (!needLoadContacts || !SystemUtils.isScreenOn(context) || !contactsLoaded) {
            return;
        }
        ImeUtils.getHeavyWorkHandler().post(() -> {
            ArrayList<ContactInfo> contactInfoList = WordSourceLoader.loadContactInfos(context);
            ImeLog.d("wordManager", TextUtil.newBuilder("contactWords ").append(contactInfoList.size()).toString());
            if (action != null) {
                VivoCoreEngine engineAction = (VivoCoreEngine) action;
                // Contacts go through CommonCore.addContact rather than the engine action's word
                // list call; the engine action is only checked for null.
                boolean contact_add_result = CommonCore.getInstance().addContact(contactInfoList);
                TextUtil.logBool("initContactsWord ", contact_add_result, "wordManager");
                if (contact_add_result) {
                    contactInfoList.clear();
                    Message msgContactsReload = Message.obtain();
                    msgContactsReload.what = MSG_CONTACT_RELOAD;
                    handler.handleMessage(msgContactsReload);
                }
            }
        });
    }

    /**
     * Sends the word list request only when the caller's condition holds, carrying the engine's
     * current version for the source. The Boolean is unboxed, so a null condition throws
     * NullPointerException.
     */
    public final void requestWord(Boolean conditionSatisfied, WordListType subType, WordSource source) {
        if (conditionSatisfied) {
            WordRequest wordRequest = new WordRequest(WordCategory.category, subType);
            wordRequest.setType(subType.ordinal());
            wordRequest.setVersionCode(getVersionCode(source.ordinal()));
            wordRequest.setRequestTime(System.currentTimeMillis());
            dispatchRequest(wordRequest, new WordRequestCallback(this, subType, wordRequest));
        } else {
            TextUtil.logDebug("requestWord condition satisfied failed: subType=", subType, "WordManager");
        }
    }

    /**
     * Returns the engine's version for an operation word source, or 0 when the engine action is
     * missing, the engine pointer is invalid, or the text is not an integer. For example "15"
     * gives 15, while the empty string used for an invalid pointer throws inside parseInt and
     * leaves 0.
     */
    public final int getVersionCode(int source) {
        ResultListener engineAction = PinyinController.getInstance().getAction();
        int versionInt = 0;
        if (engineAction != null) {
            VivoCoreEngine action = (VivoCoreEngine) engineAction;
            CommonCore core = CommonCore.getInstance();
            String versionStr;
            if (core.isEnginePtrValid()) {
                versionStr = core.engine_get_operation_words_version(core.mPtr, source);
            } else {
                versionStr = "";
            }
            ImeLog.d("WordManager", "getVersionCode for source=" + source + " version=" + versionStr);
            try {
                versionInt = Integer.parseInt(versionStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionInt;
    }

    /**
     * Parses a word list response. Statistics always get the session id and duration in
     * milliseconds, and on success also the version, full-amount flag and file count; otherwise
     * the server code and message. Any parse or type error is caught and printed, and no
     * statistics are sent in that case.
     */
    public final void handleWordResponse(String subType, String bodyString, WordRequest request) {
        if (TextUtils.isEmpty(bodyString)) {
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            JsonObject jsonObjectRawData = new Gson().fromJson(bodyString, JsonObject.class);
            if (jsonObjectRawData == null) {
                return;
            }
            map.put("session_id", request.getSessionId());
            map.put("dur", String.valueOf(System.currentTimeMillis() - request.getRequestTime()));
            int code = -1;
            int serverFullAmount = 0;
            int serverVersionCode = 0;
            int fileNum;
            List<FileInfoVoList> fieldDetailList = new ArrayList<>();
            String msg;
            if (jsonObjectRawData.has("code")) {
                code = jsonObjectRawData.get("code").getAsInt();
            }
            if (!jsonObjectRawData.has("msg") || jsonObjectRawData.get("msg").isJsonNull()) {
                msg = null;
            } else {
                msg = jsonObjectRawData.get("msg").getAsString();
            }
            if (jsonObjectRawData.has("data")) {
                JsonElement data = jsonObjectRawData.get("data");
                if (data instanceof JsonObject) {
                    JsonObject dataObject = data.getAsJsonObject();
                    if (dataObject.has("fullAmount")) {
                        serverFullAmount = dataObject.get("fullAmount").getAsInt();
                    }
                    if (dataObject.has("versionCode")) {
                        serverVersionCode = dataObject.get("versionCode").getAsInt();
                    }
                    if (dataObject.has("fileInfoVoList") && dataObject.get("fileInfoVoList").isJsonArray()) {
                        JsonArray jsonArray = dataObject.get("fileInfoVoList").getAsJsonArray();
                        // Entries that are not JSON objects still add an empty FileInfoVoList, so
                        // the file count sent to statistics includes them.
                        for (int x = 0; x < jsonArray.size(); ++x) {
                            FileInfoVoList fileInfoVoList = new FileInfoVoList();
                            if (jsonArray.get(x).isJsonObject()) {
                                JsonObject jsonObject = jsonArray.get(x).getAsJsonObject();
                                if (jsonObject.has("fileUrl")) {
                                    fileInfoVoList.fileUrl = jsonObject.get("fileUrl").getAsString();
                                }
                                if (jsonObject.has("fileMD5")) {
                                    fileInfoVoList.fileMd5 = jsonObject.get("fileMD5").getAsString();
                                }
                                if (jsonObject.has("fileSize")) {
                                    fileInfoVoList.fileSize = jsonObject.get("fileSize").getAsLong();
                                }
                            }
                            fieldDetailList.add(fileInfoVoList);
                        }
                    }
                }
            }

            // Only code 0 records the update info for the subtype, which loadWord later sends to
            // the engine with the files.
            if (code == 0) {
                ServerUpdateInfo serverUpdateInfo = new ServerUpdateInfo();
                serverUpdateInfo.serverFullAmount = serverFullAmount;
                serverUpdateInfo.serverVersionCode = serverVersionCode;
                this.serverUpdateInfoMap.put(subType, serverUpdateInfo);
                List<WordFileInfo> fileInfoList = new ArrayList<>();
                for (int x = 0; x < fieldDetailList.size(); ++x) {
                    FileInfoVoList fileInfoVoList = fieldDetailList.get(x);
                    WordFileInfo wordFileInfo = new WordFileInfo();
                    wordFileInfo.fileMd5 = fileInfoVoList.fileMd5;
                    wordFileInfo.url = fileInfoVoList.fileUrl;
                    fileInfoList.add(wordFileInfo);
                }
                map.put("versionCode", String.valueOf(serverVersionCode));
                map.put("fullAmount", String.valueOf(serverFullAmount));
                fileNum = fieldDetailList.size();
                map.put("fileNum", String.valueOf(fileNum));
                if (fileInfoList.size() > 0) {
                    // A full update clears the earlier download of this list before the files are
                    // requested.
                    if (serverFullAmount == AmountType.FULL_AMOUNT.ordinal()) {
                        ImeUtils.deleteDownloadPath(WordCategory.category.toString(), subType);
                    }
                    ((DownloadFileManager) ImeUtils.getDownloadFileService()).downloadFileList(fileInfoList, WordCategory.category, subType, null);
                } else {
                    // A success with no files only stamps this list's update time, since there is
                    // nothing to download.
                    UpdateTimeInfoHolder.update(ImeUtils.mapToWordType(ImeUtils.parseWordType(subType)));
                }
            } else {
                map.put("code", String.valueOf(code));
                map.put("msg", msg);
            }
            PluginAgent.aop("OperationWord", "handleResponseVcode", null, this, new Object[]{map});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends completed downloads of a list that are not yet loaded to the engine and reports the
     * result. It is synchronized so that two delayed downloadCiKu tasks cannot load the same path
     * twice.
     */
    public final synchronized void loadWord(WordListType subType) {
        List<DownloadInfo> downloadInfos = ImeUtils.queryCompletedDownloads(WordCategory.category.toString(), subType.toString());
        ArrayList<String> pathList = new ArrayList<>();
        if (downloadInfos != null) {
            for (DownloadInfo info : downloadInfos) {
                String tmpHint = info.getHint();
                // Downloads with a null hint, and hints already in the cache, are skipped;
                // duplicate hints in one query are added once.
                if (tmpHint != null && !this.ciKuCacheMap.containsKey(tmpHint)) {
                    if (!pathList.contains(tmpHint)) {
                        pathList.add(tmpHint);
                    }
                }
            }
        }
        if (pathList.size() == 0) {
            ImeLog.d("WordManager", "Not necessary to update kernel for " + subType.toString() + " and current mCiKuCacheMpa=" + this.ciKuCacheMap);
        } else {
            boolean isSuccess = false;
            WordSource source = null;
            // Only seven list types map to an engine source; the LBS types and any other type
            // leave source null, so the load is reported as failed and nothing is cached.
            switch (subType) {
                case BLACK:
                    source = WordSource.BLACK_LIST;
                    break;
                case WHITE:
                    source = WordSource.WHITE_LIST;
                    break;
                case HOT:
                    source = WordSource.TREADING;
                    break;
                case NEW:
                    source = WordSource.NEW;
                    break;
                case CONFUSION:
                    source = WordSource.CONFUSE_DOWNLOAD;
                    break;
                case ASSOCIATE_BLACK:
                    source = WordSource.RECOMMEND_BLACK_LIST;
                    break;
                case TRADITIONAL_RECTIFY:
                    source = WordSource.TRADITIONAL_DOWNLOAD;
                    break;
                default:
                    break;
            }
            if (source != null) {
                ServerUpdateInfo updateInfo = new ServerUpdateInfo();
                // When no server info is stored for this subtype, it is built from the engine's
                // version: 0 means the engine has no data yet, so the files are treated as a full
                // update, and any other version as an increment.
                if (this.serverUpdateInfoMap.containsKey(subType.toString())) {
                    updateInfo = this.serverUpdateInfoMap.get(subType.toString());
                } else {
                    int version = getVersionCode(source.ordinal());
                    if (version == 0) {
                        updateInfo.serverFullAmount = AmountType.FULL_AMOUNT.ordinal();
                    } else {
                        updateInfo.serverFullAmount = AmountType.ENCREASE_AMOUNT.ordinal();
                    }
                    updateInfo.serverVersionCode = version;
                }
                //调用引擎接口加载资源文件
                isSuccess = EngineResourceAdder.addWordResource(source, pathList, updateInfo);
            }
            ImeLog.d("WordManager", "loadWord subType=" + subType.toString() + " isSuccess=" + isSuccess + "\npastList=" + pathList);
            // Paths are cached only after the engine accepts them, so a failed load is tried again
            // on the next call with the same downloads.
            if (isSuccess) {
                UpdateTimeInfoHolder.update(ImeUtils.mapToWordType(subType));
                for (int x = 0; x < pathList.size(); ++x) {
                    String tmpHint = pathList.get(x);
                    this.ciKuCacheMap.put(tmpHint, subType.toString());
                }
            }

            Map<String, String> maps = new HashMap<>();
            maps.put("type", String.valueOf(subType.ordinal()));
            maps.put("op_result", isSuccess ? "1" : "0");
            PluginAgent.aop("OperationWord", "processVcodeLoadResult", null, this, new Object[]{maps});
        }
    }

    /**
     * Builds an LBS request for the given city, or for the cached user city when the name is
     * empty, and records that city in cachedLocation. The request is dropped when the location is
     * empty, equals "emp", or has code -1, which is checked after cachedLocation is set.
     */
    public final void requestLbs(String cityName, WordListType subType, CityType cityType) {
        this.cachedLocation = null;
        if (ImeUtils.isDownloadDefaultConditionSatisfiedWithCore()) {
            LbsRequest lbsRequest = new LbsRequest(ModuleApp.Companion.getApp(), WordCategory.category, subType);
            lbsRequest.setCityType(cityType.ordinal());
            if (TextUtils.isEmpty(cityName)) {
                CityInfo userCity = JoviLocationManager.getInstance().getCachedCity();
                if (userCity != null) {
                    lbsRequest.setLocation(userCity.name);
                    lbsRequest.setLocationCode(userCity.code);
                    this.cachedLocation = new CityInfo(userCity.name, userCity.code);
                }
            } else {
                lbsRequest.setLocation(cityName);
                int targetCode = JoviLocationManager.queryCityCode(ModuleApp.Companion.getApp(), cityName);
                lbsRequest.setLocationCode(targetCode);
                this.cachedLocation = new CityInfo(cityName, targetCode);
            }
            if (TextUtils.isEmpty(lbsRequest.getLocation()) || "emp".equals(lbsRequest.getLocation()) || lbsRequest.getLocationCode() == -1) {
                TextUtil.logDebug("requestLbs city is empty: subType=", subType, "WordManager");
                return;
            }
            dispatchRequest(lbsRequest, new LbsRequestCallback(this, subType, lbsRequest));
        } else {
            TextUtil.logDebug("requestLbs condition satisfied failed: subType=", subType, "WordManager");
        }
    }

    public final void parseLbsResponse(String subType, int code, String body, LbsRequest request) {
        ImeLog.d("WordManager", "parseLbsAndProcessDownload subType=" + subType + " code=" + code + " content=" + body);
        if (TextUtils.isEmpty(body)) {
            return;
        }
        JsonObject jsonObjectRawData = null;
        try {
            jsonObjectRawData = new Gson().fromJson(body, JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObjectRawData == null) {
            return;
        }
        int innerCode = -1;
        String msg = null;
        Map<String, String> map = new HashMap<>();
        map.put("session_id", request.getSessionId());
        if (jsonObjectRawData.has("code")) {
            innerCode = jsonObjectRawData.get("code").getAsInt();
        }
        if (jsonObjectRawData.has("msg") && !jsonObjectRawData.get("msg").isJsonNull()) {
            msg = jsonObjectRawData.get("msg").getAsString();
        }
        int index;
        // Files are handled only when the HTTP status is 200 and the body's own code is 0; in
        // every other case the statistics get the inner code and message.
        if (code == 200 && innerCode == 0) {
            if (jsonObjectRawData.has("data") && jsonObjectRawData.get("data").isJsonArray()) {
                List<LbsFileInfo> infoList = new ArrayList<>();
                JsonArray jsonArray = jsonObjectRawData.get("data").getAsJsonArray();
                for (index = 0; index < jsonArray.size(); ++index) {
                    LbsFileInfo tmpFileInfo = new LbsFileInfo();
                    if (jsonArray.get(index).isJsonObject()) {
                        JsonObject jsonObject = jsonArray.get(index).getAsJsonObject();
                        if (jsonObject.has("fileUrl")) {
                            tmpFileInfo.fileUrl = jsonObject.get("fileUrl").getAsString();
                        }

                        if (jsonObject.has("fileMD5")) {
                            tmpFileInfo.fileMd5 = jsonObject.get("fileMD5").getAsString();
                        }

                        if (jsonObject.has("fileSize")) {
                            tmpFileInfo.fileSize = jsonObject.get("fileSize").getAsLong();
                        }

                        if (jsonObject.has("location")) {
                            tmpFileInfo.location = jsonObject.get("location").getAsString();
                        }

                        if (jsonObject.has("type")) {
                            tmpFileInfo.type = jsonObject.get("type").getAsInt();
                        }

                        if (jsonObject.has("isOffline")) {
                            tmpFileInfo.isOffline = jsonObject.get("isOffline").getAsInt();
                        }
                        StringBuilder logBuilder = TextUtil.newBuilder("parseLbsAndProcessDownload, tmpFileInfo=");
                        StringBuilder fileInfoBuilder = TextUtil.newBuilder("{fileUrl='");
                        TextUtil.appendWithChar(fileInfoBuilder, tmpFileInfo.fileUrl, '\'', ", fileSize=");
                        ImeLog.d("WordManager", logBuilder.append(fileInfoBuilder.append(tmpFileInfo.fileSize).append(", fileMd5=").append(tmpFileInfo.fileMd5).append(", location=").append(tmpFileInfo.location).append(", locationCode=").append(tmpFileInfo.locationCode).append(", type=").append(tmpFileInfo.type).append(", isOffline=").append(tmpFileInfo.isOffline).append("}").toString()).toString());

                        infoList.add(tmpFileInfo);
                        // Entries are stored by file URL for downloadCiKu, so an entry with no
                        // fileUrl is stored under a null key.
                        this.lbsFileInfoMap.put(tmpFileInfo.fileUrl, tmpFileInfo);
                    }
                }
                if (infoList.size() > 0) {
                    // Despite its name, this list holds the files to download; a city whose entry
                    // has isOffline 1 is removed from the engine instead of being downloaded.
                    List<WordFileInfo> delCityList = new ArrayList<>();
                    for (index = 0; index < infoList.size(); ++index) {
                        LbsFileInfo tmpFileInfo = infoList.get(index);
                        if (tmpFileInfo.isOffline == 1) {
                            ImeLog.d("WordManager", TextUtil.newBuilder("begin del_lbs_city, city=").append(tmpFileInfo.location).append(" type=").append(tmpFileInfo.type).toString());
                            if (PinyinController.getInstance().getAction() != null) {
                                ResultListener lbsActionResultListener = PinyinController.getInstance().getAction();
                                //调用引擎接口删除城市
                                ((VivoCoreEngine) lbsActionResultListener).delLbsCity(tmpFileInfo.location, tmpFileInfo.type);
                            }
                        } else {
                            WordFileInfo fileInfo = new WordFileInfo();
                            fileInfo.fileMd5 = tmpFileInfo.fileMd5;
                            fileInfo.url = tmpFileInfo.fileUrl;
                            delCityList.add(fileInfo);
                        }
                    }
                    if (delCityList.size() > 0) {
                        ((DownloadFileManager) ImeUtils.getDownloadFileService()).downloadFileList(delCityList, WordCategory.category, subType, null);
                    }
                    // The file count includes offline cities as well as the downloaded files,
                    // while non-object entries are left out.
                    map.put("fileNum", String.valueOf(infoList.size()));
                }
            } else {
                map.put("code", String.valueOf(innerCode));
                map.put("msg", msg);
            }
        } else {
            map.put("code", String.valueOf(innerCode));
            map.put("msg", msg);
        }
        PluginAgent.aop("OperationWord", "handleResponseVcode", null, this, new Object[]{map});
    }
}
