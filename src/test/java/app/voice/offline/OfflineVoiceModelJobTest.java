package app.voice.offline;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import app.voice.Speech;
import app.voice.service.VoiceService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import host.StartRunner;
import voicemodel.ModelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part C, the offline voice model service: version check against the plugin server, its refusals. */
@RunWith(StartRunner.class)
public class OfflineVoiceModelJobTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private ModelServer server;

    private void serveModel(int versionCode) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        for (String name : new String[]{"final", "decoder", "words", "num", "punc"}) {
            files.put("lib" + name + ".so", name.getBytes());
        }
        server = new ModelServer(versionCode, versionCode + ".0", files);
        System.setProperty("ime.voice.plugin.url", server.url("pluginUpgrade"));
    }

    /** The installed build's version code (the manifest leaves it to the build). */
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
        installedVersion(800);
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
}
