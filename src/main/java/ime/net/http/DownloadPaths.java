/*
 * Computes once, when the class loads, the absolute path of a "download" folder inside the app's
 * private files directory, and exposes it as a constant.
 */
package ime.net.http;

import app.util.TextUtil;

import com.vivo.ai.ime.operation.ModuleApp;

import java.io.File;

public class DownloadPaths {

    public static final String downloadPath;
    static {
        String modulePath = ModuleApp.Companion.requireApp().getFilesDir().getPath();
        StringBuilder sb = TextUtil.newBuilder(modulePath);
        sb.append(File.separator);
        sb.append("download");
        String dDir = sb.toString();
        // Only the path string is built here; no directory is created on disk.
        File dir = new File(dDir);
        downloadPath = dir.getAbsolutePath();

    }
}
