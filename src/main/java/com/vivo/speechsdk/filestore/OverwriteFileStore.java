/*
 * Plain store whose one-argument constructor empties any existing file before writing; its open
 * and close hooks do nothing, so only queued payload reaches the file.
 */
package com.vivo.speechsdk.filestore;

/**
 * 明文文件写入器，覆盖写模式
 */
public final class OverwriteFileStore extends AbstractFileStore {

  public OverwriteFileStore(String path, boolean append, FileStoreCallback callback) {
    super(path, append, callback);
  }

  public OverwriteFileStore(String path) {
    super(path, false/*overwrite mode*/);
  }

  @Override
  public void onOpen() {
  }

  @Override
  public void onClose() {
  }
}
