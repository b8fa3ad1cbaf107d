package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.Sha256Task;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where upgrade packages are downloaded, and the file operations and checks on them. The storage
 * path is the builder's download path when one is set, else the app's private upgrade directory.
 */
public final class FileStorage {
    public Context context;

    public static final class FileStorageHolder {
        public static FileStorage instance = new FileStorage();
    }

    public final void init(Context context) {
        this.context = context;
    }

    /**
     * The download directory set on the builder, with a trailing separator, or "".
     */
    public static String getDownloadDir() {
        String path = UpgradeModleBuilder.getsDownloadPath();
        return TextUtils.isEmpty(path) || path.endsWith(File.separator) ? path : path + File.separator;
    }

    public final String getPrivateDir() {
        return context == null ? "" : context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public final String getExternalDir() {
        File dir = context == null ? null : context.getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath() + File.separator;
    }

    /**
     * The directory packages are saved in, created if missing, with a trailing separator.
     */
    public final String getStoragePath() {
        String path = getDownloadDir();
        if (TextUtils.isEmpty(path)) {
            path = getPrivateDir() + "upgrade" + File.separator;
        }
        new File(path).mkdirs();
        return path;
    }

    public final File resolveFileName(String filename) {
        return new File(getStoragePath(), filename);
    }

    /**
     * The partial download of a package url: one file per url, so an interrupted download resumes.
     */
    public final File resolveFile(String url) {
        return new File(getStoragePath(), Integer.toHexString(String.valueOf(url).hashCode()) + ".tmp");
    }

    public final boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public final void deleteFile(String path) {
        if (isFileExists(path) && !new File(path).delete()) {
            Logger.error("FileStorage", "cannot delete " + path);
        }
    }

    public final void removeInvalidFile(String path) {
        deleteFile(path);
    }

    /**
     * Deletes the other partial downloads beside keep, which is kept to resume from.
     */
    public final void clearTempFile(File keep) {
        File[] files = keep.getParentFile() == null ? null : keep.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".tmp") && !file.equals(keep)) {
                file.delete();
            }
        }
    }

    public final void deleteDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    public static void createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        file.createNewFile();
    }

    public static void moveFile(File from, File to) throws IOException {
        if (to.exists()) {
            to.delete();
        }
        if (!from.renameTo(to)) {
            copy(from, to);
        }
    }

    public static void copyFile(File from, File to) {
        try {
            copy(from, to);
        } catch (IOException e) {
            Logger.errorWithThrowable("FileStorage", "copy " + from + " failed", e);
        }
    }

    /**
     * Its IOException keeps the cause, such as ENOSPC on a full disk, for the download's result.
     */
    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when packages are saved outside the app's own directories, where writing needs the
     * storage permission.
     */
    public final boolean isStoragePermissionNeeded() {
        return !isInInternalStorage(getStoragePath());
    }

    public final boolean isInInternalStorage(String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith(context.getFilesDir().getParent())
                || (!TextUtils.isEmpty(getExternalDir()) && path.startsWith(getExternalDir()));
    }

    /**
     * An existing package outside the app's own directories, which another app can read.
     */
    public final boolean isValidApkPath(String path) {
        return isFileExists(path) && !isInInternalStorage(path);
    }

    private static String expectedSha256(AppUpdateInfo info, boolean isPatch) {
        return isPatch ? info.getPatchSha256() : info.getSha256();
    }

    /**
     * The path when the file matches the update's SHA-256, else null.
     */
    public final String getVerifiedApkPath(AppUpdateInfo info, String path, boolean isPatch) {
        return Sha256Task.matches(path, expectedSha256(info, isPatch)) ? path : null;
    }

    /**
     * Checks the update's package in the storage path; the listener gets its path, or "".
     */
    public final void verifyFile(AppUpdateInfo info, boolean isPatch, Sha256Task.OnCheckOverListener listener) {
        String path = resolveFileName(info.filename).getAbsolutePath();
        ThreadPool.executor.execute(new Sha256Task(path, expectedSha256(info, isPatch), listener));
    }
}
