package com.vivo.speechsdk.log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Ends a store or file source: flushes what was written to the device, then closes the file.
 */
public final class FileSyncHelper {

    private FileSyncHelper() {
    }

    public static void sync(RandomAccessFile file) {
        if (file == null) {
            return;
        }
        try {
            file.getFD().sync();
        } catch (IOException e) {
            Logger.d("FileSyncHelper", "sync | " + e.getMessage());
        }
        try {
            file.close();
        } catch (IOException e) {
            Logger.d("FileSyncHelper", "close | " + e.getMessage());
        }
    }
}
