/*
 * Background loop that does all file I/O for one store. It prepares and opens the file, lets the
 * subclass write a header, then blocks on the queue and writes each chunk in order until an
 * end-of-stream chunk arrives, after which the subclass patches the file. Any exception is logged
 * and reported through the store's callback. In every case the finally block clears the queue and
 * the shared chunk pool and passes the file to FileSyncHelper.sync.
 */
package com.vivo.speechsdk.filestore;

import com.vivo.speechsdk.log.FileSyncHelper;
import com.vivo.speechsdk.log.Logger;

import java.io.RandomAccessFile;

/**
 * 写入任务
 */
public final class FileWriterTask implements Runnable {

    public final AbstractFileStore store;

    public FileWriterTask(AbstractFileStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        Logger.info("AbsFileStore", "FileStore start | " + AbstractFileStore.getFilePath(store));
        try {
            AbstractFileStore.prepareFileOf(store, AbstractFileStore.getFilePath(store));
            store.file = new RandomAccessFile(AbstractFileStore.getFilePath(store), "rw");
            store.onOpen();
            // The seek must come after onOpen: a header written or checked at offset 0 leaves the
            // pointer near the start, and appended payload has to follow the existing data.
            if (AbstractFileStore.isAppend(store)) {
                store.file.seek(store.file.length());
            }
            while (true) {
                WriteChunk chunk = AbstractFileStore.getQueue(store).take();
                if (chunk != null) {
                    if (chunk.data != null && chunk.length > 0) {
                        store.file.write(chunk.data, chunk.offset, chunk.length);
                    }
                    AbstractFileStore.setWrittenBytes(store, AbstractFileStore.getWrittenCount(store) + chunk.length);
                    boolean finished = chunk.endOfStream;
                    WriteChunk.recycle(chunk);
                    if (finished) {
                        break;
                    }
                } else {
                    break;
                }
            }
            // Skipped when an exception is thrown, so the subclass's closing work does not run
            // after a failed write.
            store.onClose();
        } catch (Exception e) {
            Logger.error("AbsFileStore", e.getMessage());
            if (AbstractFileStore.getCallbackOf(store) != null) {
                StringBuilder sb = new StringBuilder("AbsFileStore write file failed | ");
                sb.append(e.getMessage());
                AbstractFileStore.getCallbackOf(store).onError();
            }
        } finally {
            AbstractFileStore.getQueue(store).clear();
            WriteChunk.clearPool();
            FileSyncHelper.sync(store.file);
            StringBuilder sb = new StringBuilder("FileStore end !!! | ");
            sb.append(AbstractFileStore.getFilePath(store));
            Logger.info("AbsFileStore", sb.toString());
        }
    }
}
