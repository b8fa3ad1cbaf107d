/*
 * Keeps the input method's settings in four in-memory maps (boolean, int, long and fuzzy booleans)
 * that mirror the key-value store, and exposes them through static getters and setters.
 * loadDefaults must run before the getters and setters are useful: it fills the maps from the
 * store, falls back to a built-in default for each missing key, and the setters ignore any key it
 * did not load. A setter writes a changed value to both the map and the store and stamps a
 * matching "<key>ModifyTime" entry. Some getters reconcile the local value with system-wide state
 * held in DeviceStateManager, and syncAll wipes the stored keys and rebuilds everything from the
 * defaults.
 */
package app.ime.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.util.ArrayMap;

import app.calendar.lunar.ImeUtils;
import app.devicestate.DeviceStateManager;
import app.ime.base.KeyboardApp;
import app.ime.permission.PermissionManager;
import app.ime.skin.SkinModuleLocator;
import app.sticker.service.StickerService;
import app.skin.bootstrap.SkinModuleImpl;
import app.storage.KeyValueStore;
import app.util.TextUtil;
import app.util3.AppConfig;
import app.util3.SettingUtils;
import app.util3.SystemUtils;

import account.client.VivoMeltaZa;

import ime.module.bootstrap.AccessibilityModuleImpl;

