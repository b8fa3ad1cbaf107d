/*
 * Static helpers that keep a recording directory within bounds and name new files by time. Cleanup
 * runs on ExecutorManager through CleanupTask and is guarded by the shared cleaning flag: a
 * request made while the flag is set is ignored until the task clears it. The trim keeps files in
 * descending name order until a byte quota is passed. removeOldestFile instead caps the number of
 * entries.
 */
package com.vivo.speechsdk.filestore;

import android.text.TextUtils;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.core.executor.ExecutorManager;

import app.util.TextUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * 文件存储管理器
 */
public final class FileStoreManager {

  public static String TAG = "FileStoreManager";
  public static final int DEFAULT_MAX_FILE_NUM = 100;
  /**
   * 52,428,800 bytes; the 1 GiB quota below is 1,073,741,824 bytes and applies while useLargeQuota
   * is true, which is its default.
   */
  public final static long QUOTA_SMALL_BYTES = 50 * 1024 * 1024L;  // 50MB
  public final static long QUOTA_LARGE_BYTES = 1024 * 1024 * 1024L;  // 1G
  public final static String EXT_PCM = ".pcm";
  public final static String EXT_WAV = ".wav";
  public final static String EXT_OPUS = ".opus";
  public static String NAME_TIME_PATTERN = "yyyy_MM_dd_HH_mm_ss";

  public static volatile boolean cleaning = false;
  public static boolean useLargeQuota = true;
  public static int maxFileNum = DEFAULT_MAX_FILE_NUM;

  public static void setLargeQuota(boolean useLarge) {
    useLargeQuota = useLarge;
  }

  /**
   * 删除最旧的文件
   *
   * @param dir 文件所在目录
   */
  public static void removeOldestFile(String dir) {
    if (TextUtils.isEmpty(dir)) {
      return;
    }
    File dirFile = new File(dir);
    if (!dirFile.isDirectory()) {
      return;
    }
    String[] names = dirFile.list();
    // Acts only once the entry count, subdirectories included, reaches maxFileNum; with 100
    // entries one file is deleted, leaving 99.
    if (names.length < maxFileNum) {
      return;
    }
    // Names from createFileNameWithTimePrefix have zero-padded fields running from year to second,
    // so ascending name order puts the oldest of them first.
    Arrays.sort(names);
    for (String name : names) {
      File f = new File(dir, name);
      if (f.isFile()) {
        f.delete();
        Logger.error(TAG, "delete file: " + f.getName());
        return;  // 只删除一个（最老的）文件
      }
    }
  }

  public static void scheduleCleanup(String dir) {
    if (TextUtils.isEmpty(dir)) {
      return;
    }
    if (cleaning) {
      return;
    }
    // Set before submitting; CleanupTask clears it after trimming, and until then further requests
    // return above.
    cleaning = true;
    CleanupTask task = new CleanupTask(dir);
    ExecutorManager.getInstance().execute(task);
  }

  public static void scheduleStoreCleanup(FileStore fileStore) {
    if (fileStore == null || TextUtils.isEmpty(fileStore.getParentPath())) {
      return;
    }
    String dir = fileStore.getParentPath();
    if (TextUtils.isEmpty(dir)) {
      return;
    }
    if (cleaning) {
      return;
    }
    cleaning = true;
    CleanupTask task = new CleanupTask(dir);
    ExecutorManager.getInstance().execute(task);
  }

  public static void cleanDirectory(String path) {
    trimDirectorySize(path);
  }

  public static void trimDirectorySize(String path) {
    File dir = new File(path);
    if (!dir.isDirectory()) {
      return;
    }
    String[] files = dir.list();
    if (files == null || files.length == 0) {
      return;
    }
    // This is newest first for time-named files. Sizes are summed in this order, and the file
    // whose size pushes the total over the quota is deleted along with every later one. With the
    // 50 MiB quota and files of 30, 15, 10 and 5 MiB, the totals run 30, 45, then 55, so the 10
    // and 5 MiB files go and 45 MiB stays.
    Arrays.sort(files, Collections.reverseOrder());
    long size = 0;
    boolean out = false;
    for (String name : files) {
      File rawFile = new File(TextUtil.appendTwo(new StringBuilder().append(dir.getAbsolutePath()), File.separator, name));
      if (!out) {
        size += rawFile.length();
        if (size > (useLargeQuota ? QUOTA_LARGE_BYTES : QUOTA_SMALL_BYTES)) {
          out = true;
        }
      }
      if (out) {
        rawFile.delete();
        Logger.error(TAG, "delete file: " + name);
      }
    }
  }

  public static String createPcmFileName() {
    return createFileNameWithTimePrefix(EXT_PCM);
  }

  public static String createWavFileName() {
    return createFileNameWithTimePrefix(EXT_WAV);
  }

  public static String createOpusFileName() {
    return createFileNameWithTimePrefix(EXT_OPUS);
  }

  public static String createFileNameWithTimePrefix(String ext) {
    // A new formatter on each call means no SimpleDateFormat is shared between threads; two names
    // made within the same second come out identical.
    SimpleDateFormat sdf = new SimpleDateFormat(NAME_TIME_PATTERN);
    StringBuilder sb = new StringBuilder();
    sb.append(sdf.format(new Date()));
    sb.append(ext);
    return sb.toString();
  }

  public static boolean clearCleaningFlag() {
    cleaning = false;
    return false;
  }

}
