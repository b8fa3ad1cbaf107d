/*
 * Holds process-wide keyboard state in static fields: translation and skin-page flags stored as
 * 1/0 ints in KeyValueStore, plus per-app state about the target editor. updateTargetAppInfo
 * refreshes the target package and game flags from the current editor and system settings. It then
 * reloads the package lists and recomputes gameKeyboard, and saveLists stores new lists and runs
 * the same two steps. The reload must come before the recompute, because the decision reads both
 * lists and the current package.
 */
package app.util3;

import android.inputmethodservice.InputMethodService;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import app.storage.KeyValueStore;
import app.util.TextUtil;

import java.util.Set;
import java.util.TreeSet;

public class SettingUtils {
    public static int defaultLimit = 0x10;

    /**
     * Packages kept off the game keyboard unless they are also in whiteList; reloadLists replaces
     * the whole set.
     */
    public static Set<String> blackList = new TreeSet();

    /**
     * Packages that always get the game keyboard, whatever the game-mode setting says.
     */
    public static Set<String> whiteList = new TreeSet();

    public static String currentPkg = "";

    public static boolean gameKeyboard = false;

    public static boolean gameInForeground = false;

    public static boolean gameInFreeform = false;

    /**
     * Each stored flag is read once when the class loads; each setter updates both the field and
     * the stored int so the two stay in step.
     */
    public static boolean showOnCustomSkinPage = (KeyValueStore.INSTANCE.preferences.getInt("isShowOnCustomeSkinPage", 0) == 1);

    public static boolean fastTranslateSwitch = (KeyValueStore.INSTANCE.preferences.getInt("k_fast_translate_switch", 0) == 1);

    public static boolean translateModeOn = (KeyValueStore.INSTANCE.preferences.getInt("translate_mode_is_on", 0) == 1);

    public static boolean translateFromServer = (KeyValueStore.INSTANCE.preferences.getInt("translate_is_form_server", 0) == 1);

    public static boolean translateFromGame = (KeyValueStore.INSTANCE.preferences.getInt("translate_is_form_game", 0) == 1);

    public static boolean isAlipayWithoutHint = false;
    public static boolean isTranslateFromServer() {
        return translateFromServer;
    }
    public static void setTranslateModeOn(boolean isOn) {
        SettingUtils.translateModeOn = isOn;
        KeyValueStore.INSTANCE.preferences.putInt("translate_mode_is_on", SettingUtils.translateModeOn ? 1 : 0);
    }
    public static void setTranslateFromServer(boolean fromServer) {
        translateFromServer = fromServer;
        KeyValueStore.INSTANCE.preferences.putInt("translate_is_form_server", translateFromServer ? 1 : 0);
    }
    public static void updateTargetAppInfo(InputMethodService service) {
        EditorInfo info = service.getCurrentInputEditorInfo();
        // A null editor info leaves the previous package and flags untouched.
        if(info == null) {
            ImeLog.error("SettingUtils", "updateTargetAppInfo editorInfo == null");
        } else {
            currentPkg = info.packageName;
            // True only for that one package when its field has no hint text, whether the hint is
            // empty or null.
            isAlipayWithoutHint = "com.eg.android.AlipayGphone".equals(currentPkg) && TextUtils.isEmpty(info.hintText);
            // Both settings reads are gated on Settings.System.canWrite, so without write-settings
            // permission the game flags read as false.
            gameInForeground = Settings.System.canWrite(service) && Settings.System.getInt(service.getContentResolver(), "is_game_mode", 0) == 1;
            gameInFreeform = Settings.System.canWrite(service) && Settings.System.getInt(service.getContentResolver(), "smartmultiwindow_freeform", 0) == 1;
            reloadLists();
            updateGameKeyboardState();
        }
    }
    public static void setFastTranslateSwitch(boolean isOn) {
        SettingUtils.fastTranslateSwitch = isOn;
        KeyValueStore.INSTANCE.preferences.putInt("k_fast_translate_switch", fastTranslateSwitch ? 1 : 0);
    }
    public static void saveLists(Set<String> blackList2, Set<String> whiteList2) {
        KeyValueStore.INSTANCE.preferences.putStringSet("com.vivo.ai.ime.api.black_key", blackList2);
        KeyValueStore.INSTANCE.preferences.putStringSet("com.vivo.ai.ime.api.white_key", whiteList2);
        SettingUtils.reloadLists();
        SettingUtils.updateGameKeyboardState();
    }
    public static void reloadLists() {
        blackList.clear();
        whiteList.clear();
        // The empty TreeSet is the default passed for a key that has never been stored.
        Set set = KeyValueStore.INSTANCE.preferences.getStringSet("com.vivo.ai.ime.api.black_key", new TreeSet());
        blackList = set;
        set = KeyValueStore.INSTANCE.preferences.getStringSet("com.vivo.ai.ime.api.white_key", new TreeSet());
        whiteList = set;
    }
    /**
     * Decision order: a whitelisted package gives true; otherwise the result is false if no game
     * is in the foreground or the package is blacklisted; otherwise it is true. Example: a package
     * on both lists gets true because the whitelist is checked first.
     */
    public static void updateGameKeyboardState() {
        boolean mInWhiteList;
        boolean mInBlackList = false;
        if(SettingUtils.whiteList.contains(SettingUtils.currentPkg)) {
            mInWhiteList = true;
            SettingUtils.gameKeyboard = true;
        } else if(!SettingUtils.gameInForeground || SettingUtils.blackList.contains(SettingUtils.currentPkg)) {
            mInWhiteList = false;
            SettingUtils.gameKeyboard = false;
        } else {
            mInWhiteList = false;
            SettingUtils.gameKeyboard = true;
        }
        // Blacklist membership is recomputed only for the log line and does not affect
        // gameKeyboard.
        if(SettingUtils.blackList.contains(SettingUtils.currentPkg)) {
            mInBlackList = true;
        }
        TextUtil.appendAndLog(TextUtil.newBuilder("mCurrentPkg = ").append(SettingUtils.currentPkg).append(", mGameKeyboard = ").append(SettingUtils.gameKeyboard).append(", isInWhiteList = ").append(mInWhiteList).append(", isInBlackList = ").append(mInBlackList).append(", mGameInForeGround = ").append(SettingUtils.gameInForeground).append(", mGameInFreeFrom = "), SettingUtils.gameInFreeform, "SettingUtils");
    }
    public static void setTranslateFromGame(boolean fromGame) {
        translateFromGame = fromGame;
        KeyValueStore.INSTANCE.preferences.putInt("translate_is_form_game", translateFromGame ? 1 : 0);
    }
    public static void setShowOnCustomSkinPage(boolean show) {
        showOnCustomSkinPage = show;
        KeyValueStore.INSTANCE.preferences.putInt("isShowOnCustomeSkinPage", showOnCustomSkinPage ? 1 : 0);
    }



}
