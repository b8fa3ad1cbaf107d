package com.vivo.ai.ime.ui.dialog;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.vivo.ai.ime.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.voice.offline.download.OfflineDownloadManager;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline voice package dialog, its five types and the mobile-data warning. */
@RunWith(StartRunner.class)
public class VoiceOfflineDownloadDialogJobTest {

    private static void connect(int type) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static boolean[] shown(VoiceOfflineDownloadDialog dialog) {
        View[] views = {dialog.pkgVersionView, dialog.pkgSizeView, dialog.progressBar, dialog.progressTextView, dialog.networkTipsView};
        boolean[] out = new boolean[views.length];
        for (int i = 0; i < views.length; i++) {
            out[i] = views[i].getVisibility() == View.VISIBLE;
        }
        return out;
    }

    @Test
    public void eachTypeShowsItsPartsAndOnMobileDataTheWarningWaitsForWifi() {
        Application app = RuntimeEnvironment.getApplication();
        connect(ConnectivityManager.TYPE_MOBILE);
        OfflineDownloadManager manager = OfflineDownloadManager.getInstance();
        manager.versionName = "5.2.0"; // as the server's package answer sets them
        manager.fileSize = 83 * 1024 * 1024;
        // Version, size, progress bar, progress text, network tip.
        boolean[][] expected = {
                {true, true, false, false, false},
                {false, false, false, false, false},
                {true, true, false, false, true},
                {true, true, true, true, false},
                {false, true, false, false, false}};
        int[] titles = {R.string.offline_voice_title_new_version, R.string.offline_voice_title_2,
                R.string.offline_voice_title, R.string.offline_voice_title, R.string.offline_voice_title};
        for (int type = 0; type < 5; type++) {
            manager.showDownloadDialog(type);
            ShadowLooper.idleMainLooper();
            VoiceOfflineDownloadDialog dialog = manager.offlineDialog;
            assertTrue(dialog.isMainDialogShowing());
            assertEquals(app.getString(titles[type]), dialog.titleView.getText().toString());
            assertArrayEquals("type " + type, expected[type], shown(dialog));
        }

        manager.showDownloadDialog(0);
        VoiceOfflineDownloadDialog newVersion = manager.offlineDialog;
        // The version and size are formatted into their texts.
        assertTrue(newVersion.pkgVersionView.getText().toString().contains("V5.2.0"));
        assertTrue(newVersion.pkgSizeView.getText().toString().contains("83M"));
        Keyboard.tap(newVersion.continueButton);
        ShadowLooper.idleMainLooper();
        assertFalse(newVersion.isMainDialogShowing());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertSame(warning, newVersion.flowWarnDialog);
        assertTrue(warning.isShowing());
        assertEquals(app.getString(R.string.offline_voice_flow_warn_title),
                shadowOf(warning).getTitle().toString());

        // Wi-Fi arrives: the warning closes and the download goes on with its progress dialog.
        connect(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(warning.isShowing());
        assertEquals(3, manager.dialogType);
    }
}
