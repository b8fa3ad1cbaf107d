/*
 * Loads and switches keyboard themes, tracking a load state of 0 (not loaded), 1 (loading) or 2
 * (loaded) under a lock shared by all instances. switchTheme marks the state as loading and calls
 * loadTheme. loadTheme picks a target theme info path from the request, the saved setting and
 * night mode, tears down the old parser and view style, and hands the path to the skin module. A
 * ThemeParser started in changeTheme reports back through ThemeParseListener, which sets the state
 * to 2 and schedules SoundLoadTask. The static accessors let these helper classes read and write
 * the engine's state and parser.
 */
package app.skin.engine;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.calendar.lunar.ImeUtils;
import app.core.config.InputPanelImpl;
import app.devicestate.DeviceStateManager;
import app.ime.base.KeyboardApp;
import app.ime.holder.ImePanelService;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.SkinPaths;
import app.ime.skin.ViewStyleFactory;
import app.net.provider.BaseContentProvider;
import app.skin.bootstrap.SkinModuleImpl;
import c.n.a.a.u.e.log.Logger;
import app.skin.parse.StyleParser;
import app.skin.parse.ThemeParser;
import c.n.a.a.u.e.sound.SoundListener;
import c.n.a.a.u.e.sound.SoundManager;
import app.storage.KeyValueStore;
import app.thread.JoviExecutor;
import app.thread.LoaderHandler;
import app.thread.LoaderThreads;
import app.theme.pay.CheckPayInfo;
import app.util3.AppLog;
import app.util3.FileUtils;
import app.util3.NightModeUtils;
import keyboard.theme.config.LayoutRegion;
import keyboard.theme.config.ThemeInfo;
import media.cache.MediaCache;

import com.vivo.ai.ime.skin.ModuleApp;
import com.vivo.ai.ime.skin.R;

import java.io.File;
import java.util.List;

/**
 *
 * 主题加载.
 *
 */
public class SkinEngine extends BaseContentProvider implements SkinCallback, SoundListener.Callback2 {
    /**
     * Static, so the region set through setThemeSource is shared by every engine instance.
     */
    public static LayoutRegion themeSource = null;
    public static boolean themeLoaded = false;
    /**
     * Static monitor guarding state in setState, isState and isNotState; because it is static, all
     * engine instances serialize on the same lock.
     */
    public static final Object lock = new Object();

    /**
     * Parser of the current theme; replaced in changeTheme and released and nulled in cleanTheme,
     * so any reader must expect null.
     */
    public ThemeParser themeParser = null;

    /* 主题加载状态 0-未加载 1-加载中 2-已加载. */
    public int state = 0;

    /**
     * Static bridges used by SoundLoadTask and ThemeParseListener to read and write the load
     * state.
     */
    public static boolean checkState(SkinEngine skinEngine, int value) {
        return skinEngine.isState(value);
    }

    public static void applyState(SkinEngine skinEngine, int value) {
        skinEngine.setState(value);
    }

    /**
     * Recursively removes the system theme directory; ThemeDirCleaner runs it on an executor when
     * a built-in default or dark theme is applied.
     */
    public static boolean deleteThemeDir() {
        AppLog.info("SkinEngine", "deleteIThemeDir");
        return FileUtils.INSTANCE.deleteRecursively(new File(SkinPaths.systemThemeDir));
    }

    public final boolean isNotState(int value) {
        synchronized (lock) {
            if (value != this.state) {
                return true;
            }
            return false;
        }
    }

    public final void setState(int value) {
        synchronized (lock) {
            this.state = value;
        }
    }

    @Override
    public void init() {
        // Registers the preloader as the load_skinpre multi host and subscribes this engine to
        // sound volume changes through the sound service.
        LoaderHandler.getInstance().registerMultiHost("load_skinpre", new SkinPreloader(this));
        ((SoundManager) ImeUtils.getSoundService()).registerObserver("KEY_SOUND_VOLUME_OBSERVER", this);
    }

    public boolean isAvailable() {
        return true;
    }

    public void setThemeSource(LayoutRegion layoutRegion) {
        themeSource = layoutRegion;
    }

