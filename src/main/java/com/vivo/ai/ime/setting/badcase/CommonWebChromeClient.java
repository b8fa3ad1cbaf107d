/*
 * Handles camera permission and file URIs for a WebView chrome client. checkCameraPermission
 * returns true only when it had to ask for the permission. generateFileUri wraps a file in a
 * content URI on API 24 and later, and in a plain file URI before that.
 */
package com.vivo.ai.ime.setting.badcase;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.webview.BaseWebChromeClient;

import java.io.File;

public class CommonWebChromeClient extends BaseWebChromeClient {
    public Activity mActivity;

    public CommonWebChromeClient(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public boolean checkCameraPermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        // 0 is PackageManager.PERMISSION_GRANTED, so false means the camera can be used now. True
        // means a request with request code 1 was started and the result arrives later in the
        // activity.
        if (ContextCompat.checkSelfPermission(mActivity, "android.permission.CAMERA") == 0) {
            return false;
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{"android.permission.CAMERA"}, 1);
            return true;
        }
    }

    @Override
    public Uri generateFileUri(File newFile) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(mActivity,
                    "com.iqoo.secure.fileprovider", newFile);
        } else {
            uri = Uri.fromFile(newFile);
        }

        return uri;
    }
}
