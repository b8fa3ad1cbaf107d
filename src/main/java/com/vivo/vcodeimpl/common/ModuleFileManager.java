/*
 * Stores module files under the app's files directory in vcode/module_file, names them with module
 * id and a timestamp, and prunes the directory by age and count. copyFile triggers pruning through
 * deleteInvalidFile when the stored last-clear time is more than eight hours from now. It then
 * writes the bytes if ConfigManager reports enough memory, and reports each failure to
 * QualityManager with a discard code. getFileName reverses buildFileName.
 */
package com.vivo.vcodeimpl.common;

import android.content.Context;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.prefs.Prefs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import vivo.util.VLog;

public final class ModuleFileManager {

    public static final String TAG = RuleUtil.genTag(ModuleFileManager.class);

    /**
     * Only builds the path; the directory is not created here.
     */
    public static String getModuleDir() {
        Context context = TrackerConfigImpl.sInstance.getContext();
        return context.getFilesDir() + "/vcode/" + "module_file";
    }

    /**
     * If the directory does not exist, returns before recording a clear time, so copyFile keeps
     * calling this on every copy. Otherwise the time is saved before deleting, so a failed pass
     * still postpones the next one by eight hours.
     */
    public static void deleteInvalidFile(String moduleId) {
        try {
            String path = getModuleDir();
            File dir = new File(path);
            if (!dir.exists()) {
                return;
            }

            long nowTime = System.currentTimeMillis();
            Prefs.FileClearPrefs.setFileClearTime(nowTime);
            // files older than seven days are removed, at most 1000 are kept
            int deleteSize = deleteExpiredFiles(dir, nowTime,
                    604800000L,
                    1000
            );
            // Reports the deleted count under discard code 1, even when it is zero.
            QualityManager.sInstance.onDiscard(moduleId, 1, deleteSize);
        } catch (Exception error) {
            VLog.e(TAG, "deleteInvalidFile error ", error);
        }
    }

    /**
     * 文件命名方式： moduleId_当前时间毫秒_文件名称
     */
    public static String buildFileName(String moduleId, String fileName) {
        // For example, module "m1" with file "a_b.txt" becomes "m1_<millis>_a_b.txt".
        return moduleId + "_" + System.currentTimeMillis() + "_" + fileName;
    }

    /**
     * 根据上传文件命名规则，获取真实的文件名称
     *
     * @param uploadFileName 上传文件的命名
     * @return 原始文件的命名
     */
    public static String getFileName(String uploadFileName) {
        // Stops at the second '_' and returns what follows. "m1_123_a_b.txt" stops at index 6,
        // moves to 7 and yields "a_b.txt", keeping later underscores. This needs module ids
        // without '_'. With fewer than two underscores, index ends past the end and the fallback
        // name is returned.
        char[] chars = uploadFileName.toCharArray();
        int index = 0;
        int charCount = 0;
        for (; index < chars.length; index++) {
            if (chars[index] == '_') {
                charCount++;
            }
            if (charCount == 2) {
                break;
            }
        }
        index++;
        String targetName = "temp_get_name_error";
        if (index < uploadFileName.length()) {
            targetName = uploadFileName.substring(index);
        }
        LogUtil.d(TAG, "getFileName = " + targetName);
        return targetName;
    }

    public static String copyFile(String moduleId, byte[] bytes, String fileName, String modelVersion) {
        // Stays empty when any exception is caught or memory is short; otherwise holds whatever
        // FileUtil.copyFile returns.
        String saveResult = "";
        ByteArrayInputStream inputStream = null;
        try {
            long fileTime = Prefs.FileClearPrefs.getFileClearTime();
            long nowTime = System.currentTimeMillis();
            // clear expired files when the last clearing is more than eight hours away
            if (Math.abs(fileTime - nowTime) > 28800000L) {
                deleteInvalidFile(moduleId);
            }
            // When memory is short, discard code 1 is reported and the method returns early; the
            // finally block still runs with a null stream.
            if (ConfigManager.getInstance().isMemoryEnough()) {
                inputStream = new ByteArrayInputStream(bytes);
                File file = new File(ModuleFileManager.getModuleDir());
                saveResult = FileUtil.copyFile(inputStream, file, fileName);
            } else {
                QualityManager.sInstance.onDiscard(moduleId, 1, modelVersion);
                VLog.e(TAG, "copyFile error no left space < 300M");
                return "";
            }
        } catch (SecurityException error) {
            QualityManager.sInstance.onDiscard(moduleId, 5, modelVersion);
            VLog.e(TAG, "copyFile error " + error.getMessage());
        } catch (IOException error) {
            QualityManager.sInstance.onDiscard(moduleId, 53);
            VLog.e(TAG, "copyFile error " + error.getMessage());
        } catch (Exception error) {
            QualityManager.sInstance.onDiscard(moduleId, 100, modelVersion);
            VLog.e(TAG, "copyFile error " + error.getMessage());
        } finally {
            // Runs on every path, including the early return.
            IoUtil.closeQuietly(inputStream);
        }
        LogUtil.i(TAG, "copyFile saveResult = " + saveResult);
        return saveResult;
    }

    /**
     * Works in two passes. The first deletes entries whose last-modified time is more than
     * invalidTime from nowTime in either direction. The second trims the remaining entries to
     * maxSize. Every delete() call is counted, whatever it returns.
     */
    public static int deleteExpiredFiles(File file, long nowTime, long invalidTime, int maxSize) {
        int deleteSize = 0;
        if (file == null || !file.exists()) {
            VLog.e(TAG, "deleteFileByCreateDate: invalid parameters");
            return deleteSize;
        }

        try {
            LogUtil.d(TAG, "invalidTime = " + invalidTime + ", maxSize = " + maxSize);
            File[] files = file.listFiles();
            if (files == null) {
                return deleteSize;
            }
            for (File item : files) {
                // 根据最后修改时间进行删除
                long createTime = item.lastModified();
                LogUtil.d(TAG, "lastModified = " + createTime + ", fileName = " + item.getName());
                if (Math.abs(nowTime - createTime) > invalidTime) {
                    item.delete();
                    deleteSize++;
                }
            }

            // The directory is listed again so the count and indices exclude the files removed by
            // age.
            files = file.listFiles();
            // 根据文件个数进行删除
            if (files == null || files.length == 0) {
                return deleteSize;
            }
            int length = files.length;
            // Entries past the first maxSize in listFiles order are deleted, and that order is not
            // by age. For example, 1003 entries with maxSize 1000 delete indices 1000 to 1002.
            if (length > maxSize) {
                for (int i = maxSize; i < length; i++) {
                    files[i].delete();
                    deleteSize++;
                }
            }
        } catch (Exception error) {
            VLog.e(TAG, "deleteFileByCreateDate error! " + error.getMessage());
        }
        return deleteSize;
    }
}