import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo;
import com.vivo.ai.ime.setting.ModuleApp;
import com.vivo.provider.VivoSettings;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public class SettingsManager {

    /**
     * Backing store; every setting is persisted through its prefs, and long values are read with
     * its getLong.
     */
    public static final KeyValueStore store = KeyValueStore.defaultStore;

    /**
     * Caches filled by loadDefaults; a key's presence here is what lets setBoolean or setInt write
     * it.
     */
    public static final ArrayMap<String, Boolean> booleanSettings = new ArrayMap<>();
    public static final ArrayMap<String, Integer> intSettings = new ArrayMap<>();

    /**
     * Holds loaded long values plus the "<key>ModifyTime" stamps added by setBoolean and setInt;
     * syncAll does not remove these keys from the store.
     */
    public static final ArrayMap<String, Long> longSettings = new ArrayMap<>();
    /**
     * Kept apart from booleanSettings but read and written through the same getBoolean and
     * setBoolean; loadDefaults clears and refills it separately.
     */
    public static final ArrayMap<String, Boolean> fuzzySettings = new ArrayMap<>();

    /**
     * Resets settings to defaults. The stored keys are removed first so that the following
     * loadDefaults falls back to its built-in defaults instead of reloading the old values; only
     * boolean, fuzzy and int keys are removed, so long values and ModifyTime stamps stay in the
     * store.
     */
    public static void syncAll() {
        for (String key : fuzzySettings.keySet()) {
            store.prefs.remove(key);
        }
        for (String key : booleanSettings.keySet()) {
            store.prefs.remove(key);
        }
        for (String key : intSettings.keySet()) {
            store.prefs.remove(key);
        }

        // Must come before the setters below, since setInt only writes keys already present in
        // intSettings.
        loadDefaults();
        // soundScale now defaults to 0, so setInt writes nothing here; the call still pushes 0 to
        // the system sound setting when sync is on and the app may write it.
        setSoundScale(0);
        ((SkinModuleImpl) SkinModuleLocator.INSTANCE.getModule()).applyStyleIndex(0);
        // vibrateScale's default is also 0 and setInt only writes on change, so after the reset
        // this leaves the store as it is.
        setInt("vibrateScale", 0);
        ((SkinModuleImpl) SkinModuleLocator.INSTANCE.getModule()).setKeyboardMode(0);
        // Turns one-hand mode off locally and, when permitted, in the system setting, then
        // refreshes the device state.
        setOneHandMode(false);
        ((AccessibilityModuleImpl) StickerService.StickerHolder.getSticker()).setupRxJava();
        SettingUtils.setFastTranslateSwitch(false);
    }

    /**
     * Returns the cached value when loadDefaults loaded the key; otherwise reads the store
     * directly with 0 as the fallback and does not cache it, so a key never written returns 0, not
     * null.
     */
    public static Integer getInt(String key) {
        return intSettings.containsKey(key) ? intSettings.get(key) : Integer.valueOf(store.prefs.getInt(key, 0));
    }


    /**
     * Returns the effective key-sound level. With system sound sync on, the local level is
     * reconciled with the system's on/off input sound: system off forces the level to 0, and
     * system on with a local 0 restores soundScaleLast. For example, soundScale 0, soundScaleLast
     * 5 and inputSound 1 store and return 5.
     */
    public static Integer getSoundScale() {
        int soundScale = getInt("soundScale").intValue();
        if (AppConfig.systemSoundSync) {
            DeviceStateManager instance = DeviceStateManager.getInstance();
            // -1 marks the system value as not yet read; it is loaded from the system setting
            // through the weakly held context. If the context is null or gone, inputSound is used
            // as it stands.
            if (instance.inputSoundSetting == -1) {
                WeakReference<Context> contextRef = instance.contextRef;
                if (contextRef != null) {
                    Context context = contextRef.get();
                    if (context != null) {
                        instance.setInputSound(SystemUtils.getBbkInputMethodSound(context));
                    }
                }
            }
            int inputSound = instance.inputSound;
            // System sound off overrides a positive local level, and the 0 is persisted so later
            // reads agree.
            if (inputSound == 0 && soundScale > 0) {
                setInt("soundScale", 0);
                return Integer.valueOf(0);
            } else if (inputSound == 1 && soundScale == 0) {
                setInt("soundScale", getInt("soundScaleLast").intValue());
                return getInt("soundScaleLast");
            }
        }
        return Integer.valueOf(soundScale);
    }


    /**
     * Rebuilds the caches from the store. Each entry reads its stored value and falls back to the
     * literal default when the key is absent, so right after syncAll removes the keys the maps
     * hold exactly these defaults. Existing entries are dropped first, so only keys listed here
     * become readable from the caches and settable.
     */
    public static void loadDefaults() {
        booleanSettings.clear();
        intSettings.clear();
        longSettings.clear();

        // Not read from the store: each load sets it to the current time.
        longSettings.put("firstStartTime", System.currentTimeMillis());

        booleanSettings.put("cloudInputSetting", store.prefs.getBoolean("cloudInputSetting",  true));
        booleanSettings.put("spaceSelectAssociationalWord", store.prefs.getBoolean("spaceSelectAssociationalWord",  false));
        booleanSettings.put("enAssociate", store.prefs.getBoolean("enAssociate",  true));
        booleanSettings.put("enInputAddSpace", store.prefs.getBoolean("enInputAddSpace",  false));
        booleanSettings.put("enAddCapital", store.prefs.getBoolean("enAddCapital",  false));
        booleanSettings.put("lockCapital", store.prefs.getBoolean("lockCapital",  true));
        booleanSettings.put("showEmojiInCandidate", store.prefs.getBoolean("showEmojiInCandidate",  true));
        booleanSettings.put("showSmsCode", store.prefs.getBoolean("showSmsCode",  true));
        booleanSettings.put("all_on", store.prefs.getBoolean("all_on",  false));

        // Cleared here rather than with the other maps, just before it is refilled.
        fuzzySettings.clear();
        fuzzySettings.put("ch_c", store.prefs.getBoolean("ch_c", true));
        fuzzySettings.put("sh_s", store.prefs.getBoolean("sh_s", true));
        fuzzySettings.put("zh_z", store.prefs.getBoolean("zh_z", true));
        fuzzySettings.put("k_g", store.prefs.getBoolean("k_g", false));
        fuzzySettings.put("f_h", store.prefs.getBoolean("f_h", false));
        fuzzySettings.put("n_l", store.prefs.getBoolean("n_l", false));
        fuzzySettings.put("r_l", store.prefs.getBoolean("r_l", false));
        fuzzySettings.put("ang_an", store.prefs.getBoolean("ang_an", true));
        fuzzySettings.put("eng_en", store.prefs.getBoolean("eng_en", true));
        fuzzySettings.put("ing_in", store.prefs.getBoolean("ing_in", true));
        fuzzySettings.put("iang_ian", store.prefs.getBoolean("iang_ian", false));
        fuzzySettings.put("uang_uan", store.prefs.getBoolean("uang_uan", false));
        fuzzySettings.put("an_ai", store.prefs.getBoolean("an_ai", false));
        fuzzySettings.put("un_ong", store.prefs.getBoolean("un_ong", false));
        fuzzySettings.put("huang_wang", store.prefs.getBoolean("huang_wang", false));
        fuzzySettings.put("feng_hong", store.prefs.getBoolean("feng_hong", false));
        fuzzySettings.put("fu_hu", store.prefs.getBoolean("fu_hu", false));


        intSettings.put("soundScaleLast", store.prefs.getInt("soundScaleLast", 5));
        intSettings.put("soundScale", store.prefs.getInt("soundScale", 0));
        intSettings.put("vibrateScaleLast", store.prefs.getInt("vibrateScaleLast", 5));
        intSettings.put("vibrateScale", store.prefs.getInt("vibrateScale", 0));
        // Default is four more than SettingUtils.defaultLimit, evaluated at each load.
        intSettings.put("candidateSize", store.prefs.getInt("candidateSize", SettingUtils.defaultLimit+4));
        booleanSettings.put("ENNumKBSwitch", store.prefs.getBoolean("ENNumKBSwitch",  false));
        intSettings.put("KBStyle", store.prefs.getInt("KBStyle", 0));

        booleanSettings.put("game_keyboard_status", store.prefs.getBoolean("game_keyboard_status", true));
        intSettings.put("one_hand_mode", store.prefs.getInt("one_hand_mode", 0));
        intSettings.put("default_one_hand_position", store.prefs.getInt("default_one_hand_position", 1));
        booleanSettings.put("openBottomToolbar", store.prefs.getBoolean("openBottomToolbar", false));
        booleanSettings.put("handwritingEffect", store.prefs.getBoolean("handwritingEffect", true));

        // The default for preferredZhuyinSwitch follows first_use_process, which itself defaults
        // to true: with neither key stored the switch loads as true, and with first_use_process
        // stored false it loads as false. A stored switch value wins in both branches.
        if (store.prefs.getBoolean("first_use_process",true) == true) {
            booleanSettings.put("preferredZhuyinSwitch", store.prefs.getBoolean("preferredZhuyinSwitch",true));
        } else {
            booleanSettings.put("preferredZhuyinSwitch", store.prefs.getBoolean("preferredZhuyinSwitch",false));
        }

        booleanSettings.put("handwritingKeyboardSwitch", store.prefs.getBoolean("handwritingKeyboardSwitch", false));
        intSettings.put("handwritingRecognitionMode", store.prefs.getInt("handwritingRecognitionMode", 3 ));
        intSettings.put("handRaisingRecognitionTime", store.prefs.getInt("handRaisingRecognitionTime", 400 ));
        intSettings.put("handwritingColor", store.prefs.getInt("handwritingColor", 0 ));
        intSettings.put("handwritingThickness", store.prefs.getInt("handwritingThickness", 1 ));
        intSettings.put("voiceSymbolSetting", store.prefs.getInt("voiceSymbolSetting", 2 ));

        booleanSettings.put("useOffLineVoice", store.prefs.getBoolean("useOffLineVoice", false));
        booleanSettings.put("contractIdentification", store.prefs.getBoolean("contractIdentification", false));
        booleanSettings.put("voiceOfflineOpenIsShown", store.prefs.getBoolean("voiceOfflineOpenIsShown", false));
        booleanSettings.put("OfflineDownloadIsShown", store.prefs.getBoolean("OfflineDownloadIsShown", false));
        booleanSettings.put("ContractDialogIsShown", store.prefs.getBoolean("ContractDialogIsShown", false));
        // Long entries go through store.getLong with a boxed default instead of prefs.
        longSettings.put("OfflineDownloadDialogShowTime", store.getLong("OfflineDownloadDialogShowTime", Long.valueOf(0L)));
        booleanSettings.put("contactsLexiconSwitch", store.prefs.getBoolean("contactsLexiconSwitch", true));
        booleanSettings.put("contactsAssociateSwitch", store.prefs.getBoolean("contactsAssociateSwitch", true));
        booleanSettings.put("autoUpdateHotWordsSwitch", store.prefs.getBoolean("autoUpdateHotWordsSwitch", true));
        booleanSettings.put("synchronous_auto", store.prefs.getBoolean("synchronous_auto", true));

        intSettings.put("updateCheckCount", store.prefs.getInt("updateCheckCount", 0));
        intSettings.put("updateShowNotifyCount", store.prefs.getInt("updateShowNotifyCount", 0));
        intSettings.put("updateVersionCode", store.prefs.getInt("updateVersionCode", 0));
        intSettings.put("lastCheckedUpdateVersionCode", store.prefs.getInt("lastCheckedUpdateVersionCode", 0));
        longSettings.put("updateLastCheckTime", store.getLong("updateLastCheckTime", Long.valueOf(0L)));

        longSettings.put("firstUseTime", store.getLong("firstUseTime", Long.valueOf(0L)));

        booleanSettings.put("quick_phrase_is_first_query", store.prefs.getBoolean("quick_phrase_is_first_query", true));
        booleanSettings.put("badcaseSwitch", store.prefs.getBoolean("badcaseSwitch", true));
        booleanSettings.put("experiencePlan", store.prefs.getBoolean("experiencePlan", true));
        booleanSettings.put("checkNotificationPermission", store.prefs.getBoolean("checkNotificationPermission", false));

        intSettings.put("real_time_picture", store.prefs.getInt("real_time_picture", -1));
        intSettings.put("tip_real_time_picture_first_time", store.prefs.getInt("tip_real_time_picture_first_time",  0));
        intSettings.put("real_time_picture_show", store.prefs.getInt("real_time_picture_show", 1));
        intSettings.put("is_system_app", store.prefs.getInt("is_system_app", -1));
        booleanSettings.put("accessibility_enable", store.prefs.getBoolean("accessibility_enable", true));
        intSettings.put("sticker_click_count", store.prefs.getInt("sticker_click_count", 0));
        booleanSettings.put("rt_picture_show_close_view", store.prefs.getBoolean("rt_picture_show_close_view", false));
        intSettings.put("rt_picture_server_version", store.prefs.getInt("rt_picture_server_version", 0));
        intSettings.put("rt_picture_send_cache", store.prefs.getInt("rt_picture_send_cache", 10485760));
        longSettings.put("rt_picture_cache_time", store.getLong("rt_picture_cache_time", Long.valueOf(0L)));
        // These two are fixed values, not read from the store, so each load sets them to false and
        // 0 whatever was saved.
        booleanSettings.put("auto_send_picture", false);
        intSettings.put("wx_send_type", 0);
        intSettings.put("external_keyboard_language", store.prefs.getInt("external_keyboard_language", 0));

        intSettings.put("external_keyboard_status", store.prefs.getInt("external_keyboard_status", 0));
        intSettings.put("isShowOnCustomeSkinPage", store.prefs.getInt("isShowOnCustomeSkinPage", 0));
        booleanSettings.put("skin_animation_enable", store.prefs.getBoolean("skin_animation_enable", true));
        intSettings.put("skin_animation_count_panel_show", store.prefs.getInt("skin_animation_count_panel_show", 0));
        intSettings.put("skin_hashcode", store.prefs.getInt("skin_hashcode", 0));
        intSettings.put("k_fast_translate_switch", store.prefs.getInt("k_fast_translate_switch", 0));
        intSettings.put("translate_language", store.prefs.getInt("translate_language", 1));
        intSettings.put("translate_mode_is_on", store.prefs.getInt("translate_mode_is_on", 0));
        intSettings.put("translate_is_form_server", store.prefs.getInt("translate_is_form_server", 0));
        intSettings.put("translate_is_form_game", store.prefs.getInt("translate_is_form_game", 0));
        intSettings.put("translate_is_form_close", store.prefs.getInt("translate_is_form_close", 0));
        booleanSettings.put("traditionalInput", store.prefs.getBoolean("traditionalInput", false));
    }

    /**
     * Returns whether one-hand mode is on, treating the system keyboard flag held in
     * DeviceStateManager as the source of truth. The flag is read from system settings when
     * imeOneHandSetting is still -1 and the context is alive. When the flag and the local
     * one_hand_mode disagree, the local value is rewritten to match and the flag's state is
     * returned; for example, flag true with local 0 stores 1 and returns true.
     */
    public static Boolean isOneHandMode() {
        DeviceStateManager instance = DeviceStateManager.getInstance();
        if (instance.imeOneHandSetting == -1) {
            WeakReference<Context> contextRef = instance.contextRef;
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    instance.setImeOneHandMode(SystemUtils.isVivoKeyboardEnabled(context));
                }
            }
        }

        boolean isImeOneHandMode = instance.imeOneHandMode;
        int intValue = getInt("one_hand_mode").intValue();
        if (!isImeOneHandMode && intValue == 1) {
            setInt("one_hand_mode", 0);
            return Boolean.FALSE;
        }
        if (isImeOneHandMode && intValue == 0) {
            setInt("one_hand_mode", 1);
            return Boolean.TRUE;
        }
        // Reached when neither rewrite applies; only a stored 1 counts as on, so any other number,
        // such as 2, reads as off.
        return Boolean.valueOf(intValue == 1);
    }

    /**
     * Looks in booleanSettings first, then fuzzySettings, and returns FALSE for a key in neither.
     * For some boolean keys the stored switch is only a precondition: the result is also gated on
     * runtime conditions while the stored value stays unchanged, so once a condition holds again
     * the user's choice shows through.
     */
    public static Boolean getBoolean(String key) {
        if (booleanSettings.containsKey(key)) {
            // Stays null for keys without a gate, which then fall through to the cached value.
            Boolean bool = null;
            switch (key) {
                case "cloudInputSetting":
                    // Cloud input also needs the network to be enabled, and the shieldElvoVel
                    // check against "1" must not hold.
                    if (!booleanSettings.get(key).booleanValue() || !PermissionManager.Holder.INSTANCE.isNetworkReady() || Intrinsics.areEqual(FuncConfigInfo.Companion.getInfo().getShieldElvoVel(), "1")) {
                        bool = Boolean.FALSE;
                        break;
                    } else {
                        bool = Boolean.TRUE;
                        break;
                    }
                // On only while the network is ready.
                case "autoUpdateHotWordsSwitch":
                    if (!booleanSettings.get(key).booleanValue() || !PermissionManager.Holder.INSTANCE.isNetworkReady()) {
                        bool = Boolean.FALSE;
                        break;
                    } else {
                        bool = Boolean.TRUE;
                        break;
                    }
                // Both contact switches also need contacts to be ready.
                case "contactsLexiconSwitch":
                case "contactsAssociateSwitch":
                    if (!booleanSettings.get(key).booleanValue() || !PermissionManager.Holder.INSTANCE.isContactsReady()) {
                        bool = Boolean.FALSE;
                        break;
                    } else {
                        bool = Boolean.TRUE;
                        break;
                    }
                // Needs both contacts and network readiness.
                case "contractIdentification":
                    if (!booleanSettings.get(key).booleanValue() || !PermissionManager.Holder.INSTANCE.isContactsReady() || !PermissionManager.Holder.INSTANCE.isNetworkReady()) {
                        bool = Boolean.FALSE;
                        break;
                    } else {
                        bool = Boolean.TRUE;
                        break;
                    }
                // Needs network readiness, the SMS feature, and the shield flag from the function
                // config not equal to "1".
                case "experiencePlan":
                    if (!booleanSettings.get(key).booleanValue() || !PermissionManager.Holder.INSTANCE.isNetworkReady() || !PermissionManager.Holder.INSTANCE.isSmsFeature() || Intrinsics.areEqual(FuncConfigInfo.Companion.getInfo().getShieldExperiencePlan(), "1")) {
                        bool = Boolean.FALSE;
                        break;
                    } else {
                        bool = Boolean.TRUE;
                        break;
                    }
                // Off when the switch is off, SMS is not ready, or the app lacks FLAG_SYSTEM and
                // ImeUtils.getVerifyCodeSwitchState reports true; for an app with FLAG_SYSTEM that
                // verify-code state is not consulted.
                case "showSmsCode":
                    if (!booleanSettings.get(key).booleanValue() || !PermissionManager.Holder.INSTANCE.isSmsReady() || ((!(((ApplicationInfo.FLAG_SYSTEM & ModuleApp.Companion.getApp().getApplicationInfo().flags) != 0)) && ImeUtils.getVerifyCodeSwitchState(ModuleApp.Companion.getApp())))) {
                        bool = Boolean.FALSE;
                        break;
                    } else {
                        bool = Boolean.TRUE;
                        break;
                    }
                // Needs network readiness and VivoMeltaZa's isLogin to return true.
                case "synchronous_auto":
                    if (!booleanSettings.get(key).booleanValue() || !PermissionManager.Holder.INSTANCE.isNetworkReady() || !VivoMeltaZa.getInstance(KeyboardApp.requireInstance()).isLogin()) {
                        bool = Boolean.FALSE;
                        break;
                    } else {
                        bool = Boolean.TRUE;
                        break;
                    }
                default:
                    break;
            }
            if (bool != null) {
                return bool;
            }
            return booleanSettings.get(key);
        }
        // Fuzzy keys have no runtime gate and return the cached value directly.
        if (fuzzySettings.containsKey(key)) {
            return fuzzySettings.get(key);
        }
        return Boolean.FALSE;
    }

    /**
     * Writes a boolean to whichever map already holds the key, and only when the value changes. A
     * change updates the cache, persists the value and records the current time under key +
     * "ModifyTime" in both longSettings and the store. For example, setBoolean("enAssociate",
     * false) with true cached writes enAssociate and enAssociateModifyTime, while a repeat of that
     * call writes nothing; unknown keys are ignored.
     */
    public static void setBoolean(String key, boolean value) {
        if (booleanSettings.containsKey(key)) {
            boolean booleanValue = booleanSettings.get(key).booleanValue();
            if (booleanValue != value) {
                longSettings.put(TextUtil.concat(key, "ModifyTime"), System.currentTimeMillis());
                store.prefs.putLong(TextUtil.concat(key, "ModifyTime"), System.currentTimeMillis());
                booleanSettings.put(key, Boolean.valueOf(value));
                store.prefs.putBoolean(key, value);
            }
        }
        // Checked separately rather than as an else, so the fuzzy map is tested even after a
        // booleanSettings hit.
        if (fuzzySettings.containsKey(key)) {
            boolean booleanValue = fuzzySettings.get(key).booleanValue();
            if (booleanValue != value) {
                longSettings.put(TextUtil.concat(key, "ModifyTime"), System.currentTimeMillis());
                store.prefs.putLong(TextUtil.concat(key, "ModifyTime"), System.currentTimeMillis());
                fuzzySettings.put(key, Boolean.valueOf(value));
                store.prefs.putBoolean(key, value);
            }
        }
    }

    /**
     * Same change-only write as setBoolean, for intSettings: a key not loaded by loadDefaults is
     * ignored, and an unchanged value leaves both the value and its ModifyTime stamp untouched.
     */
    public static void setInt(String key, int value) {
        if (intSettings.containsKey(key)) {
            int intValue = intSettings.get(key).intValue();
            if (intValue != value) {
                longSettings.put(TextUtil.concat(key, "ModifyTime"), System.currentTimeMillis());
                store.prefs.putLong(TextUtil.concat(key, "ModifyTime"), System.currentTimeMillis());
                intSettings.put(key, Integer.valueOf(value));
                store.prefs.putInt(key, value);
            }
        }
    }

    /**
     * Stores the local level, then, when system sound sync is on, mirrors it to the system as an
     * on/off flag: any scale above 0 writes 1 and 0 writes 0, so scale 3 writes 1. Without write
     * permission only the local level changes, and getSoundScale may later override it from the
     * system value.
     */
    public static void setSoundScale(int scale) {
        Context context = ModuleApp.Companion.getApp();
        setInt("soundScale", scale);
        if (AppConfig.systemSoundSync) {
            // Writing system settings needs the WRITE_SETTINGS grant; canWrite checks it so putInt
            // is not attempted without it.
            if (Settings.System.canWrite(context)) {
                Settings.System.putInt(context.getContentResolver(), VivoSettings.System.BBK_INPUT_METHOD_SOUND, scale > 0 ? 1 : 0);
            }
        }
    }

    /**
     * Stores one_hand_mode as 1 or 0 and writes the same flag to the system keyboard setting when
     * the app may write system settings; unlike setSoundScale, this is not gated on a sync flag.
     */
    public static void setOneHandMode(boolean enabled) {
        Context context = ModuleApp.Companion.getApp();
        setInt("one_hand_mode", enabled ? 1 : 0);
        if (Settings.System.canWrite(context)) {
            Settings.System.putInt(context.getContentResolver(), VivoSettings.System.VIVO_KEYBOARD, enabled ? 1 : 0);
        }
        // Called last, after the system value has been written, so DeviceStateManager refreshes
        // against the new value.
        DeviceStateManager.getInstance().refreshImeOneHandMode(context);
    }

}