    public void switchTheme(String path, boolean force) {
        AppLog.debug("SkinEngine", "switchTheme main = " + Looper.getMainLooper().getThread().getId() + ", Thread = " + Thread.currentThread().getId());
        // Guards against re-entry: a call made while the state is 1 only logs and returns.
        if (isNotState(1)) { /* 不在加载中, 则启动加载. */
            setState(1);
            loadTheme(path, force);
            ThemeInfo loadCurrentThemeInfo = ((SkinModuleImpl) SkinModuleLocator.holder.getInstance()).loadCurrentThemeInfo();
            // A theme of version 3.5 or newer on an app whose versionCode is below 10700 is
            // replaced by the default theme and a toast is shown; versionCode stays 0 when the
            // package lookup fails, so that case also falls back.
            if (loadCurrentThemeInfo != null && loadCurrentThemeInfo.getmThemeVersion() >= 3.5d) {
                PackageManager packageManager = KeyboardApp.requireInstance().getPackageManager();
                long versionCode = 0;
                try {
                    versionCode = packageManager.getPackageInfo(KeyboardApp.requireInstance().getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (versionCode < 10700) {
                    loadTheme(SkinPaths.defaultThemeInfoPath, force);
                    loadCurrentThemeInfo = ((SkinModuleImpl) SkinModuleLocator.holder.getInstance()).loadCurrentThemeInfo();
                    Toast.makeText(KeyboardApp.requireInstance(), R.string.old_app_load_new_theme, Toast.LENGTH_LONG).show();
                }
            }
            // A theme whose hashCode differs from the stored one (default 0) resets the panel show
            // animation counter to 0 and stores the new hash, so the counter restarts once per
            // theme change.
            if (loadCurrentThemeInfo != null) {
                if (loadCurrentThemeInfo.hashCode() != KeyValueStore.defaultStore.store.getInt("skin_hashcode", 0)) {
                    KeyValueStore.defaultStore.store.putInt("skin_animation_count_panel_show", 0);
                    KeyValueStore.defaultStore.store.putInt("skin_hashcode", loadCurrentThemeInfo.hashCode());
                }
                return;
            }
            return;
        }
        AppLog.info("SkinEngine", "switchTheme loading return");
    }

    /**
     * 使用新的parser解析新theme的 theme_info 路径.
     */
    public boolean changeTheme(String path, StyleParser.ParseSource parseSource) {
        // A directory such as /x/theme gets /theme_info.json appended, giving
        // /x/theme/theme_info.json, while a path already ending in that name is used as is; path
        // must not be null.
        String infoPath = path;
        if (!path.endsWith("theme_info.json")) {
            infoPath = new File(path) + "/theme_info.json";
        }
        if (!TextUtils.isEmpty(infoPath)) {
            // The new parser is stored in the field before parsing starts, so ThemeParseListener
            // finds it there in its callbacks.
            ThemeParser themeParser = new ThemeParser();
            this.themeParser = themeParser;
            themeParser.startParse(infoPath, parseSource, new ThemeParseListener(this));
            return true;
        }
        setState(0);
        this.themeParser.release();
        this.themeParser = null;
        AppLog.error("SkinEngine", "changeTheme error path = " + infoPath);
        return true;
    }

    public boolean cleanTheme() {
        Logger.debug("SkinEngine", "cleanTheme");
        // The state drops to 0 before the parser is released, so isDefaultTheme and SoundLoadTask,
        // which both require state 2, stop using the parser.
        setState(0);
        ThemeParser themeParser = this.themeParser;
        if (themeParser != null) {
            themeParser.release();
            this.themeParser = null;
        }
        LoaderThreads.getInstance().otherHandler.post(new ThemeCleanTask(this));
        MediaCache.instance.clearCache();
        return true;
    }

    public final void loadTheme(String path, boolean force) {
        String currentPath;
        ThemeParser parser = this.themeParser;
        if (parser != null) {
            currentPath = parser.getPath();
        } else {
            currentPath = null;
        }
        // A saved value of "other" is rewritten to the system theme info path and persisted, so
        // the rewrite happens only once.
        String savedTheme = KeyValueStore.defaultStore.store.getString("SKIN_SAVE_CURRENT_THEME", "");
        if ("other".equals(savedTheme)) {
            savedTheme = SkinPaths.systemThemeInfoPath;
            KeyValueStore.defaultStore.store.putString("SKIN_SAVE_CURRENT_THEME", savedTheme);
        }

        // Target resolution: a path not accepted by isKnownTheme falls back to the saved theme, a
        // custom theme whose file is missing becomes null, and an empty result picks the dark or
        // default theme by night mode. For example, an unknown path with an empty saved value ends
        // at darkThemeInfoPath in night mode.
        String targetPath = path;
        if (!SkinPaths.isKnownTheme(path)) {
            targetPath = savedTheme;
        }

        boolean unchanged = true;

        if (SkinPaths.isCustomTheme(targetPath) && (TextUtils.isEmpty(targetPath) || !new File(targetPath).exists())) {
            AppLog.error("SkinEngine", "getTargetPath is not exist and set default theme");
            targetPath = null;
        }

        if (TextUtils.isEmpty(targetPath)) {
            ModuleApp.Companion.getApp();
            if (NightModeUtils.isNightMode()) {
                targetPath = SkinPaths.darkThemeInfoPath;
            } else {
                targetPath = SkinPaths.defaultThemeInfoPath;
            }
        }

        // Reloads only when the target differs from the parser's current path or force is set;
        // otherwise only the state and the sounds are refreshed.
        if (!targetPath.equals(currentPath) || force) {
            unchanged = false;
        }
        if (!unchanged) {

            /* 1. 清除原来的 ThemeParser. */
            cleanTheme();

            /* 2. 清除原来的 ViewStyle. */
            ViewStyleFactory.getFactory()
                    .createStyleForContext(KeyboardApp.requireInstance())
                    .release();

            /* 3. 设置新的 ThemeParser. */
            if (SkinPaths.isBuiltinTheme(targetPath)) {
                ((SkinModuleImpl) SkinModuleLocator.holder.getInstance()).changeTheme(targetPath, SkinModuleLocator.SkinSource.ASSETS);
                // Default and dark built-in themes clear the saved setting and delete the system
                // theme directory in the background; a custom theme path is saved instead.
                if (SkinPaths.defaultThemeInfoPath.equals(targetPath) || SkinPaths.darkThemeInfoPath.equals(targetPath)) {
                    JoviExecutor.ExecutorHolder.INSTANCE.execute(new ThemeDirCleaner(this));
                    KeyValueStore.defaultStore.store.putString("SKIN_SAVE_CURRENT_THEME", "");
                } else if (SkinPaths.isCustomTheme(targetPath)) {
                    KeyValueStore.defaultStore.store.putString("SKIN_SAVE_CURRENT_THEME", targetPath);
                } else if (SkinPaths.gameThemeInfoPath.equals(targetPath)) {
                }
            } else if (SkinPaths.isSystemTheme(targetPath)) {
                ((SkinModuleImpl) SkinModuleLocator.holder.getInstance()).changeTheme(targetPath, SkinModuleLocator.SkinSource.SDCARD);
                KeyValueStore.defaultStore.store.putString("SKIN_SAVE_CURRENT_THEME", targetPath);
            } else {
                AppLog.error("SkinEngine", "theme path is not assets or sdcard");
            }

            // The pay check runs at most once per process flag: isDefaultTheme must report true,
            // which needs state 2, and payChecked is then set and the device state listener added.
            if (isDefaultTheme()) {
                CheckPayInfo checkPayInfo = CheckPayInfo.getInstance();
                if (!checkPayInfo.getPayChecked()) {
                    checkPayInfo.checkThemePay();
                    checkPayInfo.setPayChecked(true);
                    DeviceStateManager.getInstance().addListener(checkPayInfo.getListener());
                }
            }

            // A forced reload with the keyboard shown restarts input on the panel.
            if (((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).isKeyboardShown() && force) {
                ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).restartInput();
            }
        } else {
            // Unchanged theme: marks it loaded and asks the loader to run the load_sounds host
            // that scheduleSoundLoad registers.
            setState(2);
            LoaderHandler.getInstance().loadHost("load_sounds");
        }
    }

    public final boolean isState(int value) {
        boolean result;
        synchronized (lock) {
            result = value == this.state;
        }
        return result;
    }

    /**
     * 判断是不是默认主题
     */
    public boolean isDefaultTheme() {
        // Reads the parser only in state 2; any other state logs and returns false. True needs
        // theme info whose id equals SkinPaths.oldVersionTag.
        if (isState(2)) {
            ThemeInfo themeInfo = this.themeParser.getThemeInfo();
            if (themeInfo == null || !SkinPaths.oldVersionTag.equals(themeInfo.getmThemeId())) {
                return false;
            }
            return true;
        }
        AppLog.info("SkinEngine", "isITheme loading return");
        return false;
    }

    public void scheduleSoundLoad() {
        // Registers SoundLoadTask as the load_sounds single host on the other loader; called by
        // ThemeParseListener after a successful parse.
        LoaderHandler.getInstance().registerOtherSingleHost("load_sounds", new SoundLoadTask(this));
    }

    /**
     * Both accessors return the observers registered under the given key through findObservers;
     * ThemeParseListener uses them to notify skin change listeners.
     */
    public static List getObserverList(SkinEngine skinEngine, String key) {
        return skinEngine.findObservers(key);
    }

    public static List getObservers(SkinEngine skinEngine, String key) {
        return skinEngine.findObservers(key);
    }

    public static ThemeParser getThemeParser(SkinEngine skinEngine) {
        return skinEngine.themeParser;
    }
}
