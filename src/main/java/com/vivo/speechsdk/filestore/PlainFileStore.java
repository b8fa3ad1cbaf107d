/*
 * Plain store that passes the caller's append choice through unchanged; with empty open and close
 * hooks, the file receives only queued payload.
 */
package com.vivo.speechsdk.filestore;

/**
 * 明文文件写入器
 */
public final class PlainFileStore extends AbstractFileStore {

  public PlainFileStore(String path, boolean append, FileStoreCallback callback) {
    super(path, append, callback);
  }

  public PlainFileStore(String path, boolean append) {
    super(path, append);
  }

  @Override
  public void onOpen() {
  }

  @Override
  public void onClose() {
  }
}
