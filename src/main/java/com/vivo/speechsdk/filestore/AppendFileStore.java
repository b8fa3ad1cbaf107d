/*
 * Plain store whose one-argument constructor appends to an existing file; its empty open and close
 * hooks mean no header is written.
 */
package com.vivo.speechsdk.filestore;

/**
 * 明文文件写入器，追加写模式
 */
public final class AppendFileStore extends AbstractFileStore {

  public AppendFileStore(String path, boolean append, FileStoreCallback callback) {
    super(path, append, callback);
  }

  public AppendFileStore(String path) {
    super(path, true/*append mode*/);
  }

  @Override
  public void onOpen() {
  }

  @Override
  public void onClose() {
  }
}
