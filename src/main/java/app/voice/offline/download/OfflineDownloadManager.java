/*
 * Coordinates checking, downloading and installing the offline voice model package through one
 * shared instance. An upgrade response enters at handleUpgradeResponse. It is parsed into the
 * remote package fields, and downloadType then decides whether to only report a newer version,
 * show a download dialog, or start beginDownload. beginDownload checks storage, sets the
 * downloading flag and posts the start task to the heavy-work handler. Progress and result codes
 * return through the static bridge methods, which update the dialog or the notification, and a
 * SUCCESS code schedules unzipping. The installed version comes from a manifest JSON that is read
 * lazily and cached in modelConfig.
 */
package app.voice.offline.download;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import c.n.a.a.C.util.DeviceUtils;
import c.n.a.a.C.util.VoiceConfig;
import app.ime.base.KeyboardApp;
import app.ime.holder.PresentType;
import app.calendar.lunar.ImeUtils;
import app.cloud.service.DownloadServiceImpl;
import app.network.NetworkUtils;
import app.report.callback.BooleanCallback;
import app.report.callback.ReportListener;
import app.report.callback.VoidCallback;
import app.storage.KeyValueStore;
import app.util3.ImeLog;
import app.util3.SystemUtils;
import app.util3.ToastUtils;
import app.voice.engine.VoiceEngine;
import app.voice.notify.OfflineVoiceNotification;
import app.voice.present.VoiceMainPresent;
import app.voice.service.VoiceService;
import app.voice.service.VoiceService.DownloadState;
import app.wordfile.model.WordFileInfo;
import module.api.DownloadModule;

