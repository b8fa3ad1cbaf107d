package com.vivo.speechsdk.core.log;

import java.io.File;

/**
 * Debug dump folders under the SDK work dir, e.g. buildPath("/w/", "asr", "pcm") = "/w/asr/pcm".
 */
public final class LogPaths {

    private LogPaths() {
    }

    public static String buildPath(String root, String... names) {
        File path = new File(root);
        for (String name : names) {
            path = new File(path, name);
        }
        return path.getPath();
    }
}
