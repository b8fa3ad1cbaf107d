package com.vivo.ai.ime.emoji;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.BaseInputConnection;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer;
import com.vivo.ai.ime.emoji.face.view.MemeDetailView;
import com.vivo.ai.ime.kb.emoji.R;
import com.vivo.ai.ime.lorlalio.view.LorlaLioView;
import com.vivo.ai.ime.module.api.panel.ActionInfoType;
import com.vivo.ai.ime.setting.view.QuickSettingView;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateScrollView;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;
import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.settings.PermissionSettingImpl;
import app.keyboard.layout.SoftKey;
import app.sticker.meme.MemeApi;
import app.storage.KeyValueStore;
import app.symbol.recent.RecentStoreKt;
import app.util3.SettingUtils;
import app.ime.ui.panel.toolbar.accessibility.ToolbarActionManager;
import app.service.permission.PermissionSettingService;
import host.Device;
import host.Keyboard;
import host.StartRunner;
import ime.net.http.HttpConfig;
import portal.PortalServer;

import static host.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyboard's online content (memes, translate bar, real-time pictures) through the portal stand-in. */
@RunWith(StartRunner.class)
public class OnlineContentJobTest {
    private PortalServer portal;

    @Before
    public void networkAndStorageAllowed() throws Exception {
        portal = new PortalServer(new byte[16]);
        HttpConfig.baseUrl = portal.url("");
        Device.allowDownloads();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((PermissionSettingImpl) PermissionSettingService.holder.get()).setSdPermissionGranted(true);
    }

    @After
    public void stop() {
        portal.stop();
    }

    private static int lastType(RecyclerView grid) {
        return grid.getAdapter().getItemViewType(grid.getAdapter().getItemCount() - 1);
    }

    /** Opens the face panel's meme kind on the keyboard; the server's tabs follow the recent one. */
    private static FaceKeyboardContainer memePanel(Keyboard keyboard, int tabs) throws Exception {
        ToolbarActionManager.Companion.getInstance().performAction(keyboard.service, ActionInfoType.TOOL_BAR_FACE, true);
        ShadowLooper.idleMainLooper();
        FaceKeyboardContainer face = keyboard.find(FaceKeyboardContainer.class);
        Keyboard.tap(((RecyclerView) face.findViewById(R.id.face_keyboard_tab)).getChildAt(2));
        await(() -> ((RecyclerView) face.findViewById(R.id.face_item_tab)).getAdapter().getItemCount() == 1 + tabs);
        return face;
    }

    @Test
    public void memeTabLoadsServerTabsPagesAndFootersForMoreNoMoreErrorAndOffline() throws Exception {
        portal.put("emoticons/getAllTabData", new JSONArray().put(new JSONObject().put("name", "Cats").put("tagId", 5))
                .put(new JSONObject().put("name", "Dogs").put("tagId", 6)));
        for (int i = 0; i < 60; i++) portal.meme("5", portal.url("files/m" + i + ".png"));
        FaceKeyboardContainer face = memePanel(Keyboard.open(), 2);
        RecyclerView groups = face.findViewById(R.id.face_item_tab);
        RecyclerView grid = face.findViewById(R.id.face_keyboard);

        // A page is five rows; "more" ends it, a scroll to it loads the rest, then "no more".
        Keyboard.tap(groups.getChildAt(1));
        await(() -> grid.getAdapter().getItemCount() > 1);
        assertEquals(40, portal.posted("emoticons/getEmoticonsByTabId").get(0).getInt("limit")); // 5 x 8 columns
        assertEquals(41, grid.getAdapter().getItemCount());
        assertEquals(13, lastType(grid));
        grid.scrollBy(0, 100000);
        await(() -> grid.getAdapter().getItemCount() == 61);
        assertEquals(11, lastType(grid));

        portal.stop(); // the server cannot be reached: error; no network: offline
        Keyboard.tap(groups.getChildAt(2));
        await(() -> lastType(grid) == 14);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Keyboard.tap(groups.getChildAt(1));
        await(() -> lastType(grid) == 17);
    }

    @Test
    public void memeDetailSendsSavedMemeToQqAndOtherAppsGetNote() throws Exception {
        portal.put("emoticons/getAllTabData", new JSONArray().put(new JSONObject().put("name", "Cats").put("tagId", 5)));
        portal.picture("", "cat.png", Files.readAllBytes(Paths.get("src/main/assets/emoji_png/1f602.png")));
        portal.meme("5", portal.url("files/cat.png"));
        Keyboard keyboard = Keyboard.open();
        keyboard.editorInfo.packageName = "com.tencent.mobileqq";
        FaceKeyboardContainer face = memePanel(keyboard, 1);
        RecyclerView groups = face.findViewById(R.id.face_item_tab);
        RecyclerView grid = face.findViewById(R.id.face_keyboard);
        Keyboard.tap(groups.getChildAt(1));
        await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() > 0); // the meme and the footer; the meme laid out