import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;
import com.vivo.ai.ime.voice.ModuleApp;
import com.vivo.ai.ime.voice.R;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OfflineDownloadManager {
    public static String TAG = "OfflineDownloadManager";
    public Context context;
    /**
     * Selects the branch taken in parseAndProcessDownload; the default DOWNLOAD_AUTO starts a
     * download as soon as a response carries package data.
     */
    public VoiceService.DownloadState downloadType = VoiceService.DownloadState.DOWNLOAD_AUTO;
    /**
     * Only the notification path of onDownloadSizeChanged writes this flag; it is true while the
     * reported percent is below 100.
     */
    public boolean downloadInProgress = false; // 是否处于下载状态
    public VoiceOfflineDownloadDialog offlineDialog; // 当前离线包下载dialog
    public DownloadModule.DownloadCategory packageType = DownloadModule.DownloadCategory.OFFLINE; // 当前更新的包类型
    /**
     * Size in bytes. Dialogs show it in whole megabytes by integer division, so -1 or anything
     * under 1 MB displays as "0M".
     */
    public int fileSize = -1; // 远程包最新版本大小
    /**
     * Compared against the installed manifest versionCode; when a scheduled download is postponed,
     * it is overwritten with the installed code.
     */
    public int remoteVersionCode = -1;// 远程包最新版本号
    public String versionName = null;// 远程包版本号名称
    public String fileMd5 = null;// 远程包md5
    /**
     * Server address plus the device query suffix; it is also the key used to remove the
     * completed-download record after a FAILED result.
     */
    public String downloadUrl = null; // 解析后的远程包下载地址
    /**
     * A null value means not loaded yet or unreadable, so getDisplayVersion and
     * getModelVersionCode try to load it again on every call while it stays null.
     */
    public JsonObject modelConfig = null; // md包中manifest.json内容
    /**
     * Guards against a second concurrent download. beginDownload sets it, a FAILED result clears
     * it, and NET_RESTART sets it again.
     */
    public boolean downloading = false;
    /**
     * Volatile so that a read from another thread sees the latest value; it is set when the
     * scheduler conditions for an automatic download are not met.
     */
    public volatile boolean autoDownloadPending = false; //标识当前是否处于自动下载等待状态
    /**
     * Keeps the remote version code from the response that was postponed, before remoteVersionCode
     * is replaced by the installed code.
     */
    public int previousVersionCode = -1; //历史版本记录
    public VoiceService.VoiceCallback statusListener = null;
    public static volatile OfflineDownloadManager instance;
    /**
     * Holds the ordinal of the last DownloadModule.DownloadResult that was reported.
     */
    public int downloadState = -1;
    /**
     * The type last passed to createDownloadDialog; onDownloadSizeChanged only reacts while it is
     * 3.
     */
    public int dialogType = -1;
    public BooleanCallback upgradeListener = null;
    public VoidCallback requestListener = null;
    public OfflineVoiceNotification downloadCallback; // 下载进度提示的回调
    public Handler handler = new DialogHandler(this);
    public ReportListener downloadListener = new UpgradeCallback(this);
    /**
     * Each helper below receives this manager; they use the static accessors that follow to read
     * and drive its state.
     */
    public DownloadModule.DownloadListener2 stateListener = new DownloadStateCallback(this); // 处理下载状态回调

    /**
     * getInstance passes the keyboard application object, so the singleton does not hold an
     * Activity.
     */
    public OfflineDownloadManager(Context context) {
        this.context = context;
    }

    public static DownloadModule.DownloadCategory getPackageType(OfflineDownloadManager manager) {
        return manager.packageType;
    }

    public static Context getContext(OfflineDownloadManager manager) {
        return manager.context;
    }

    public static int getDownloadState(OfflineDownloadManager manager) {
        return manager.downloadState;
    }

    public static Handler getHandler(OfflineDownloadManager manager) {
        return manager.handler;
    }

    public static VoiceService.VoiceCallback getStatusListener(OfflineDownloadManager manager) {
        return manager.statusListener;
    }

    public static boolean isDownloading(OfflineDownloadManager manager) {
        return manager.downloading;
    }

    public static VoiceOfflineDownloadDialog getOfflineDialog(OfflineDownloadManager manager) {
        return manager.offlineDialog;
    }

    public static String getDownloadUrl(OfflineDownloadManager manager) {
        return manager.downloadUrl;
    }

    /**
     * Every result code, not only failures, is routed through handleDownloadFailed, which
     * dispatches on the code.
     */
    public static void notifyDownloadFailed(OfflineDownloadManager manager, int code) {
        manager.handleDownloadFailed(code);
    }

    public static void notifyDownloadSizeChanged(OfflineDownloadManager manager, int percent) {
        manager.onDownloadSizeChanged(percent);
    }

    /**
     * Returns the value it was given so that a caller can set the flag and use it in one
     * expression.
     */
    public static boolean setDownloading(OfflineDownloadManager manager, boolean downloading) {
        manager.downloading = downloading;
        return downloading;
    }

    /**
     * Records the code first; only SUCCESS schedules the unzip task, 100 ms later on the
     * heavy-work handler, with the URL that finished.
     */
    public static void onDownloadStateChanged(OfflineDownloadManager manager, int code, String downloadUrl) {
        manager.downloadState = code;
        if (DownloadModule.DownloadResult.SUCCESS.ordinal() == code) {
            ImeUtils.getHeavyWorkHandler().postDelayed(new UnzipTask(manager, downloadUrl), 100L);
        }
    }

    /**
     * Double-checked locking; the volatile field makes sure a second thread never sees a
     * half-built instance.
     */
    public static OfflineDownloadManager getInstance() {
        if (instance == null) {
            synchronized (OfflineDownloadManager.class) {
                if (instance == null) {
                    instance = new OfflineDownloadManager(KeyboardApp.requireInstance());
                }
            }
        }
        return instance;
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that exists but is not
     * showing keeps its reference.
     */
    public void dismissDownloadDialog() {
        if (offlineDialog != null && offlineDialog.isMainDialogShowing()) {
            offlineDialog.dismissMainDialog();
            offlineDialog = null;
        }
    }

    /**
     * Expects parseAndProcessDownload to have filled fileMd5 and downloadUrl; before that, the
     * package entry carries nulls.
     */
    public void beginDownload() {
        ImeLog.debug(TAG, "beginDownload ");
        // A second request does not start another download: it only closes the dialog and shows an
        // "already downloading" toast.
        if (downloading) {
            dismissDownloadDialog();
            ToastUtils.showTextToast(context, context.getString(R.string.voice_offline_pkg_is_already_downloading), 0);
            return;
        }
        long availableStorage = SystemUtils.getAvailableStorage();
        // 200 * 1024 * 1024 = 209,715,200. Below that the download is refused and the failed-download
        // task is scheduled.
        if (availableStorage < 200 * 1024 * 1024) {
            ToastUtils.showTextToast(context, context.getString(R.string.available_memory_size_not_enough), 0);
            if (statusListener != null) {
                statusListener.scheduleDownloadFailed();
            }
            dismissDownloadDialog();
            return;
        }
        // Set before any task is posted, so a repeated call in the meantime takes the branch
        // above.
        downloading = true;

        // A one-entry list carrying the MD5 and URL that StartDownloadTask receives.
        List<WordFileInfo> downloadPkgList = new ArrayList<>();
        WordFileInfo downloadPkg = new WordFileInfo();
        downloadPkg.fileMd5 = fileMd5;
        downloadPkg.url = downloadUrl;
        downloadPkgList.add(downloadPkg);

        // This local shadows the field. A non-empty persisted URL means an earlier download was
        // recorded, so a retry task is posted at once, ahead of the start task, which is delayed
        // by 200 ms.
        String downloadUrl = KeyValueStore.defaultStore.getString("OfflineDownloadUrl", "");
        if (!TextUtils.isEmpty(downloadUrl)) {
            ImeUtils.getHeavyWorkHandler().post(new RetryDownloadTask(this));
        }
        ImeUtils.getHeavyWorkHandler().postDelayed(new StartDownloadTask(this, downloadPkgList), 200);
    }

    /**
     * Every failure, including a missing file, leaves modelConfig null; the reader is closed in
     * finally on both paths. Gson also returns null for an empty file.
     */
    public void loadModelConfig() {
        FileReader reader = null;
        try {
            reader = new FileReader(VoiceConfig.MANIFEST_PATH);
            Gson gson = new Gson();
            modelConfig = gson.fromJson(reader, JsonObject.class);
        } catch (FileNotFoundException e) {
            modelConfig = null;
            ImeLog.info(TAG, "loadModelConfigFile met FileNotFoundException:" + e);

        } catch (Exception e) {
            modelConfig = null;
            ImeLog.info(TAG, "loadModelConfigFile met Exception:" + e);

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ImeLog.info(TAG, "loadModelConfigFile, mModelConfigJsonObject=" + modelConfig);
    }

    public void showDownloadDialog(int downloadType) {
        // The same type goes to the dialog and to its listener, so button handling matches the
        // dialog that is shown.
        createDownloadDialog(downloadType, new OfflineDownloadDialogListener(this, downloadType));
    }

    /**
     * Records dialogType before anything else, so progress routing switches at once, then replaces
     * any showing dialog. Example: a fileSize of 52,428,800 gives 52,428,800 / 1,048,576 = 50,
     * labelled "50M".
     */
    public void createDownloadDialog(int dialogType, VoiceOfflineDownloadDialog.DownloadActionListener listener) {
        this.dialogType = dialogType;
        dismissDownloadDialog();
        offlineDialog = new VoiceOfflineDownloadDialog(context, dialogType);
        offlineDialog.setOfflinePkgSize(String.valueOf(fileSize / (1024 * 1024)) + "M");
        offlineDialog.setOfflinePkgVersion(TextUtils.isEmpty(versionName) ? (context != null ? context.getResources().getString(R.string.voice_offline_pkg_not_download) : "V0.0.0.0") : ("V" + versionName));
        offlineDialog.setContinueBtnClickListener(listener);
        // A context that is not an Activity always shows the dialog; an Activity context shows it
        // only while it is not finishing.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            offlineDialog.showMainDialog();
        }

        int engineMode = VoiceEngine.InstanceHolder.instance.engineMode;
        PresentType.getCurrentType();
        // In engine mode 3, the main presenter also keeps a reference to the new dialog.
        if (engineMode == 3) {
            VoiceMainPresent.getInstance().offlineDownloadDialog = offlineDialog;
        }
    }

    /**
     * The argument is a percentage. A showing dialog gets it directly; otherwise the notification
     * gets MB text. Example: fileSize 52,428,800 gives 50 MB, and 33% gives 0.33 × 50 = 16.5,
     * truncated to 16, so the text reads "16MB/50MB".
     */
    public final void onDownloadSizeChanged(int currentDownloadedSize) {
        ImeLog.debug(TAG, "onDownloadSizeChanged percent=" + currentDownloadedSize);
        if (dialogType == 3) {
            if (offlineDialog != null && offlineDialog.isMainDialogShowing()) {
                offlineDialog.updateProgress(currentDownloadedSize);
            } else {
                if (downloadCallback != null) {
                    downloadInProgress = currentDownloadedSize < 100;
                    StringBuilder sb = new StringBuilder();
                    int fileSizeMb = fileSize / (1024 * 1024);
                    int downloadedSizeMb = ((int) (currentDownloadedSize / 100.0f * fileSizeMb));
                    sb.append(downloadedSizeMb).append("MB/").append(fileSizeMb).append("MB");
                    downloadCallback.updateProgress(currentDownloadedSize, sb.toString());
                }
            }
        }
    }

    /**
     * When a showing dialog exists and the downloading flag is still set, it is replaced by dialog
     * type 2; otherwise the notification gets progress -1 with the failure text.
     * handleDownloadFailed calls this before clearing the flag, so the dialog switch can happen.
     */
    public final void onDownloadFail() {
        if (statusListener != null) {
            statusListener.scheduleDownloadFailed();
        }
        if (offlineDialog != null && offlineDialog.isMainDialogShowing()) {
            if (downloading) {
                showDownloadDialog(2);
            }
        } else {
            if (downloadCallback != null) {
                downloadCallback.updateProgress(-1, context.getResources().getString(R.string.offline_voice_download_fail));
            }
        }
    }

    /**
     * Stores the code and dispatches on it, comparing against DownloadResult ordinals.
     */
    public final void handleDownloadFailed(int code) {
        ImeLog.debug(TAG, "handleDownloadFailed code=" + code);
        this.downloadState = code;
        // On FAILED, the persisted URL and the completed-download record are cleared, so the next
        // beginDownload posts no retry task. The provider must be a DownloadServiceImpl, or the
        // cast throws.
        if (DownloadModule.DownloadResult.FAILED.ordinal() == code) {
            onDownloadFail();
            downloading = false;
            if (!TextUtils.isEmpty(this.downloadUrl)) {
                KeyValueStore.defaultStore.putString("OfflineDownloadUrl", "");
                DownloadModule downloadModule = DownloadModule.Companion.getProvider();
                ((DownloadServiceImpl) downloadModule).removeCompletedDownload(packageType, DownloadModule.DownloadPriority.DEFAULT.name(), this.downloadUrl);
            }
        } else if (DownloadModule.DownloadResult.PAUSED.ordinal() == code) {
            // PAUSED reports failure to the UI but leaves downloading set, so beginDownload keeps
            // refusing until the flag changes.
            onDownloadFail();
        } else if (DownloadModule.DownloadResult.NET_RESTART.ordinal() == code) {
            // Reacts only while the failure dialog (type 2) is showing: it marks the download
            // active again and reopens the dialog as progress type 3.
            if (offlineDialog != null && offlineDialog.isMainDialogShowing() && offlineDialog.getCurrentDialogType() == 2) {
                downloading = true;
                showDownloadDialog(3);
            }
        } else {
            DownloadModule.DownloadResult.REPEATED.ordinal();
        }
    }

    /**
     * Example: a manifest versionName of "1.2.3" returns "V1.2.3"; a missing manifest or key
     * returns the not-downloaded string.
     */
    public String getDisplayVersion() {
        String versionName = "";
        if (modelConfig == null) {
            loadModelConfig();
        }
        if (modelConfig != null && modelConfig.has("versionName")) {
            versionName = modelConfig.get("versionName").getAsString();
        }
        if (TextUtils.isEmpty(versionName)) {
            return context != null ? context.getResources().getString(R.string.voice_offline_pkg_not_download) : "V0.0.0.0";

        } else {
            versionName = new StringBuilder().append("V").append(versionName).toString();
        }
        return versionName;
    }

    /**
     * Returns 0 when there is no manifest or no versionCode key; callers treat a value above 0 as
     * an installed package.
     */
    public int getModelVersionCode() {
        if (modelConfig == null) {
            loadModelConfig();
        }
        if (modelConfig != null && modelConfig.has("versionCode")) {
            return modelConfig.get("versionCode").getAsInt();
        }
        return 0;
    }

    /**
     * requestListener is notified before anything else. Success needs HTTP 200 and a non-empty
     * body; every other case reports false and schedules the failure state.
     */
    public static void handleUpgradeResponse(OfflineDownloadManager manager, int code, String jsonRet) {

        if (manager.requestListener != null) {
            manager.requestListener.onDone();
        }
        if (200 == code && !TextUtils.isEmpty(jsonRet)) {
            parseAndProcessDownload(manager, jsonRet);
        } else {
            ImeLog.debug(TAG, "handleRequestUpgradeMsg failed.");
            if (manager.upgradeListener != null) {
                manager.upgradeListener.onResult(false);
            }

            // The toast appears only for the dialog-driven types, so background and automatic
            // checks fail without a visible message.
            boolean isDialogDownload = manager.isDialogDownloadType();
            if (isDialogDownload) {
                ToastUtils.showTextToast(manager.context, manager.context.getString(R.string.voice_offline_request_fail), 0);
            }
            if (manager.statusListener != null) {
                manager.statusListener.scheduleDownloadFailed();
            }
        }
    }

    /**
     * True for the four types started from a dialog or a user check.
     */
    public final boolean isDialogDownloadType() {
        return downloadType == DownloadState.DOWNLOAD_DIALOG || downloadType == DownloadState.DOWNLOAD_CHECK
                || downloadType == DownloadState.DOWNLOAD_FAIL || downloadType == DownloadState.DOWNLOAD_DIALOG_RETRY;
    }

    /**
     * A body that cannot be parsed reports false and failure without any toast.
     */
    private static void parseAndProcessDownload(OfflineDownloadManager manager, String jsonRet) {
        JsonObject jsonObject = null;
        try {
            Gson g = new Gson();
            jsonObject = g.fromJson(jsonRet, JsonObject.class);
        } catch (JsonParseException jsonException) {
            ImeLog.warn(TAG, "parseAndProcessDownload, jsonException=" + jsonException);
        } catch (Exception ex) {
            ImeLog.warn(TAG, "parseAndProcessDownload, exception=" + ex);
        }

        if (jsonObject == null) {
            if (manager.upgradeListener != null) {
                manager.upgradeListener.onResult(false);
            }
            if (manager.statusListener != null) {
                manager.statusListener.scheduleDownloadFailed();
            }
            return;
        }

        ImeLog.debug(TAG, "parseAndProcessDownload jsonObject=" + jsonObject.toString());
        // A missing retcode stays -1 and takes the failure branch at the end.
        boolean containsKey = jsonObject.has("retcode");
        int retcode = -1;
        if (containsKey) {
            retcode = jsonObject.get("retcode").getAsInt();
        }
        if (retcode == 0) {
            JsonElement responseDataObject = jsonObject.get("data");
            if (responseDataObject instanceof JsonObject) {
                // The package fields are reset before reading. Missing keys become -1 for numbers
                // and "" for strings, so an absent downloadUrl still yields just the suffix.
                manager.fileSize = -1;
                manager.remoteVersionCode = -1;
                manager.versionName = null;
                manager.fileMd5 = null;
                manager.downloadUrl = null;
                JsonObject dataJsonObject = responseDataObject.getAsJsonObject();
                int fileSize = dataJsonObject.has("fileSize") ? dataJsonObject.get("fileSize").getAsInt() : -1;
                int versionCode = dataJsonObject.has("versionCode") ? dataJsonObject.get("versionCode").getAsInt() : -1;
                String versionName = dataJsonObject.has("versionName") ? dataJsonObject.get("versionName").getAsString() : "";
                String fileMd5 = dataJsonObject.has("fileMd5") ? dataJsonObject.get("fileMd5").getAsString() : "";
                String downloadAddr = dataJsonObject.has("downloadUrl") ? dataJsonObject.get("downloadUrl").getAsString() : "";
                // The suffix begins with "&", so it adds parameters to the query the server
                // already put in the address.
                String actualDownloadAddr = downloadAddr + getDownloadAddrSuffix();
                ImeLog.debug(TAG, "parseAndProcessDownload, retcode=" + retcode + " fileSize=" + fileSize + " versionCode=" + versionCode + " fileMd5=" + fileMd5 + " downloadAddr=" + downloadAddr + " actualDownloadAddr=" + actualDownloadAddr);
                manager.fileSize = fileSize;
                manager.remoteVersionCode = versionCode;
                manager.versionName = versionName;
                manager.fileMd5 = fileMd5;
                manager.downloadUrl = actualDownloadAddr;

                // Only reports whether the remote version is newer and never downloads. Example:
                // remote 12 and installed 10 give true; with no manifest the installed code is 0,
                // so any positive remote code gives true.
                if (manager.downloadType == DownloadState.DOWNLOAD_CHECK_NEW_VERSION && manager.upgradeListener != null) {
                    if (manager.remoteVersionCode > manager.getModelVersionCode()) {
                        manager.upgradeListener.onResult(true);
                    } else {
                        manager.upgradeListener.onResult(false);
                    }
                } else {
                    // AUTO and DIALOG act without comparing versions: the first downloads at once,
                    // the second shows dialog type 4.
                    if (manager.downloadType == DownloadState.DOWNLOAD_AUTO) {
                        manager.beginDownload();
                    } else if (manager.downloadType == DownloadState.DOWNLOAD_DIALOG) {
                        manager.showDownloadDialog(4);
                    } else if (manager.downloadType == DownloadState.DOWNLOAD_CHECK) {
                        // A newer package reports true and opens dialog type 0; otherwise it
                        // reports false, refreshes the status and shows the latest-version toast.
                        if (manager.remoteVersionCode > manager.getModelVersionCode()) {
                            if (manager.upgradeListener != null) {
                                manager.upgradeListener.onResult(true);
                            }
                            manager.showDownloadDialog(0);
                        } else {
                            if (manager.upgradeListener != null) {
                                manager.upgradeListener.onResult(false);
                            }
                            if (manager.statusListener != null) {
                                manager.statusListener.scheduleRefresh();
                            }
                            ToastUtils.showTextToast(manager.context, manager.context.getString(R.string.voice_offline_pkg_latest_version), 0);
                        }
                    } else if (manager.downloadType == DownloadState.DOWNLOAD_SCHEDULER) {
                        Context context = manager.context;
                        boolean isStrictPower = SystemUtils.isSuperPowerSave();
                        boolean isScreenOn = SystemUtils.isScreenOn(context);
                        int batteryCapacity = SystemUtils.getBatteryCapacity(context);
                        boolean isWifi = NetworkUtils.isWifiConnected(context);
                        // All four conditions must hold. Example: Wi-Fi, screen on and no power
                        // saving, but a battery at 19, postpones the download.
                        boolean autoDownload = isWifi && isScreenOn && !isStrictPower && batteryCapacity >= 20;
                        ImeLog.debug(TAG, "begin autoDownload, isWifi=" + isWifi + " isScreenOn=" + isScreenOn + " isStrictPower=" + isStrictPower + " batteryLevel=" + batteryCapacity + " ret=" + autoDownload);
                        if (autoDownload) {
                            manager.beginDownload();
                            manager.autoDownloadPending = false;
                        } else {
                            // Postponing keeps the remote code in previousVersionCode and shows
                            // the installed version and name, so dialogs do not advertise a
                            // package that has not been fetched.
                            manager.previousVersionCode = manager.remoteVersionCode;
                            manager.remoteVersionCode = manager.getModelVersionCode();
                            manager.versionName = manager.getDisplayVersion();
                            manager.autoDownloadPending = true;
                        }
                    } else if (manager.downloadType == DownloadState.DOWNLOAD_DIALOG_RETRY) {
                        // Opens the progress dialog first; if beginDownload refuses because of an
                        // active download or low storage, it dismisses that dialog again.
                        manager.showDownloadDialog(3);
                        manager.beginDownload();
                    } else if (manager.downloadType == DownloadState.DOWNLOAD_FAIL) {
                        manager.showDownloadDialog(4);
                    }
                }
            } else {
                // 没有可下载的新包
                if (manager.downloadType == DownloadState.DOWNLOAD_CHECK) {
                    if (manager.getModelVersionCode() > 0 && (manager.remoteVersionCode == manager.getModelVersionCode() || manager.remoteVersionCode < 0)) {
                        if (manager.statusListener != null) {
                            manager.statusListener.scheduleRefresh();
                        }
                        ToastUtils.showTextToast(manager.context, manager.context.getString(R.string.voice_offline_pkg_latest_version), 0);
                    } else {
                        if (manager.statusListener != null) {
                            manager.statusListener.scheduleDownloadFailed();
                        }
                        if (manager.context instanceof Activity) {
                            ToastUtils.showTextToast(manager.context, manager.context.getString(R.string.voice_offline_no_pkg), 0);
                        }
                    }
                } else if (manager.downloadType == DownloadState.DOWNLOAD_DIALOG) {
                    // Uses the same up-to-date test as DOWNLOAD_CHECK but shows no latest-version
                    // toast; the other download types do nothing when there is no data.
                    if (manager.getModelVersionCode() > 0 && (manager.remoteVersionCode == manager.getModelVersionCode() || manager.remoteVersionCode < 0)) {
                        if (manager.statusListener != null) {
                            manager.statusListener.scheduleRefresh();
                        }
                    } else {
                        if (manager.statusListener != null) {
                            manager.statusListener.scheduleDownloadFailed();
                        }
                        if (manager.context instanceof Activity) {
                            ToastUtils.showTextToast(manager.context, manager.context.getString(R.string.voice_offline_no_pkg), 0);
                        }
                    }
                }
            }
        } else {
            // A non-zero or missing retcode is a request failure; only the dialog-driven types
            // show a toast.
            ImeLog.warn(TAG, "parseAndProcessDownload failed, retcode=" + retcode);
            if (manager.isDialogDownloadType()) {
                ToastUtils.showTextToast(manager.context, manager.context.getString(R.string.voice_offline_request_fail), 0);
            }
            if (manager.statusListener != null) {
                manager.statusListener.scheduleDownloadFailed();
            }
        }
    }

    /**
     * Builds the device query parameters appended to the download address. The Wi-Fi state maps to
     * nt=1 or nt=0.
     */
    private static String getDownloadAddrSuffix() {
        StringBuilder sb = new StringBuilder();
        Application application = ModuleApp.Companion.requireApp();
        sb.append("&imei=").append(SystemUtils.getVaid());
        sb.append("&vaid=").append(SystemUtils.getVaid());
        String productName = SystemUtils.getDeviceName();
        String internetProductName = productName;
        ImeLog.debug(TAG, "getInternetProductName=" + internetProductName);
        // An empty or "unknown" device name is replaced by the URL-encoded market name, or by
        // "unknown" if encoding fails; a known device name is appended without encoding.
        if (TextUtils.isEmpty(productName) || "unknown".equals(productName)) {
            String unknown = "unknown";
            try {
                unknown = URLEncoder.encode(DeviceUtils.getMarketName(), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                unknown = "unknown";
                e.printStackTrace();
            }
            internetProductName = unknown;
        }
        ImeLog.debug(TAG, "final modelName=" + internetProductName);
        sb.append("&model=").append(internetProductName);
        // Both "an" and "av" carry the SDK version, and sdkVersion carries the application's
        // version name.
        sb.append("&an=").append(String.valueOf(DeviceUtils.getSdkVersion()));
        sb.append("&av=").append(DeviceUtils.getSdkVersion());
        sb.append("&nt=").append(NetworkUtils.isWifiConnected(application) ? "1" : "0");
        sb.append("&sdkVersion=").append(DeviceUtils.getVersionName(application));
        ImeLog.debug(TAG, "getDownloadAddrSuffix=" + sb.toString());
        return sb.toString();
    }

}
