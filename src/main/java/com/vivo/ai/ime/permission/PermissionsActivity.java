package com.vivo.ai.ime.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.calendar.lunar.ImeUtils;
import app.permission.PermissionManager;

/**
 * The invisible host that PermissionManager starts when it has no activity of its own: it asks
 * the system for the permissions, hands the result to PermissionManager under the request code,
 * then shows the denial dialog for what is still missing (or finishes).
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void start(Context context, int requestCode, String[] permissions) {
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(EXTRA_REQUEST_CODE, requestCode)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ImeUtils.handlePermissionRequest(this, getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0),
                    getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        ImeUtils.handlePermissionRequest(this, requestCode, permissions, false);
    }
}