        Keyboard.press(grid.getChildAt(0), ViewConfiguration.getLongPressTimeout() + 100, 0);
        MemeDetailView detail = keyboard.find(MemeDetailView.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_from).getVisibility());
        Keyboard.tap(detail.findViewById(R.id.btn_send));
        assertNull(keyboard.find(MemeDetailView.class));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        Intent sent = app.getNextStartedActivity();
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", sent.getComponent().getClassName());
        // The saved file, shared through the keyboard's file provider (its jpg copy) as a Uri.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString().startsWith("content://com.vivo.ai.ime.pad.fileprovider/meme/"));
        assertEquals(portal.url("files/cat.png"), RecentStoreKt.loadRecentList("recent_meme").get(0));

        keyboard.editorInfo.packageName = "com.example.notes";
        Keyboard.tap(grid.getChildAt(0));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.meme_send_note), ShadowToast.getTextOfLatestToast());
    }

    /** The quick-settings tile of quick translate, tapped: its bar shows over the keys. */
    private static TranslateView quickTranslateTile(Keyboard keyboard) {
        ImeNavService.ImeNavHolder.getImeNav().showPresent(PresentType.getQuickSettingType());
        ShadowLooper.idleMainLooper();
        View tile = keyboard.find(QuickSettingView.class).getRecyclerView().getChildAt(14); // quick translate
        Keyboard.tap(tile, tile.getWidth() / 2f, 10); // near its top: the tile runs past the window's foot
        TranslateView bar = keyboard.find(TranslateView.class);
        assertTrue(bar.isShown());
        return bar;
    }

    @Test
    public void quickTranslateStaysOffWhenItsNetworkDialogIsCancelled() {
        PermissionSettingService.holder.getService().setNetworkPermissionGranted(false);
        Keyboard keyboard = Keyboard.open();
        ImeNavService.ImeNavHolder.getImeNav().showPresent(PresentType.getQuickSettingType());
        ShadowLooper.idleMainLooper();
        View tile = keyboard.find(QuickSettingView.class).getRecyclerView().getChildAt(14); // quick translate
        Keyboard.tap(tile, tile.getWidth() / 2f, 10);
        Keyboard.tap(ShadowDialog.getLatestDialog().findViewById(com.vivo.vinput.common_base.R.id.permission_check_cancel));
        assertFalse(SettingUtils.fastTranslateSwitch);
        TranslateView bar = keyboard.find(TranslateView.class);
        assertTrue(bar == null || !bar.isShown());
    }

    /** 4-2-6 typed on the keys and 好 picked: after the pause the bar's translation is offered. */
    private static void typeHaoAndAwaitGood(Keyboard keyboard) throws Exception {
        SoftKeyboardView keys = keyboard.find(SoftKeyboardView.class);
        for (int code : new int[] {11, 9, 13}) { // 426: hao
            SoftKey key = keys.findKey(code);
            Keyboard.tap(keys, (key.left + key.right) / 2f, (key.top + key.bottom) / 2f);
        }
        CandidateScrollView candidates = keyboard.find(CandidateScrollView.class);
        assertEquals("好", keyboard.find(CandidateBar.class).getCsList().get(0).word);
        Keyboard.tap(candidates, 10, candidates.getHeight() / 2f);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the pause after typing
        await(() -> "good".equals(keyboard.text()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // labels measured as drawn
    public void translateBarSendsTypedTextAfterThePauseConfirmCommitsAndLanguageDialogSaves() throws Exception {
        portal.translation("zh-en", "好", "good");
        Keyboard keyboard = Keyboard.open();
        TranslateView bar = quickTranslateTile(keyboard);
        typeHaoAndAwaitGood(keyboard);
        assertEquals(0, BaseInputConnection.getComposingSpanStart(keyboard.field.getText())); // the result is composing
        View confirm = bar.findViewById(com.vivo.ai.ime.ui.R.id.translate_view_confirm);
        Keyboard.tap(confirm, confirm.getWidth() / 2f, confirm.getHeight() / 2f);
        assertEquals("good", keyboard.text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(keyboard.field.getText()));
        assertEquals("", bar.getText());

        // The language dialog: Japanese, confirmed, is saved and labels the bar.
        Keyboard.tap(bar.findViewById(com.vivo.ai.ime.ui.R.id.translate_input_view_type));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.vivo.ai.ime.ui.R.id.cj).performClick();
        Keyboard.tap(dialog.findViewById(com.vivo.ai.ime.ui.R.id.btnConfirm));
        assertFalse(dialog.isShowing());
        assertEquals(2, KeyValueStore.defaultStore.store.getInt("translate_language", 1));
        assertEquals("zh-ja", bar.getTranslateType());
    }

    @Test
    public void languageDialogConfirmedAsShownKeepsTheSavedLanguage() throws Exception {
        KeyValueStore.defaultStore.store.putInt("translate_language", 2); // Japanese, saved before
        TranslateView bar = quickTranslateTile(Keyboard.open());
        View type = bar.findViewById(com.vivo.ai.ime.ui.R.id.translate_input_view_type);
        Keyboard.tap(type, type.getWidth() / 2f, type.getHeight() / 2f);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.RadioButton) dialog.findViewById(com.vivo.ai.ime.ui.R.id.rb_chinese_japanese)).isChecked());
        View confirm = dialog.findViewById(com.vivo.ai.ime.ui.R.id.btnConfirm);
        Keyboard.tap(confirm, confirm.getWidth() / 2f, confirm.getHeight() / 2f);
        assertFalse(dialog.isShowing());
        assertEquals(2, KeyValueStore.defaultStore.store.getInt("translate_language", 1));
        assertEquals("zh-ja", bar.getTranslateType());
    }

    @Test
    public void translateBarReopenedAfterCancelTranslatesTheTypedWord() throws Exception {
        portal.translation("zh-en", "好", "good");
        Keyboard keyboard = Keyboard.open();
        TranslateView bar = quickTranslateTile(keyboard);
        View cancel = bar.findViewById(com.vivo.ai.ime.ui.R.id.translate_view_confirm); // Cancel while empty
        Keyboard.tap(cancel, cancel.getWidth() / 2f, cancel.getHeight() / 2f);
        assertFalse(bar.isShown());
        quickTranslateTile(keyboard);
        typeHaoAndAwaitGood(keyboard);
    }

    @Test
    public void aCancelledTranslateBarNoLongerRestylesOnLaterKeys() {
        Keyboard keyboard = Keyboard.open();
        TranslateView bar = null;
        for (int i = 0; i < 2; i++) { // shown and cancelled twice
            bar = quickTranslateTile(keyboard);
            View cancel = bar.findViewById(com.vivo.ai.ime.ui.R.id.translate_view_confirm); // Cancel while empty
            Keyboard.tap(cancel, cancel.getWidth() / 2f, cancel.getHeight() / 2f);
        }
        bar.setBackground(null);
        keyboard.press(9); // the candidate bar shows: the panel's config is told again
        assertNull(bar.getBackground());
    }

    @Test
    public void realTimePictureBarQueriesTypedTextPagesCachesAndFallsBackOffline() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/assets/emoji_png/1f602.png"));
        for (int i = 0; i < 15; i++) portal.picture("hi", "p" + i + ".png", png);
        Keyboard keyboard = Keyboard.open();
        keyboard.field.setText("hi");
        keyboard.field.setSelection(2);
        ImeNavService.ImeNavHolder.getImeNav().showPresent(PresentType.getQuickSettingType());
        ShadowLooper.idleMainLooper();
        RecyclerView quickSettings = keyboard.find(QuickSettingView.class).getRecyclerView();
        Keyboard.tap(quickSettings.getChildAt(13)); // real-time pictures on
        LorlaLioView bar = keyboard.find(LorlaLioView.class);
        RecyclerView pictures = bar.findViewById(com.vivo.ai.ime.sticker.R.id.rt_picture_recyclerview);
        await(() -> pictures.getAdapter().getItemCount() == 15); // pages of 10: two queries
        assertEquals(2, portal.posted("sticker/realtime/query").size());

        // Offline, the typed text's pages come from the disk cache; new text gets the fallback.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        portal.requests.clear();
        Keyboard.tap(quickSettings.getChildAt(13));
        Keyboard.tap(quickSettings.getChildAt(13)); // off and on: the bar asks again
        await(() -> bar.getResultCode() == MemeApi.ResultCode.NETWORK_FAIL && pictures.getAdapter().getItemCount() == 15);
        keyboard.field.setText("yo");
        keyboard.field.setSelection(2);
        Keyboard.tap(quickSettings.getChildAt(13));
        Keyboard.tap(quickSettings.getChildAt(13));
        await(() -> pictures.getAdapter().getItemCount() == 0 && bar.findViewById(com.vivo.ai.ime.sticker.R.id.data_fail_view).isShown());
        assertTrue(portal.requests.isEmpty());
    }
}
