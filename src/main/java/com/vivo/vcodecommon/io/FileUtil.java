package com.vivo.vcodecommon.io;

import com.vivo.vcodecommon.RuleUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import vivo.util.VLog;

/**
 * File reads and writes of the SDK. Reads give null on failure; writes report success.
 */
public final class FileUtil {

    public static final String TAG = RuleUtil.genTag(FileUtil.class);

    public static String readFile(File file) {
        byte[] data = readFileData(file);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] readFileData(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            VLog.e(TAG, "readFileData error " + file, e);
            return null;
        }
    }

    public static boolean writeFile(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            VLog.e(TAG, "writeFile error " + file, e);
            return false;
        } finally {
            IoUtil.closeQuietly(out);
        }
    }

    /** Copies the stream into dir/fileName and returns the new file's path. */
    public static String copyFile(InputStream in, File dir, String fileName) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs failed: " + dir);
        }
        File target = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            IoUtil.closeQuietly(out);
        }
        return target.getAbsolutePath();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** The lines of the file that contain the given text, or null when it cannot be read. */
    public static ArrayList<String> getMatchedLines(File file, String contains) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            ArrayList<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(contains)) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (IOException e) {
            return null;
        } finally {
            IoUtil.closeQuietly(reader);
        }
    }
}
