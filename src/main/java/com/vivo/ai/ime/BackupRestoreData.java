/*
 * Moves the input method's stored data between devices as one temporary zip file, driven by the
 * transfer framework through the overridden DataBackupRestore callbacks. onInit must run first: it
 * records the mode, context and temp zip path, stores this install's version and package name, and
 * opens the zip for reading in mode 4 or for writing in mode 5. onBackup packs a database file and
 * three directories under the app data directory into that zip, and onRead streams it out in
 * chunks. onWrite fills the zip from incoming chunks, and onRestore unpacks it over the data
 * directory, migrates settings and ends the app's processes. mode, tempZipPath, the two streams
 * and writeFailed are the state these callbacks share.
 */
package com.vivo.ai.ime;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import app.util.TextUtil;
import com.google.gson.Gson;
import app.boot.SettingsMigrator;
import app.util.device.AppUtils;
import app.storage.KeyValueStore;
import app.util3.CommonUtils;
import app.util3.FileUtils;
import app.util3.ImeLog;
import listener.ChangeListener;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class BackupRestoreData extends DataBackupRestore {
    /**
     * Both keys live in the key-value store itself. Once a restore replaces the store's files,
     * reading them returns the values written on the source device instead of the local ones.
     */
    public static final String APP_KV_PACKAGE = "app_version_package";
    public static final String APP_KV_VERSION = "app_version_code";
    public static final String TAG = "BackupRestoreData";
    /**
     * Set by onInit; every other callback reads it, so none may run before onInit.
     */
    public Context context;
    /**
     * Open only in mode 4, where onRead serves the temp zip from it.
     */
    public InputStream inputStream = null;
    /**
     * Holds the byte count of the latest onRead call, or -1 at end of stream.
     */
    public int length;
    /**
     * Open only in mode 5, where onWrite appends incoming chunks to the temp zip.
     */
    public OutputStream outputStream = null;
    /**
     * Gets its default setting entries in onInit and is used again by onRestore before and after
     * extraction.
     */
    public SettingsMigrator mHelper = new SettingsMigrator();
    public int mode;
    public String tempZipPath;
    /**
     * Set by onWrite when a chunk cannot be written. onRestore then refuses to unpack a zip that
     * may be truncated.
     */
    private boolean writeFailed;

    private static class BackupInfo {
        public BackupInfo(int i, String str) {
        }
    }

    public static int getAppVersion() {
        // Returns 10000 when no version has been stored.
        return KeyValueStore.instance.kv.getInt(APP_KV_VERSION, 10000);
    }

    /**
     * Returns four absolute paths under the app data directory: the skin_theme_provider.db file in
     * databases, and the imecore, mmkv and db directories in files. onBackup expands these into
     * the individual files to archive.
     */
    private List<String> getBackupFiles(Context context) {
        String appDataDir = FileUtils.getAppDataDir(context);
        List<String> fileList = new ArrayList<>();
        String mAppDatabaseFile =
                TextUtil.join(
                        TextUtil.newBuilder(appDataDir)
                                .append(File.separator)
                                .append("databases"),
                        File.separator,
                        "skin_theme_provider.db");
        String mAppFileDir =
                TextUtil.join(
                        TextUtil.newBuilder(appDataDir)
                                .append(File.separator)
                                .append("files"),
                        File.separator,
                        "imecore");
        String mSharedDir =
                TextUtil.join(
                        TextUtil.newBuilder(appDataDir)
                                .append(File.separator)
                                .append("files"),
                        File.separator,
                        "mmkv");
        // Built with the builder alone, so it gives appDataDir/files/db with no trailing
        // separator.
        String mInputHandleDir =
                TextUtil.newBuilder(appDataDir)
                        .append(File.separator)
                        .append("files")
                        .append(File.separator)
                        .append("db")
                        .toString();
        fileList.add(mAppDatabaseFile);
        fileList.add(mAppFileDir);
        fileList.add(mSharedDir);
        fileList.add(mInputHandleDir);
        return fileList;
    }

    public static String getPackageName() {
        // Falls back to the literal package name when nothing is stored, for example in a backup
        // that lacks the key.
        return KeyValueStore.instance.kv.getString(APP_KV_PACKAGE, "com.vivo.ai.ime");
    }

    /**
     * Kills each listed process except the current one, then the current one. System.exit(0) ends
     * the VM if killProcess returns. No process is left running with the settings it loaded before
     * the restore, so the next start reads the extracted files.
     */
    private void killAppProcess(Context context) {
        for (ActivityManager.RunningAppProcessInfo info :
                ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses()) {
            if (info.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(info.pid);
            }
        }
        int myPid = android.os.Process.myPid();
        ImeLog.i(TAG, "kill self mypid:" + myPid);
        android.os.Process.killProcess(myPid);
        System.exit(0);
    }

    public static void setAppVersion(int verionCode) {
        KeyValueStore.instance.kv.putInt(APP_KV_VERSION, verionCode);
    }

    public static void setPackageName(String packageName) {
        KeyValueStore.instance.kv.putString(APP_KV_PACKAGE, packageName);
    }

    @Override // com.vivo.easytransfer.chunk.DataBackupRestore
    public String getInfo(int type) {
        ImeLog.d(TAG, "getInfo type = " + type);
        return new Gson()
                .toJson((Object)
                        new BackupInfo(
                                AppUtils.getSdkVersion(), AppUtils.getVersionName(this.context)));
    }

    @Override // com.vivo.easytransfer.chunk.DataBackupRestore
    public boolean onBackup(ProgressCallBack back) {
        ImeLog.d(TAG, "onBackup() called with: progressCallBack = [" + back + "]");
        back.onStart(0);
        String appDataDir = FileUtils.getAppDataDir(this.context);
        List<String> backupFiles = getBackupFiles(this.context);
        // Comes from onInit, so a backup without a prior onInit has no target path.
        String tempZipPath = this.tempZipPath;
        // Adapts the framework callback to ChangeListener; the lambda is never null, so the null
        // checks below always pass.
        ChangeListener listener = (progress, total) -> back.onProgressCount(progress, total);
        ZipOutputStream zipOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File rootDir = new File(appDataDir);
            List<String> files = new ArrayList<>();
            // Fills files with the paths to archive. The entry-name code below expects each path
            // to start with rootDir's absolute path plus a separator.
            app.util3.FileUtils.collectFiles(backupFiles, files, rootDir);
            int total = files.size();
            if (listener != null) {
                // Reports zero of the total before any file is written. With 12 files the callback
                // sees (0,12), then (1,12) up to (12,12).
                listener.onChanged(0, total);
            }
            fileOutputStream = new FileOutputStream(tempZipPath);
            zipOutputStream = new ZipOutputStream(fileOutputStream);
            int count = 0;
            for (String path : files) {
                // entries are stored relative to the app data directory
                zipOutputStream.putNextEntry(
                        new ZipEntry(path.substring(rootDir.getAbsolutePath().length() + 1, path.length())));
                FileInputStream fileInputStream = new FileInputStream(path);
                byte[] buffer = new byte[16384];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    // read returns -1 at end of file, so the loop stops there.
                    if (read <= 0) {
                        break;
                    }
                    zipOutputStream.write(buffer, 0, read);
                }
                count++;
                if (listener != null) {
                    listener.onChanged(count, total);
                }
                zipOutputStream.closeEntry();
                fileInputStream.close();
            }
            // Closing the zip stream writes the zip directory; without it the archive cannot be
            // opened. The finally block closes both streams on the paths where an exception
            // skipped these calls.
            zipOutputStream.close();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The callback gets onFinish(0) on failure as well as on success; only the boolean
            // return tells them apart.
            back.onFinish(0);
            return false;
        } finally {
            app.util3.FileUtils.closeQuietly(zipOutputStream);
            app.util3.FileUtils.closeQuietly(fileOutputStream);
        }
        back.onFinish(0);
        return true;
    }

    @Override // com.vivo.easytransfer.chunk.DataBackupRestore
    public void onClose() {
        // Close errors are ignored so the temp file cleanup below still runs.
        try {
            if (this.mode == 5 && this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            } else if (this.mode == 4 && this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
        } catch (IOException e) {
        }
        // In mode 4 the zip has been fully read out, so it is deleted on a background thread. In
        // mode 5 it stays, because onRestore still has to unpack it and deletes it itself.
        if (this.mode == 4 && !TextUtils.isEmpty(this.tempZipPath)) {
            new Thread(() -> new File(this.tempZipPath).delete()).start();
        }
    }

    @Override // com.vivo.easytransfer.chunk.DataBackupRestore
    public boolean onInit(Context context, int mode) {
        ImeLog.d(TAG, "onInit() called with: mode = [" + mode + "]");
        this.mode = mode;
        this.context = context;
        this.tempZipPath = FileUtils.getTempZipPath(context);
        setAppVersion(CommonUtils.getVersionCode(context));
        setPackageName(context.getPackageName());
        // Puts these keys and their default values into the migrator's typed maps (boolean and
        // int, plus the V2, V3 and Pad groups). This runs before the mode check, so the later
        // saveLocalSettings and migrateSettings calls in onRestore see them.
        SettingsMigrator helper = this.mHelper;
        helper.m_MapBooleanSetting.put("accessibility_enable", false);
        helper.m_MapIntSetting.put("real_time_picture", 0);
        helper.m_MapBooleanSettingV2.put("handwritingKeyboardSwitch", false);
        helper.m_MapBooleanSettingV3.put("traditionalInput", false);
        helper.m_MapIntSettingV3.put("k_fast_translate_switch", 0);
        helper.m_MapIntSettingPad.put("one_hand_mode", 0);
        helper.m_MapBooleanSettingPad.put("openBottomToolbar", false);
        helper.m_MapBooleanSettingPad.put("float_mode_key", false);
        if (mode == 0 || mode == 1 || mode == 2 || mode == 3) {
            return true;
        }
        if (mode == 4) {
            try {
                this.inputStream = new FileInputStream(new File(this.tempZipPath));
            } catch (FileNotFoundException e) {
                ImeLog.d(
                        TAG,
                        TextUtil.newBuilder("onInit MODE_DATA_BACKUP: ").append(e.getMessage()).toString());
                return false;
            }
        } else if (mode == 5) {
            // Cleared so a failed write from an earlier session does not block this restore.
            this.writeFailed = false;
            try {
                // FileOutputStream truncates any zip left from before, so only this session's
                // chunks end up in it.
                this.outputStream = new FileOutputStream(new File(this.tempZipPath));
            } catch (FileNotFoundException e) {
                ImeLog.d(
                        TAG,
                        TextUtil.newBuilder("onInit MODE_DATA_RESTORE: ").append(e.getMessage()).toString());
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override // com.vivo.easytransfer.chunk.DataBackupRestore
    public int onRead(byte[] bytes) {
        InputStream inputStream = this.inputStream;
        if (inputStream == null) {
            return -1;
        }
        try {
            this.length = inputStream.read(bytes);
        } catch (IOException e) {
            return -1;
        }
        TextUtil.logAppendInt(
                TextUtil.newBuilder("onRead: length = "),
                this.length,
                TAG);
        return this.length;
    }

    @Override // com.vivo.easytransfer.chunk.DataBackupRestore
    public void onReadFinish(int code) {
        ImeLog.d(TAG, "onReadFinish() called with: code = [" + code + "]");
    }

    @Override // com.vivo.easytransfer.chunk.DataBackupRestore
    public boolean onRestore(ProgressCallBack back) {
        ImeLog.d(TAG, "onRestore() called with: progressCallBack = [" + back + "]");
        back.onStart(0);
        if (this.writeFailed) {
            ImeLog.d(TAG, "onRestore: incomplete transfer");
            return false;
        }
        String packageName = getPackageName();
        int appVersion = getAppVersion();
        // Runs before extraction because the zip can overwrite the key-value store files that hold
        // these local values.
        mHelper.saveLocalSettings(appVersion, packageName);
        String appDataDir = FileUtils.getAppDataDir(this.context);
        String tempZipPath = this.tempZipPath;
        ChangeListener listener = (progress, total) -> back.onProgressCount(progress, total);
        BufferedInputStream entryInputStream = null;
        ZipFile zipFile = null;
        BufferedOutputStream entryOutputStream = null;
        try {
            zipFile = new ZipFile(tempZipPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // The total counts every zip entry; count below rises only for file entries.
            int total = zipFile.size();
            if (listener != null) {
                listener.onChanged(0, total);
            }
            int count = 0;
            // The trailing separator makes the prefix test exact. With base /data/x/, an entry
            // named ../y resolves to /data/y and is skipped, and a sibling such as /data/x2 fails
            // too.
            String basePath = new File(appDataDir).getCanonicalPath() + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(appDataDir, entry.getName());
                // skip entries whose name points outside the data directory
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    continue;
                }
                // Directory entries only create the directory and do not advance the progress
                // count.
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                entryInputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                // An existing file is deleted first, so the extracted content fully replaces it.
                if (target.exists()) {
                    target.delete();
                }
                File parentFile = target.getParentFile();
                // Parent directories are created on demand, since file entries can arrive without
                // matching directory entries.
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                byte[] buffer = new byte[16384];
                entryOutputStream = new BufferedOutputStream(new FileOutputStream(target), buffer.length);
                while (true) {
                    int read = entryInputStream.read(buffer, 0, buffer.length);
                    if (read == -1) {
                        break;
                    }
                    entryOutputStream.write(buffer, 0, read);
                }
                count++;
                if (listener != null) {
                    listener.onChanged(count, total);
                }
                // The streams are closed per entry, and the variables keep the last ones opened,
                // so the finally block can close them after a mid-entry failure.
                entryOutputStream.flush();
                entryOutputStream.close();
                entryInputStream.close();
            }
        } catch (Exception e) {
            // a failing entry stops the extraction and fails the restore
            ImeLog.d(TAG, "onRestore: " + e.getMessage());
            return false;
        } finally {
            // Closes the zip file and any entry streams that a failed entry left open.
            app.util3.FileUtils.closeQuietly(zipFile);
            app.util3.FileUtils.closeQuietly(entryInputStream);
            app.util3.FileUtils.closeQuietly(entryOutputStream);
        }
        // reopen the key-value store so the restored values are read
        Context context = this.context;
        KeyValueStore keyValueStore = KeyValueStore.instance;
        // The store's files were just replaced, so closing and re-initialising it makes the
        // following reads return the restored values.
        if (keyValueStore != null) {
            keyValueStore.kv.close();
            KeyValueStore.init(context);
        }
        // These are the source device's version and package name, or the defaults when the backup
        // lacks them.
        int remoteVersion = getAppVersion();
        String remotePackageName = getPackageName();
        ImeLog.i(TAG, "onRestore versionSelf = " + appVersion + ", versionRemote = " + remoteVersion);
        // Converts restored settings from the source's version and package to this package, then
        // applies them.
        mHelper.migrateSettings(remoteVersion, remotePackageName, packageName);
        mHelper.applySettings();
        back.onFinish(0);
        // Deleted synchronously here because killAppProcess below ends the process.
        if (!TextUtils.isEmpty(this.tempZipPath)) {
            new File(this.tempZipPath).delete();
        }
        killAppProcess(this.context);
        return true;
    }

    @Override // com.vivo.easytransfer.chunk.DataBackupRestore
    public void onWrite(byte[] bytes, int off, int len) {
        ImeLog.d(
                TAG,
                "onWrite() called with: bytes = ["
                        + bytes
                        + "], off = ["
                        + off
                        + "], len = ["
                        + len
                        + "]");
        OutputStream outputStream = this.outputStream;
        if (outputStream != null) {
            try {
                outputStream.write(bytes, off, len);
                this.outputStream.flush();
            } catch (IOException e) {
                this.writeFailed = true;
                ImeLog.d(TAG, "onWrite: " + e.getMessage());
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.DataBackupRestore
    public void onWriteFinish(int code) {
        ImeLog.d(TAG, "onWriteFinish() called with: code = [" + code + "]");
    }

    @Override // com.vivo.easytransfer.chunk.DataBackupRestore
    public boolean setInfo(int type, String content) {
        ImeLog.d(TAG, "setInfo type = " + type + ", content = " + content);
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        BackupInfo backupInfo = new Gson().fromJson(content, BackupInfo.class);
        return true;
    }
}
