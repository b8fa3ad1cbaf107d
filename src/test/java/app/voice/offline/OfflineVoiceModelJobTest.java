package app.voice.offline;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ime.permission.PermissionManager;
import app.ime.settings.SettingsManager;
import app.voice.Speech;
import app.voice.notify.OfflineVoiceNotification;
import app.voice.offline.download.OfflineDownloadManager;
import app.voice.service.VoiceService;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import c.n.a.a.C.util.VoiceConfig;
import host.Keyboard;
import host.StartRunner;
import voicemodel.ModelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline voice model service: version check against the plugin server, its refusals;
 * from the voice settings' offline switch, the download with its notification, unzip and enabling,
 * then its row's check finding nothing newer.
 */
@RunWith(StartRunner.class)
public class OfflineVoiceModelJobTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private ModelServer server;

    private void serveModel(int versionCode) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        for (String name : new String[]{"final", "decoder", "words", "num", "punc"}) {
            byte[] library = new byte[64 * 1024]; // a few download chunks each
            new Random(name.hashCode()).nextBytes(library);
            files.put("lib" + name + ".so", library);
        }
        server = new ModelServer(versionCode, versionCode + ".0", files);
        System.setProperty("ime.voice.plugin.url", server.url("pluginUpgrade"));
    }

    /** The installed build's version code, else the manifest's (10700). */
    private void installedVersion(int versionCode) {
        PackageInfo info = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        info.versionCode = versionCode;
    }

    @After
    public void stopServer() {
        System.clearProperty("ime.voice.plugin.url");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void serverReportsANewerModelToTheVersionCheck() throws Exception {
        serveModel(3);
        VoiceService service = VoiceService.getService();
        final Boolean[] newer = {null};
        service.checkNewVersion(application, result -> newer[0] = result);
        assertTrue(Speech.await(() -> newer[0] != null));
        assertTrue(newer[0]);
        assertTrue(server.requests.get(0)[1].contains("\"pluginVersionCode\":" + service.getCurrentVersionCode()));
    }

    @Test
    public void downloadIsRefusedForATooOldAppAndOnLowStorage() throws Exception {
        serveModel(3);
        installedVersion(700);
        VoiceService service = VoiceService.getService();
        final Boolean[] newer = {null};
        service.checkNewVersion(application, result -> newer[0] = result);
        assertEquals(Boolean.FALSE, newer[0]);
        service.startDownload(application, VoiceService.DownloadState.DOWNLOAD_DIALOG, null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("暂不支持离线下载"));
        assertTrue(server.requests.isEmpty());

        installedVersion(800);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        service.startDownload(application, VoiceService.DownloadState.DOWNLOAD_AUTO, null);
        String lowStorage = application.getString(com.vivo.ai.ime.voice.R.string.available_memory_size_not_enough);
        assertTrue(Speech.await(() -> lowStorage.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(service.isDownloading());
    }

    @Test
    public void offlineSwitchDownloadsUnzipsAndEnablesTheModelWithItsNotification() throws Exception {
        serveModel(3);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The network group agreed before (INTERNET is granted at install).
        shadowOf(application).grantPermissions(android.Manifest.permission.INTERNET);
        PermissionManager.Holder.INSTANCE.saveFeatureFlags(new ArrayList<>(Collections.singletonList(0)));
        VoiceSettingActivity voice = Robolectric.buildActivity(VoiceSettingActivity.class).setup().get();
        voice.onPreferenceChange(voice.offlineVoicePreference, true);
        OfflineDownloadManager manager = OfflineDownloadManager.getInstance();
        assertTrue(Speech.await(() -> manager.offlineDialog != null && manager.offlineDialog.isMainDialogShowing()));
        assertEquals(4, manager.offlineDialog.getCurrentDialogType());
        Keyboard.tap(manager.offlineDialog.continueButton); // download: on mobile data, after the warning
        Keyboard.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        assertEquals(3, manager.offlineDialog.getCurrentDialogType());
        Keyboard.tap(manager.offlineDialog.continueButton); // on in the background, shown by the notification

        // One main-thread message at a time, so each progress the notification shows is seen.
        NotificationManager notifications = application.getSystemService(NotificationManager.class);
        List<Integer> progress = new ArrayList<>();
        Notification shown = null;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Until the new model's manifest is read and the unzip has finished (the manifest can be
        // read while the rest of the model is still being unzipped).
        for (int i = 0; i < 3000 && (VoiceService.getService().getCurrentVersionCode() != 3
                || OfflineDownloadManager.isDownloading(manager)); i++) {
            if (main.isIdle()) {
                Thread.sleep(20);
                SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 20);
            } else {
                main.runOneTask();
            }
            Notification n = shadowOf(notifications).getNotification(OfflineVoiceNotification.NOTIFICATION_ID);
            if (n != null) {
                shown = n;
                progress.add(n.extras.getInt(Notification.EXTRA_PROGRESS));
            }
        }
        assertEquals(3, VoiceService.getService().getCurrentVersionCode());
        assertTrue(progress.toString(), progress.size() > 1 && progress.get(0) > 0 && progress.get(progress.size() - 1) < 100);
        assertEquals("com.vivo.ai.ime.setting.activity.VoiceSettingActivity",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // At 100 the notification goes and offline recognition is on, with the model unzipped.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(64 * 1024, new File(VoiceConfig.OFFLINE_DIR, "model/libdecoder.so").length());
        assertTrue(SettingsManager.getBoolean("useOffLineVoice"));
        assertTrue(Speech.await(() -> voice.offlineVoicePreference.isChecked()));

        // Its row, tapped by finger, asks the server again, which has nothing newer.
        View row = voice.upgradePreference.layout;
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        String latest = application.getString(com.vivo.ai.ime.voice.R.string.voice_offline_pkg_latest_version);
        assertTrue(Speech.await(() -> latest.equals(ShadowToast.getTextOfLatestToast())));
    }
}
