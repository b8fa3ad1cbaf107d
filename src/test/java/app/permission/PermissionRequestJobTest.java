package app.permission;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vivo.ai.ime.permission.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.StartRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A runtime permission asked without an activity goes through PermissionsActivity. */
@RunWith(StartRunner.class)
public class PermissionRequestJobTest {

    @Test
    public void requestRunsThroughPermissionsActivityAndAnswersTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> results = new ArrayList<>();
        String[] record = {Manifest.permission.RECORD_AUDIO};
        PermissionManager.getInstance(app).requestPermissions(new PermissionManager.CallbackAdapter() {
            @Override
            public void onResult(String[] permissions, boolean granted) {
                results.add(granted);
            }
        }, null, record);
        Intent started = shadowOf(app).getNextStartedActivity();
        PermissionsActivity host = Robolectric.buildActivity(PermissionsActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(record, asked.requestedPermissions);

        shadowOf(app).grantPermissions(record);
        host.onRequestPermissionsResult(asked.requestCode, record, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(true), results);

        // Denied: the callback hears it and the denial dialog names what is missing.
        String[] contacts = {Manifest.permission.READ_CONTACTS};
        PermissionManager.getInstance(app).requestPermissions(new PermissionManager.CallbackAdapter() {
            @Override
            public void onResult(String[] permissions, boolean granted) {
                results.add(granted);
            }
        }, null, contacts);
        host = Robolectric.buildActivity(PermissionsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        host.onRequestPermissionsResult(shadowOf(host).getLastRequestedPermission().requestCode, contacts,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(true, false), results);
        assertNotNull(ShadowDialog.getLatestDialog());

        // Already granted: no request at all.
        shadowOf(app).clearNextStartedActivities();
        PermissionManager.getInstance(app).requestPermissions(new PermissionManager.CallbackAdapter(), null, record);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
