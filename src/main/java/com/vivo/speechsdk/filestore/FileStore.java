/*
 * Contract for an asynchronous file writer: callers enqueue text, bytes or ready chunks, then
 * close the store with an end marker, and can query the path and written byte count meanwhile.
 */
package com.vivo.speechsdk.filestore;

public interface FileStore {

  String getPath();

  int getWrittenBytes();

  FileStoreCallback getCallback();

  void setCallback(FileStoreCallback callback);

  void writeText(String str);

  void writeTextWithCharset(String str, String charsetName);

  void writeBytes(byte[] bytes, int length);

  void enqueueChunk(WriteChunk chunk);

  /**
   * @param immediately 是否立即关闭（立即写入队首的close任务并抛弃队内其他任务）
   */
  void closeStore(boolean immediately);

  String getParentPath();

}
