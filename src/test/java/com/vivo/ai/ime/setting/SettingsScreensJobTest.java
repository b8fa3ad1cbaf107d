package com.vivo.ai.ime.setting;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.setting.activity.AboutSettingActivity;
import com.vivo.ai.ime.permission.PermissionsActivity;
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity;
import com.vivo.ai.ime.setting.activity.EditPhrasesListActivity;
import com.vivo.ai.ime.setting.activity.FuzzySettingActivity;
import com.vivo.ai.ime.setting.activity.HandwritingSettingsActivity;
import com.vivo.ai.ime.setting.activity.KeyboardSettingActivity;
import com.vivo.ai.ime.setting.activity.InputSettingActivity;
import com.vivo.ai.ime.setting.activity.LexiconSettingActivity;
import com.vivo.ai.ime.setting.activity.MyPhrasesActivity;
import com.vivo.ai.ime.setting.activity.PrivacyPolicyActivity;
import com.vivo.ai.ime.setting.activity.SettingsActivity;
import com.vivo.ai.ime.setting.activity.SynchronousSettingActivity;
import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;
import com.vivo.ai.ime.setting.badcase.HtmlBadCaseActivity;
import com.vivo.ai.ime.greendao.PhraseDao;
import com.vivo.ai.ime.setting.preference.ColorsPickerPreference;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.xiaojinzi.component.impl.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.data.entity.WordEntry;
import app.data.helper.DaoHelper;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.permission.PermissionManager;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;
import app.ime.settings.SettingsManager;
import app.quicksetting.items.AccountLoginDialog;
import app.quicksetting.items.AddPhrasesDialog;
import app.quicksetting.items.TipDialog;
import c.n.a.a.C.util.VoiceConfig;
import host.Keyboard;
import host.StartRunner;
import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens, each opened as the program opens it, writing through SettingsManager. */
@RunWith(StartRunner.class)
public class SettingsScreensJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void hubOpensEachScreenRestoresDefaultsAndOpensTheFaqPage() {
        Router.with(app).hostAndPath("Setting/SettingsActivity").navigate();
        SettingsActivity hub = open(SettingsActivity.class, shadowOf(app).getNextStartedActivity());
        String[] rows = {"inputSetting", "InputSettingActivity", "kbSetting", "KeyboardSettingActivity",
                "voiceSetting", "VoiceSettingActivity", "lexiconSetting", "LexiconSettingActivity",
                "synchronousSetting", "SynchronousSettingActivity", "handwritingSettings",
                "HandwritingSettingsActivity", "about", "AboutSettingActivity"};
        for (int i = 0; i < rows.length; i += 2) {
            hub.onPreferenceClick(hub.findPreference(rows[i]));
            assertEquals("com.vivo.ai.ime.setting.activity." + rows[i + 1], next(hub));
        }

        SettingsManager.setBoolean("enAssociate", false);
        hub.onPreferenceClick(hub.findPreference("recovery"));
        Keyboard.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        assertTrue(SettingsManager.getBoolean("enAssociate"));

