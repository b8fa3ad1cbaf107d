package com.vivo.speechsdk.log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File access helpers for the shared dump folders and block uploads.
 */
public final class FilePermissions {

    private FilePermissions() {
    }

    /**
     * Opens the folder to every user (read, write, enter); false when the file system refuses.
     */
    public static boolean setPermissions(File file) {
        boolean readable = file.setReadable(true, false);
        boolean writable = file.setWritable(true, false);
        boolean executable = !file.isDirectory() || file.setExecutable(true, false);
        return readable && writable && executable;
    }

    public static void grantFilePermission(File file) {
        if (!setPermissions(file)) {
            Logger.w("FilePermissions", "grant failed | " + file.getAbsolutePath());
        }
    }

    /**
     * Reads up to length bytes at offset into buffer; returns the count read, 0 at the end of the
     * file or on an error.
     */
    public static int read(File file, byte[] buffer, int length, int offset) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            int read = in.read(buffer, 0, length);
            return Math.max(read, 0);
        } catch (IOException e) {
            Logger.exception("FilePermissions", "read " + file, e);
            return 0;
        }
    }
}
