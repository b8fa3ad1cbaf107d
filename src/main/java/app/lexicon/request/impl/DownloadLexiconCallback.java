/*
 * Handles a finished download of the synced lexicon file. It decrypts the file in place, reads its
 * Base64 text, deletes the file and passes the gunzipped lexicon string to the ReportListener.
 * onStatus reports download errors, and progress updates are ignored.
 */
package app.lexicon.request.impl;

import android.text.TextUtils;

import app.calendar.lunar.ImeUtils;
import app.report.callback.ReportListener;
import app.util3.FileUtils;
import app.util3.ImeLog;
import module.api.DownloadModule;

import java.io.File;

public class DownloadLexiconCallback implements DownloadModule.DownloadListener2 {
    /**
     * Not null-checked, and every path calls it.
     */
    public final ReportListener listener;

    public DownloadLexiconCallback(LexiconRequester lexiconRequester, ReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int errCode, String saveFile) {
        ImeLog.debug(LexiconRequester.TAG, "downloadMemoryLexicon success:" + saveFile);
        // An empty path means no file was saved, so failure is reported with the download's code.
        if (TextUtils.isEmpty(saveFile)) {
            listener.onFailure(errCode, null);
        } else {
            // Source and target are the same path, so the decrypted content replaces the
            // downloaded bytes.
            boolean success = ImeUtils.fileDecrypt(saveFile, saveFile);
            if (success) {
                File file = new File(saveFile);
                if (file.exists()) {
                    String lexiconBase64 = FileUtils.INSTANCE.readFile(file);
                    // The temporary file is deleted right after it is read, and the failure
                    // branches delete it as well.
                    ImeUtils.deleteFile(saveFile);
                    // An empty decompression result becomes null, but onSuccess with 200 is still
                    // reported.
                    String lexicon = !TextUtils.isEmpty(ImeUtils.decompressGzipBase64(lexiconBase64)) ? ImeUtils.decompressGzipBase64(lexiconBase64) : null;
                    listener.onSuccess(200, lexicon);
                } else {
                    ImeUtils.deleteFile(saveFile);
                    listener.onFailure(errCode, null);
                }
            } else {
                ImeUtils.deleteFile(saveFile);
                listener.onFailure(errCode, null);
            }
        }
    }

    @Override
    public void onStatus(int errCode) {
        listener.onFailure(errCode, "downloadMemoryLexicon error " + errCode);
    }

    @Override
    public void onProgress(float v) {

    }
}
