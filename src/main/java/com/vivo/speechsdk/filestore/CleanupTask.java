/*
 * Runs the size trim for one directory off the caller's thread, then clears the manager's cleaning
 * flag so cleanup can be scheduled again.
 */
package com.vivo.speechsdk.filestore;

/**
 * 清理任务
 */
public final class CleanupTask implements Runnable {

  public final String dir;

  public CleanupTask(String dir) {
    this.dir = dir;
  }

  @Override
  public final void run() {
    FileStoreManager.trimDirectorySize(dir);
    FileStoreManager.cleaning = false;
  }
}