        // The network group agreed before (INTERNET is granted at install): feedback opens the FAQ page at once.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        PermissionManager.Holder.INSTANCE.saveFeatureFlags(new ArrayList<>(Collections.singletonList(0)));
        hub.onPreferenceClick(hub.findPreference("feedback"));
        Intent faq = shadowOf(hub).getNextStartedActivity();
        assertEquals("com.vivo.ai.ime.HtmlBadCaseActivity", faq.getAction());
        // On a device the page's WebView allows CookieSyncManager.getInstance(); Robolectric's shadow needs this.
        android.webkit.CookieSyncManager.createInstance(app);
        HtmlBadCaseActivity page = open(HtmlBadCaseActivity.class, faq);
        assertFalse(page.isFinishing());
    }

    @Test
    public void aboutLeavesTheExperiencePlanAndOpensCoreVersions() throws Exception {
        // Leaving the plan uploads the memory words: the setting points that upload at the portal stand-in.
        PortalServer portal = new PortalServer(new byte[16]);
        System.setProperty("ime.memory.url", portal.url("user/uploadMemoryWord"));
        AboutSettingActivity about = open(AboutSettingActivity.class);
        CheckBoxPreference plan = (CheckBoxPreference) about.findPreference("experiencePlan");
        SettingsManager.setBoolean("experiencePlan", true);
        about.onPreferenceChange(plan, false);
        assertFalse(SettingsManager.getBoolean("experiencePlan"));
        assertFalse(plan.isChecked());
        about.onPreferenceClick(about.findPreference("information"));
        assertEquals("com.vivo.ai.ime.setting.activity.CoreVersionActivity", next(about));
        portal.stop();
    }

    @Test
    public void fuzzySwitchIsSavedAndReadAgainAtTheNextStart() {
        FuzzySettingActivity fuzzy = open(FuzzySettingActivity.class);
        assertFalse(((CheckBoxPreference) fuzzy.findPreference("k_g")).isChecked());
        fuzzy.onPreferenceChange(fuzzy.findPreference("k_g"), true);
        SettingsManager.loadDefaults();
        assertTrue(SettingsManager.fuzzySettings.get("k_g"));
        assertTrue(((CheckBoxPreference) open(FuzzySettingActivity.class).findPreference("k_g")).isChecked());
    }

    @Test
    public void handwritingColourPickedFromTheGridIsSaved() {
        HandwritingSettingsActivity screen = open(HandwritingSettingsActivity.class);
        ColorsPickerPreference colours = (ColorsPickerPreference) screen.findPreference("handwritingColor");
        // The list shows the live preview row and the colour grid.
        screen.findPreference("handwritingPreviewPreference").getView(null, screen.getListView());
        RecyclerView grid = colours.getView(null, screen.getListView()).findViewById(R.id.color_rv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1000, grid.getMeasuredHeight());
        grid.getChildAt(3).performClick();
        assertEquals(3, (int) SettingsManager.getInt("handwritingColor"));
        screen.onPreferenceChange(screen.findPreference("handwritingThickness"), 5);
        assertEquals(5, (int) SettingsManager.getInt("handwritingThickness"));
    }

    @Test
    public void voiceSymbolModeSavesOnlyKnownModes() {
        VoiceSettingActivity voice = open(VoiceSettingActivity.class);
        Preference symbol = voice.findPreference("voiceSymbolSetting");
        voice.onPreferenceChange(symbol, "2");
        voice.onPreferenceChange(symbol, "3");
        assertEquals(2, (int) SettingsManager.getInt("voiceSymbolSetting"));
    }

    @Test
    public void voiceSwitchesStayOffWhenTheirPermissionDialogIsCancelled() throws Exception {
        File manifest = new File(VoiceConfig.MANIFEST_PATH); // an offline model is installed
        manifest.getParentFile().mkdirs();
        Files.write(manifest.toPath(), "{\"versionCode\":3}".getBytes());
        VoiceSettingActivity voice = open(VoiceSettingActivity.class);
        for (String key : new String[]{"useOffLineVoice", "contractIdentification"}) {
            press(row(voice, key), 0);
            press(ShadowDialog.getLatestDialog().findViewById(com.vivo.vinput.common_base.R.id.permission_check_cancel), 0);
            assertFalse(key, SettingsManager.booleanSettings.get(key)); // as saved, before any read-time check
            assertFalse(key, ((CheckBoxPreference) voice.findPreference(key)).isChecked());
        }
    }

    @Test
    public void syncRowsStayDisabledWhileLoggedOutAndImmediateSyncNeedsNetwork() {
        SynchronousSettingActivity sync = open(SynchronousSettingActivity.class);
        assertFalse(sync.synchronousAutoPreference.isEnabled());
        assertFalse(sync.clearCloudPreference.isEnabled());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sync.onPreferenceClick(sync.immediatelySynPreference);
        assertEquals(app.getString(R.string.no_network_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyShowsTheAssetPageOfTheLocale() {
        PrivacyPolicyActivity page = open(PrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/policy/en/privacy_policy.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void phraseIsAddedOnceAndItsTitleIsChecked() throws Exception {
        Intent add = new Intent(app, AddAndEditPhrasesActivity.class).putExtra("edit_type", "add_phrases");
        AddAndEditPhrasesActivity screen = open(AddAndEditPhrasesActivity.class, add);
        EditText title = screen.findViewById(R.id.edit_phrases_title);
        EditText content = screen.findViewById(R.id.edit_phrases_content);
        View save = screen.findViewById(R.id.btn_save);
        title.setText("问候");
        content.setText("你好呀");
        await(save::isEnabled);
        Keyboard.tap(save);
        List<WordEntry> saved = DaoHelper.getInstance(app).queryAll(WordEntry.class);
        assertTrue(saved.stream().anyMatch(p -> "你好呀".equals(p.content) && "问候".equals(p.title)));

        screen = open(AddAndEditPhrasesActivity.class, add);
        View titleError = screen.findViewById(R.id.tv_phrases_title_exist);
        ((EditText) screen.findViewById(R.id.edit_phrases_title)).setText("hello");
        await(() -> titleError.getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.edit_phrases_title)).setText("问候");
        ((EditText) screen.findViewById(R.id.edit_phrases_content)).setText("新的内容");
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void keyboardModeTapSelectsTheTappedModeAndATapOnTheChosenOneKeepsIt() {
        SettingsManager.setBoolean("openBottomToolbar", false);
        KeyboardSettingActivity screen = open(KeyboardSettingActivity.class);
        press(screen.findViewById(R.id.kb_mode_stand), 50);
        assertFalse(SettingsManager.getBoolean("openBottomToolbar"));
        press(screen.findViewById(R.id.kb_style_raise), 50);
        assertTrue(SettingsManager.getBoolean("openBottomToolbar"));
        press(screen.findViewById(R.id.kb_style_raise), 50);
        assertTrue(SettingsManager.getBoolean("openBottomToolbar"));
    }

    @Test
    public void faqPageOpensOnlyWhitelistedHostsAndShowsTheErrorViewOffline() {
        Intent other = new Intent("com.vivo.ai.ime.HtmlBadCaseActivity").putExtra("loadUrl", "https://elsewhere.test/a");
        assertTrue(open(HtmlBadCaseActivity.class, other).isFinishing());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent faq = new Intent("com.vivo.ai.ime.HtmlBadCaseActivity").putExtra("loadUrl", "https://faq.example/faqstatic/index.html");
        HtmlBadCaseActivity page = open(HtmlBadCaseActivity.class, faq);
        assertEquals(View.VISIBLE, page.mErrorView.getVisibility());
    }

    @Test
    public void faqPageAsksForTheNightSkinWhileTheSystemIsInNightMode() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        android.provider.Settings.System.putInt(app.getContentResolver(), "vivo_nightmode_used", 1);
        ShadowLooper.idleMainLooper();
        android.webkit.CookieSyncManager.createInstance(app);
        Intent faq = new Intent("com.vivo.ai.ime.HtmlBadCaseActivity").putExtra("loadUrl", "https://faq.example/faqstatic/index.html");
        HtmlBadCaseActivity page = open(HtmlBadCaseActivity.class, faq);
        Uri loaded = Uri.parse(shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals("/faqstatic/index.html", loaded.getPath());
        assertEquals("night", loaded.getQueryParameter("skin"));
    }

    /** The SMS app's settings provider: its verification-code protection is on. */
    public static class SmsProtectionOn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putBoolean("pref_key_verify_code", true);
            return answer;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void smsCodeUnderTheSystemsProtectionShowsTheSecureDialogWhoseCancelPutsTheBoxBack() {
        Robolectric.setupContentProvider(SmsProtectionOn.class, "mms-setting");
        InputSettingActivity screen = open(InputSettingActivity.class);
        ReflectionHelpers.callInstanceMethod(screen.mShowSmsCode, "onClick"); // a tap on the box
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Keyboard.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.mShowSmsCode.isChecked());
        assertFalse(SettingsManager.getBoolean("showSmsCode"));
    }

    @Test
    public void realTimePictureTurnedOnTheFirstTimeShowsItsTipUntilConfirmed() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET); // granted at install
        Keyboard keyboard = Keyboard.open();
        ImeNavService.ImeNavHolder.getImeNav().showPresent(PresentType.getQuickSettingType());
        ShadowLooper.idleMainLooper();
        Keyboard.tap(Keyboard.find(keyboard.inputView, RecyclerView.class).getChildAt(13)); // real-time picture
        Keyboard.tap(ShadowDialog.getLatestDialog().findViewById(com.vivo.vinput.common_base.R.id.permission_check_continue));
        assertEquals(1, (int) SettingsManager.getInt("real_time_picture"));
        TipDialog tip = TipDialog.Companion.getInstance();
        assertTrue(tip.isShowing());
        Keyboard.tap(tip.findViewById(R.id.dialog_confirm));
        assertFalse(tip.isShowing());
        assertNull(TipDialog.Companion.getInstance());
    }

    @Test
    public void accountRowSignedInAfterTheNetworkPromptShowsTheLoginDialog() {
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET); // granted at install
        shadowOf(AccountManager.get(app)).addAccount(new Account("user1", "com.bbk.account"));
        SynchronousSettingActivity sync = open(SynchronousSettingActivity.class);
        sync.onPreferenceClick(sync.findPreference("accountLogin"));
        Keyboard.tap(ShadowDialog.getLatestDialog().findViewById(com.vivo.vinput.common_base.R.id.permission_check_continue));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccountLoginDialog);
        Keyboard.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A finger's tap: down and up on the view, as the touch system delivers them. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myPhrasesNewOpensTheAddDialogWhichSavesThePhraseAndReloadsTheList() throws Exception {
        MyPhrasesActivity screen = open(MyPhrasesActivity.class);
        await(() -> MyPhrasesActivity.getPhrases(screen) != null);
        int before = MyPhrasesActivity.getPhrases(screen).size();
        Keyboard.tap(((ViewGroup) screen.findViewById(R.id.titleBar)).getChildAt(2)); // "New"
        ShadowLooper.idleMainLooper();
        View dialog = ((AddPhrasesDialog) screen.getSupportFragmentManager().findFragmentByTag("AddPhrasesDialog")).getView();
        // Empty, Save starts disabled: a tap on it stores nothing.
        View save = dialog.findViewById(R.id.btn_save);
        int stored = DaoHelper.getInstance(app).queryAll(WordEntry.class).size();
        assertFalse(save.isEnabled());
        tap(save);
        assertEquals(stored, DaoHelper.getInstance(app).queryAll(WordEntry.class).size());
        ((EditText) dialog.findViewById(R.id.edit_phrases_title)).setText("问候");
        ((EditText) dialog.findViewById(R.id.edit_phrases_content)).setText("你好呀");
        await(save::isEnabled);
        tap(save);
        await(() -> MyPhrasesActivity.getPhrases(screen).size() == before + 1);
        assertTrue(MyPhrasesActivity.getPhrases(screen).stream().anyMatch(p -> "你好呀".equals(p.content)));
    }

    /** A finger on the view: down at its centre, held, then up, through its window's root view. */
    private static void press(View view, long heldMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + heldMillis, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list's pressed state, then its click
    }

    /** A finger pressed on one view, moved in steps and lifted on another. */
    private static void drag(View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x = a[0] + from.getWidth() / 2f;
        float y = a[1] + from.getHeight() / 2f;
        float toY = b[1] + to.getHeight() / 2f;
        View root = from.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The list row that shows this preference, scrolled into view. */
    private static View row(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        Preference preference = screen.findPreference(key);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                list.setSelection(i);
                ShadowLooper.idleMainLooper();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void phraseListKeepsTheDraggedOrderAndDropsTheDeletedRowOnComplete() throws Exception {
        DaoHelper dao = DaoHelper.getInstance(app);
        List<WordEntry> saved = new ArrayList<>();
        for (String content : new String[]{"一", "二", "三"}) {
            WordEntry phrase = new WordEntry();
            phrase.content = content;
            phrase.type = 0;
            phrase.time = 3L - saved.size(); // the list shows the newest first
            saved.add(phrase);
        }
        dao.insertAll(dao.daoSession.phraseDao, saved);
        EditPhrasesListActivity screen = open(EditPhrasesListActivity.class);
        await(() -> screen.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        ListView list = screen.getDragSortListView(); // row 0 is the header
        drag(list.getChildAt(1), list.getChildAt(3)); // 一 below 三: 二 三 一
        press(list.getChildAt(1).findViewById(R.id.img_delete_item), 0); // 二
        press(((ViewGroup) screen.findViewById(R.id.titleBar)).getChildAt(4), 0); // Complete
        List<WordEntry> stored = dao.queryListOrdered(WordEntry.class, PhraseDao.Properties.Time, PhraseDao.Properties.Type.eq(0));
        assertEquals(Arrays.asList("三", "一"), stored.stream().map(p -> p.content).collect(Collectors.toList()));
    }

    @Test
    public void versionRowHeldTogglesTheBadcaseSwitchAndATapChecksForUpdates() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the device has been up a while
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // granted at install
        PermissionManager.Holder.INSTANCE.saveFeatureFlags(new ArrayList<>(Collections.singletonList(0)));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingsActivity hub = open(SettingsActivity.class);
        boolean before = SettingsManager.getBoolean("badcaseSwitch");
        press(row(hub, "upgrade"), ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals(!before, SettingsManager.getBoolean("badcaseSwitch"));
        assertEquals(app.getString(before ? R.string.badcase_switch_off_toast : R.string.badcase_switch_on_toast),
                ShadowToast.getTextOfLatestToast());
        press(row(hub, "upgrade"), 0); // a tap checks, here with no network
        assertEquals(app.getString(R.string.no_network_message), ShadowToast.getTextOfLatestToast());
        assertEquals(!before, SettingsManager.getBoolean("badcaseSwitch"));
    }

    @Test
    public void dragStartingOnTheVersionRowScrollsTheListAndLeavesTheBadcaseSwitch() {
        SettingsActivity hub = open(SettingsActivity.class);
        boolean before = SettingsManager.getBoolean("badcaseSwitch");
        View version = row(hub, "upgrade");
        int first = hub.getListView().getFirstVisiblePosition();
        int[] at = new int[2];
        version.getLocationInWindow(at);
        float x = at[0] + version.getWidth() / 2f;
        float y = at[1] + version.getHeight() / 2f;
        View root = version.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) { // the finger slides down for 0.6 s, the list scrolls
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y + 50 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(hub.getListView().getFirstVisiblePosition() < first);
        assertEquals(before, SettingsManager.getBoolean("badcaseSwitch"));
    }

    @Test
    public void fuzzySwitchAndOnePairMakeThe26KeyKeyboardOfferThePairsCandidate() {
        InputSettingActivity input = open(InputSettingActivity.class);
        press(row(input, "all_on"), 0);
        assertTrue(SettingsManager.getBoolean("all_on"));
        FuzzySettingActivity pairs = open(FuzzySettingActivity.class, shadowOf(input).getNextStartedActivity());
        press(row(pairs, "n_l"), 0);
        ((KeyboardModeSettingImpl) KeyboardSettingLocator.getService()).setInputMode(PresentType.SCENE_FULL_26_PINYIN_PRESENT);
        Keyboard keyboard = Keyboard.open();
        keyboard.press(40); // l
        keyboard.press(37); // i: 你 only through n = l
        assertTrue(keyboard.find(CandidateBar.class).getCsList().stream().anyMatch(w -> "你".equals(w.word)));
    }

    @Test
    public void contactsSwitchTurnedOnAsksForContactsAndReadsOnOnceGranted() {
        LexiconSettingActivity lexicon = open(LexiconSettingActivity.class);
        CheckBoxPreference contacts = (CheckBoxPreference) lexicon.findPreference("contactsLexiconSwitch");
        assertFalse(contacts.isChecked());
        press(row(lexicon, "contactsLexiconSwitch"), 0);
        press(ShadowDialog.getLatestDialog().findViewById(com.vivo.vinput.common_base.R.id.permission_check_continue), 0);
        PermissionsActivity system = Robolectric.buildActivity(PermissionsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String[] asked = {Manifest.permission.READ_CONTACTS};
        shadowOf(app).grantPermissions(asked);
        system.onRequestPermissionsResult(shadowOf(system).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(contacts.isChecked());
        assertTrue(SettingsManager.getBoolean("contactsLexiconSwitch"));
    }
}
