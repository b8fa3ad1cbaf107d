package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

/**
 * Chrome client of the in-app web pages: a page's file request is answered with a camera picture.
 * The subclass asks for the camera permission and makes the file's shareable Uri.
 */
public abstract class BaseWebChromeClient extends WebChromeClient {
    private final Activity activity;
    public final Uploader mUploader = new Uploader();

    public BaseWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /** True when the permission had to be asked for; the upload goes on once it is granted. */
    public abstract boolean checkCameraPermission();

    public abstract Uri generateFileUri(File newFile);

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        mUploader.callback = filePathCallback;
        if (!checkCameraPermission()) {
            mUploader.a();
        }
        return true;
    }

    /** The page's pending file request. */
    public class Uploader {
        ValueCallback<Uri[]> callback;
        Uri uri;

        /** Takes a picture into a new file; the page gets its Uri once the camera has answered. */
        public void a() {
            if (callback == null) {
                return;
            }
            uri = generateFileUri(new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg"));
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), 1);
        }

        /** The camera's answer: the picture's Uri when one was taken, else no file. */
        public void onResult(int resultCode) {
            if (resultCode == Activity.RESULT_OK && callback != null) {
                callback.onReceiveValue(new Uri[]{uri});
                callback = null;
            }
            cancel();
        }

        /** Hands the page no file, so that its next file request is asked again. */
        public void cancel() {
            if (callback != null) {
                callback.onReceiveValue(null);
                callback = null;
            }
        }
    }
}
