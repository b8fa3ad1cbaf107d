/*
 * Recognises image files by their filename extension, compared case-insensitively against a fixed
 * list.
 */
package com.vivo.aisdk.support;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    public static final String[] IMG_SUFFIX = {".jpeg", ".jpg", ".png", ".webp", ".gif", ".bmp"};

    public static final List<String> IMG_SUFFIX_LIST = Arrays.asList(IMG_SUFFIX);


    public static String getFileSuffix(File file) {
        if (file.isDirectory()) {
            return "";
        }

        String fileName = file.getName();
        // The suffix keeps its dot and its original case: photo.final.JPG yields .JPG, and a name
        // without a dot yields an empty string.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex >= 0) {
            return fileName.substring(dotIndex);
        }

        return "";
    }

    public static boolean isImageFile(File file) {
        if (!file.exists() || file.isDirectory()) {
            return false;
        }
        String suffix = getFileSuffix(file);

        // Lowercasing with Locale.ROOT makes .JPG match .jpg whatever the device locale.
        suffix = suffix.toLowerCase(Locale.ROOT);
        return IMG_SUFFIX_LIST.contains(suffix);
    }
}
