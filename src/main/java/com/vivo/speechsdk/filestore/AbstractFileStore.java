/*
 * Queues byte chunks from caller threads and writes them to one file on a background task that the
 * constructor submits to ExecutorManager. Text is encoded to bytes, wrapped in a pooled WriteChunk
 * and offered to the queue; FileWriterTask takes the chunks in order, writes them and stops at the
 * end-of-stream chunk that closeStore queues. Subclasses supply onOpen and onClose. The writer
 * calls onOpen right after opening the file and onClose after the end marker, so a format header
 * can be written and then patched there.
 */
package com.vivo.speechsdk.filestore;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.speechsdk.log.FilePermissions;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.core.executor.ExecutorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 抽象文件写入器
 */
public abstract class AbstractFileStore implements FileStore {

  public static final int DEFAULT_BUFFER_CAPACITY = 1000;
  /**
   * Created without a capacity, so every offer below succeeds; chunks leave it in FIFO order
   * through the writer task.
   */
  public LinkedBlockingQueue<WriteChunk> queue;
  public static final String CHARSET_UTF8 = "UTF-8";
  public static final String TAG = "AbsFileStore";
  public String path;
  public boolean append;
  public RandomAccessFile file;
  /**
   * Counts payload bytes taken from the queue by the writer; bytes a subclass writes straight into
   * file, such as a header, are not included.
   */
  public int writtenBytes;  // 本次文件写入的字节数
  public FileStoreCallback callback;
  public volatile boolean writing = false;

  // 写入任务
  public Runnable writerTask = new FileWriterTask(this);

  public AbstractFileStore(String path, boolean append) {
    this(path, append, null);
  }

  public AbstractFileStore(String path, boolean append, FileStoreCallback callback) {
    this.path = path;
    this.append = append;
    this.callback = callback;
    this.queue = new LinkedBlockingQueue<WriteChunk>();
    // The writer starts at once; chunks offered before it has opened the file simply wait in the
    // queue.
    ExecutorManager.getInstance().execute(writerTask);
  }

  public static String getFilePath(AbstractFileStore store) {
    return store.path;
  }

  public static void prepareFileOf(AbstractFileStore store, String path) throws IOException {
    store.prepareFile(path);
  }

  public static boolean isAppend(AbstractFileStore store) {
    return store.append;
  }

  public static LinkedBlockingQueue<WriteChunk> getQueue(AbstractFileStore store) {
    return store.queue;
  }

  public static int getWrittenCount(AbstractFileStore store) {
    return store.writtenBytes;
  }

  public static int setWrittenBytes(AbstractFileStore store, int writtenBytes) {
    store.writtenBytes = writtenBytes;
    return writtenBytes;
  }

  public static FileStoreCallback getCallbackOf(AbstractFileStore store) {
    return store.callback;
  }

  @Override
  public final String getPath() {
    return path;
  }

  @Override
  public int getWrittenBytes() {
    return writtenBytes;
  }

  @Override
  public final FileStoreCallback getCallback() {
    return callback;
  }

  @Override
  public final void setCallback(FileStoreCallback callback) {
    this.callback = callback;
  }

  public static void onStartHook() {
  }

  public static void onStopHook() {
  }

  public abstract void onOpen();

  public abstract void onClose();


  /**
   * Makes sure the parent directory exists, granting permissions down the directory chain on
   * Android 10 (API 29) and later, then creates or empties the file unless it is being appended
   * to. Failures while making directories are printed and ignored; a failure creating the file
   * propagates to the writer task.
   */
  private void prepareFile(String path) throws IOException {
    File file = new File(path);
    if (!file.getParentFile().exists()) {  // 文件所在目录不存在
      try {
        file.getParentFile().mkdirs();
        // 文件夹授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          File parent = file.getParentFile();
          changeFolderPermission(parent);
          Logger.info(TAG, " changeFolderPermission | " + (parent == null ? "null" : parent.getAbsolutePath()));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // A file is kept as it is only when it exists and append is set. Otherwise the file is created,
    // or emptied when it already exists.
    if (!(file.exists() && append)) {  // 文件不存在或未设置追加
      new FileOutputStream(file).close();
      // 文件授权
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        changeFilePermission(file);
      }
    }
  }

  // 由上至下逐级授权已存在的目录
  private void changeFolderPermission(File folder) {
    // Recursion stops at a null parent above the root, or at a folder that does not exist.
    if (folder != null && folder.exists()) {
      changeFolderPermission(folder.getParentFile());
      FilePermissions.grantFilePermission(folder);
    }
  }

  private void changeFilePermission(File file) {
    FilePermissions.grantFilePermission(file);
    Logger.info(TAG, " changeFilePermission | " + file.getAbsolutePath());
  }

  @Override
  public final String getParentPath() {
    String parentPath = null;
    File file = new File(path);
    parentPath = file.getParent();
    return parentPath;
  }

  @Override
  public final void writeText(String text) {
    if (!TextUtils.isEmpty(text)) {
      try {
        Logger.debug(TAG, "write text | " + text);
        // Null or empty text was skipped above; for example "héllo" becomes 6 bytes, since é takes
        // two bytes in UTF-8.
        byte[] data = text.getBytes(CHARSET_UTF8);
        WriteChunk chunk = WriteChunk.obtain();
        chunk.data = data;
        chunk.length = data.length;
        chunk.offset = 0;
        queue.offer(chunk);
      } catch (UnsupportedEncodingException e) {
        Logger.error(TAG, e.getMessage());
      }
    }
  }

  @Override
  public final void writeTextWithCharset(String text, String charset) {
    if (!TextUtils.isEmpty(text)) {
      try {
        Logger.debug(TAG, "write text | " + text);
        // An unknown charset name throws here, and the text is dropped with a log entry.
        byte[] data = text.getBytes(charset);
        WriteChunk chunk = WriteChunk.obtain();
        chunk.data = data;
        chunk.length = data.length;
        chunk.offset = 0;
        queue.offer(chunk);
      } catch (UnsupportedEncodingException e) {
        Logger.error(TAG, e.getMessage());
      }
    }
  }

  @Override
  public final void enqueueChunk(WriteChunk chunk) {
    // Null chunks are ignored; after writing it, the writer recycles a queued chunk into the
    // shared pool, so the caller should not touch it afterwards.
    if (chunk != null) {
      queue.offer(chunk);
    }
  }

  @Override
  public final void writeBytes(byte[] bytes, int length) {
    WriteChunk chunk = WriteChunk.obtain();
    // The array is queued by reference, not copied, and written later on the writer thread, so the
    // caller must leave indices 0 to length-1 unchanged until then.
    chunk.data = bytes;
    chunk.length = length;
    chunk.offset = 0;
    queue.offer(chunk);
  }

  @Override
  public final void closeStore(boolean immediately) {
    WriteChunk chunk = WriteChunk.obtain();
    chunk.endOfStream = true;
    if (immediately) {
      // Drops every chunk still waiting so the end marker is the next one taken; the other branch
      // lets pending chunks be written first.
      queue.clear();
      queue.offer(chunk);
    } else {
      queue.offer(chunk);
    }
  }

}
