package com.vivo.upgradelibrary;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;
import com.vivo.upgradelibrary.common.prefs.PrefsHelper;
import com.vivo.upgradelibrary.moduleui.dialog.manager.BaseUpgradeDialog;
import com.vivo.upgradelibrary.normal.UrlPathImpl;
import com.vivo.upgradelibrary.normal.upgrademode.ForceUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.NormalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndExitUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndNotifyUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndSlientUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.install.InstallToolsImpl;
import com.vivo.upgradelibrary.normal.upgrademode.install.PendingInstallState;
import com.vivo.upgradelibrary.server.UpgradeServer;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.ime.permission.PermissionManager;
import app.ime.upgrade.UpgradeManager;
import host.Keyboard;
import host.StartRunner;

import static host.Wait.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade library from the start (init once location is ready), against the upgrade server stand-in. */
@RunWith(StartRunner.class)
public class UpgradeJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] apk = new byte[300_000];
    private UpgradeServer server;
    private ActivityController<VivoUpgradeActivityDialog> dialog;

    @Before
    public void start() throws Exception {
        // The user agrees to location, the system grants it: the app then starts the library.
        PermissionManager.Holder.INSTANCE.saveFeatureFlags(new ArrayList<>(List.of(4)));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PermissionManager.Holder.INSTANCE.updateGrantedFlags(new ArrayList<>(List.of(Manifest.permission.ACCESS_FINE_LOCATION)));
        await(() -> UpgrageModleHelper.getInstance().isInited());
        Arrays.fill(apk, (byte) 7);
        serve(20000);
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void serve(int versionCode) throws Exception {
        server = new UpgradeServer(app.getPackageName(), versionCode, "2.0", apk);
        ((UrlPathImpl) ModuleBridgeManager.ModuleBridgeHolder.instance.getUrlPath()).urlPath = server.url("/appSelfUpgrade");
    }

    @After
    public void stop() {
        if (dialog != null) {
            dialog.pause().stop().destroy();
        }
        server.stop();
    }

    private void network(int type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private AppUpdateInfo query(int flags) throws Exception {
        AtomicReference<AppUpdateInfo> result = new AtomicReference<>();
        UpgrageModleHelper.getInstance().doQueryProgress(new UpgradeConfigure(flags), result::set, null);
        await(() -> result.get() != null);
        return result.get();
    }

    /** Opens the dialog activity the library asked for, as the system would. */
    private BaseUpgradeDialog openDialog() throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VivoUpgradeActivityDialog.class.getName(), started.getComponent().getClassName());
        dialog = Robolectric.buildActivity(VivoUpgradeActivityDialog.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the buttons' click guard
        return (BaseUpgradeDialog) dialog.get().getiDialogUI();
    }

    private File downloaded() {
        return new File(FileStorage.FileStorageHolder.instance.getStoragePath(), app.getPackageName() + ".apk");
    }

    @Test
    public void startInitializesWithLevelModes() {
        assertEquals(app, ModuleBridgeManager.ModuleBridgeHolder.instance.getContext());
        java.util.HashMap<Integer, ?> modes = ModuleBridgeManager.ModuleBridgeHolder.instance.getBridgeClassMap();
        assertEquals(NormalUpgrade.class, modes.get(1));
        assertEquals(SlientDownloadAndNotifyUpgrade.class, modes.get(2));
        assertEquals(ForceUpgrade.class, modes.get(3));
        assertEquals(SlientDownloadAndExitUpgrade.class, modes.get(7));
        assertEquals(SlientDownloadAndSlientUpgrade.class, modes.get(8));
    }

    @Test
    public void settingsCheckShowsDialogOrLatestVersionToast() throws Exception {
        UpgradeManager.SingletonHolder.INSTANCE.checkVersionUpgrade(new SoftReference<>(app), 0);
        BaseUpgradeDialog upgrade = openDialog();
        assertTrue(upgrade.versionView.getText().toString().contains("V2.0"));
        assertEquals("10700", server.queries.get(0).get("versionCode")); // the manifest's versionCode

        server.stop();
        serve(0);
        UpgradeManager.SingletonHolder.INSTANCE.checkVersionUpgrade(new SoftReference<>(app), 0);
        await(() -> "You are using the latest version".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void queryEndsWithItsStatus() throws Exception {
        network(-1);
        assertEquals(302, query(UpgrageModleHelper.FLAG_CHECK_BY_USER).stat);
        network(ConnectivityManager.TYPE_WIFI);
        server.stop();
        assertEquals(303, query(UpgrageModleHelper.FLAG_CHECK_BY_USER).stat);
        // An automatic check on mobile data only notifies, whatever the level.
        serve(20000);
        server.level = 7;
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(-1, query(0).level);
    }

    @Test
    public void downloadResumesAfterRedirectAndInstalls() throws Exception {
        server.cutFirstDownloadAfter = 100_000;
        UpgrageModleHelper.getInstance().doDownloadProgress(query(UpgrageModleHelper.FLAG_CHECK_BY_USER));
        Keyboard.tap(openDialog().okButton);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloaded().getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
        assertEquals(Arrays.asList("", "bytes=100000-"), server.ranges);
    }

    @Test
    public void appAsksToInstallNowOrOnExit() throws Exception {
        // The settings check registers the app's install handler; its dialog follows the download.
        UpgradeManager.SingletonHolder.INSTANCE.checkVersionUpgrade(new SoftReference<>(app), 0);
        Keyboard.tap(openDialog().okButton);
        String installTips = app.getString(com.vivo.ai.ime.setting.R.string.upgrade_download_finish_install_now);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && installTips.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        Keyboard.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PendingInstallState.InstanceHolder.instance.pending);
        assertNull(shadowOf(app).peekNextStartedActivity());
        UpgrageModleHelper.getInstance().onMainActivityDestroy(); // the app exits: the pending install is taken
        assertFalse(PendingInstallState.InstanceHolder.instance.pending);

        ModuleBridgeManager.ModuleBridgeHolder.instance.getInstallOptimal().onApkDownloadEnd(
                new InstallToolsImpl(app, downloaded().getAbsolutePath(), "x.apk"));
        Keyboard.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(downloaded().getAbsolutePath(), shadowOf(app).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void packageFailingItsChecksumIsDeletedWithNotice() throws Exception {
        server.announcedSha256 = UpgradeServer.sha256(new byte[1]);
        UpgrageModleHelper.getInstance().doDownloadProgress(query(UpgrageModleHelper.FLAG_CHECK_BY_USER));
        Keyboard.tap(openDialog().okButton);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Download check failed, please try again", notice.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(downloaded().exists());
    }

    @Test
    public void forceModeExitsThroughCallbackAndRecoversAfterHome() throws Exception {
        server.level = 3;
        AtomicBoolean exited = new AtomicBoolean();
        UpgrageModleHelper.getInstance().doDownloadProgress(query(0), () -> exited.set(true));
        openDialog();
        assertTrue(UpgrageModleHelper.getInstance().isForceMode());
        // Home: the dialog's state is saved, then the system ends the dialog activity.
        dialog.pause().stop().saveInstanceState(new Bundle());
        assertTrue(UpgrageModleHelper.tryToSaveUpgradeState());
        dialog.destroy();
        assertTrue(UpgrageModleHelper.tryToRecoveryForForceUpgrade());
        BaseUpgradeDialog upgrade = openDialog();
        assertEquals("Exit", upgrade.cancelButton.getText().toString());
        Keyboard.tap(upgrade.cancelButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exited.get());
    }

    @Test
    public void silentModeInstallsWhenTheAppExits() throws Exception {
        server.level = 8;
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // A system app may install packages itself; a silent download needs the storage permission.
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.requestedPermissions = new String[]{"android.permission.INSTALL_PACKAGES", Manifest.permission.WRITE_EXTERNAL_STORAGE};
        own.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED};
        UpgrageModleHelper.getInstance().doDownloadProgress(query(0));
        await(() -> PendingInstallState.InstanceHolder.instance.pending);
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        UpgrageModleHelper.getInstance().onMainActivityDestroy();
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void upgradeSuccessIsReportedOnceAfterRestart() throws Exception {
        UpgrageModleHelper.getInstance().doDownloadProgress(query(UpgrageModleHelper.FLAG_CHECK_BY_USER));
        Keyboard.tap(openDialog().okButton);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The installer replaced the app with version 20000; the app starts again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(20000);
        PackageInfoManager.PackageInfoHolder.instance.init(app);
        new InitCompleteCallback(UpgrageModleHelper.getInstance()).run();
        new InitCompleteCallback(UpgrageModleHelper.getInstance()).run();
        await(() -> PrefsHelper.SharedPrefsHolder.sInstance.getInt("vivo_upgrade_pref_version_code", -1) == 20000);
        Thread.sleep(200);
        List<SingleEvent> reported = new ArrayList<>();
        VivoDataReport report = VivoDataReport.getInstance();
        synchronized (report) {
            for (SingleEvent event : report.pending) {
                if ("00016|165".equals(event.eventId)) {
                    reported.add(event);
                }
            }
        }
        assertEquals(1, reported.size());
        assertEquals("20000", reported.get(0).params.get("targetVerCode"));
    }

    @Test
    public void notifyOnlyCheckNotifiesOncePerVersionAndOpensSettings() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        UpgradeManager.SingletonHolder.INSTANCE.checkVersionUpgrade(new SoftReference<>(app), 3);
        await(() -> shadowOf(nm).getNotification(UpgradeManager.notificationId) != null);
        Intent tap = shadowOf(shadowOf(nm).getNotification(UpgradeManager.notificationId).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("vivo_upgrade_notify", false));
        nm.cancelAll();
        UpgradeManager.SingletonHolder.INSTANCE.checkVersionUpgrade(new SoftReference<>(app), 3);
        Thread.sleep(1000); // answered from the query cache: no second notice for this version
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void upgradeOnMobileDataWarnsBeforeDownloading() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        UpgradeManager.SingletonHolder.INSTANCE.checkVersionUpgrade(new SoftReference<>(app), 0);
        Keyboard.tap(openDialog().okButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.ranges.isEmpty());
    }
}
