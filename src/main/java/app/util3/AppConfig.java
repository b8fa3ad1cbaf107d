package app.util3;

/**
 * Build and product switches read across the app. IMEApp sets the package name and the log, trace,
 * report, statistics, upgrade, privacy and network switches at start; the rest keep the values of
 * a phone build.
 */
public class AppConfig {
    public static String packageName = "com.vivo.ai.ime";
    public static String PACKAGE_NAME = packageName;
    public static String imePackage = packageName;

    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean isDebug = false;
    public static boolean debugMode = false;
    public static boolean isDebugBuild = false;
    public static boolean allowDebugLog = false;
    public static boolean alwaysLog = false;
    public static boolean forceLog = false;
    public static boolean reportEnabled = false;
    public static boolean statisticsEnabled = false;
    public static boolean upgradeEnabled = false;
    public static boolean defaultPrivacyEnabled = false;
    public static boolean networkEnabled = false;

    public static boolean isPad = false;
    public static boolean isPhone = true;
    public static boolean isVivo = true;
    public static boolean isJoviIme = true;
    public static boolean isFullVersion = true;
    public static boolean isStandaloneApp = false;
    public static boolean vibrateEnabled = true;
    public static boolean isLandscape = false;
    public static boolean isBottomToolbarSupported = true;
    public static boolean isDividerEnabled = false;
    public static boolean dividerHidden = false;
    public static boolean isAdaptiveTabWidth = false;
    public static boolean useEditActivity = false;
    public static boolean useItemPadding = false;
    public static boolean useFixedLayout = false;
    public static boolean denseSymbolList = false;
    public static boolean equalKeyWidths = false;
    public static boolean sideDragDisabled = false;
    public static boolean trimNavBarOnRight = false;
    public static boolean specialLayout = false;
    public static boolean showTitleLeftButton = false;
    public static boolean halfHwEnabled = false;
    public static boolean fullModeEnabled = false;
    public static boolean fullModeViewEnabled = false;
    public static boolean systemSoundSync = false;
    public static boolean supportContract = false;
    public static boolean recordSyncDate = false;
    public static boolean demoEnabled = false;
    public static boolean lowEndMode = false;
    public static boolean enabled = false;
    public static boolean oneHandSupported = true;

    public static boolean isOneHandSupported() {
        return oneHandSupported;
    }

    public static void setPackageName(String name) {
        packageName = name;
        PACKAGE_NAME = name;
        imePackage = name;
    }

    public static void setDebuggable(boolean on) {
        DEBUG = on;
        debug = on;
        isDebug = on;
        debugMode = on;
        isDebugBuild = on;
    }

    public static void setLogEnabled(boolean on) {
        allowDebugLog = on;
    }

    public static void setTraceEnabled(boolean on) {
        TraceUtil.isEnabled = on;
    }

    public static void setReportEnabled(boolean on) {
        reportEnabled = on;
    }

    public static void setStatisticsEnabled(boolean on) {
        statisticsEnabled = on;
    }

    public static void setUpgradeEnabled(boolean on) {
        upgradeEnabled = on;
    }

    public static void setDefaultPrivacyEnabled(boolean on) {
        defaultPrivacyEnabled = on;
    }

    public static void setNetworkEnabled(boolean on) {
        networkEnabled = on;
    }
}
