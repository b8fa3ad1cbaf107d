/*
 * Classifies a theme info path as built in, system or custom by comparing it against fixed path
 * tables. Built-in and system paths are matched exactly, while the custom package directories
 * match by prefix.
 */
package app.ime.skin;

import android.os.Environment;
import android.text.TextUtils;

public class SkinPaths {
    public static String defaultThemeInfoPath = "skin/default/theme_info.json";
    public static String darkThemeInfoPath = "skin/dark/theme_info.json";
    public static String gameThemeInfoPath = "skin/game/theme_info.json";

    public static String newVersionTag = "2";
    public static String oldVersionTag = "1";

    public static String systemThemeInfoPath = "/data/examplecore/examplethemeres/inputmethod/inputmethod/theme_info.json";
    public static String systemThemeDir = "/data/examplecore/examplethemeres/inputmethod/";

    /**
     * Resolved once, when the class loads, from the external storage directory.
     */
    public static String customPackageDir = Environment.getExternalStorageDirectory() + "/.inputdiyskin/input_custome_package/";

    public static String imeDataDir = "/sdcard/.exampleime/";
    public static String skin2ThemeInfoPath = "/sdcard/.exampleime/skin2/theme_info.json";

    public static String[] builtinThemePaths = new String[] {
        defaultThemeInfoPath,
        darkThemeInfoPath,
        gameThemeInfoPath,
    };

    public static String[] systemThemePaths = new String[] {
        systemThemeInfoPath,
        skin2ThemeInfoPath,
    };

    public static String[] customPackageDirs = new String[] {
        customPackageDir,
        imeDataDir,
    };

    public static boolean isBuiltinTheme(String themeInfoPath) {
        for (String s : builtinThemePaths) {
            if (s.equals(themeInfoPath)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCustomTheme(String themeInfoPath) {
        // True for any non-empty path other than the three built-in ones, so a system theme path
        // also counts as custom here.
        return !TextUtils.isEmpty(themeInfoPath) && !themeInfoPath.equals(defaultThemeInfoPath) && !themeInfoPath.equals(darkThemeInfoPath) && !themeInfoPath.equals(gameThemeInfoPath);
    }

    public static boolean isSystemTheme(String themeInfoPath) {
        // Exact matches are checked first. After that, any path starting with one of the custom
        // package directories counts, so a file anywhere under either directory qualifies. A null
        // path returns false in both loops.
        for (String s : systemThemePaths) {
            if (s.equals(themeInfoPath)) {
                return true;
            }
        }
        for (String s : customPackageDirs) {
            if (themeInfoPath != null && themeInfoPath.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isKnownTheme(String skinPath) {
        // Empty or null paths are rejected before either check.
        return !TextUtils.isEmpty(skinPath) && (isBuiltinTheme(skinPath) || isSystemTheme(skinPath));
    }
}
