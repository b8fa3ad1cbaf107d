/*
 * Static helpers for an input-method app, grouped by job: Android view layout tweaks, download and
 * upload precondition checks, lazily started background handlers, registry lookups for shared
 * services, zip, gzip and AES decoding, file copying and deletion, and mapping content URIs to
 * file paths. No instance state is kept here. The handler getters share thread fields on the
 * LoaderThreads singleton, and the service getters go through the two registry singletons.
 * copyPreviewToBbk chains copyAssetToFile and setAuthority. The unzip methods check each entry
 * with checkEntryInsideDir and close streams with closeQuietly, and getFilePathFromUri ends in
 * getDataColumn, whose result getExifRotation accepts.
 */
package app.calendar.lunar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.loader.VivoCoreLoaderImpl;
import app.devicestate.DeviceStateManager;
import app.dict.download.DownloadFileManager;
import app.dict.download.DownloadObserver;
import app.http.portal.LogicManagerRegistry;
import app.http.service.ServiceLocators;
import app.ime.base.KeyboardApp;
import app.ime.permission.PermissionManager;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.ime.skin.ViewStyleFactory;
import app.keyboard.icon.SoftKeyModel;
import app.keyboard.layout.SoftKey;
import app.network.NetworkUtils;
import app.permission.FinishOnDismissListener;
import app.permission.SettingsClickListener;
import app.skin.ComponentFactory;
import app.skin.animation2.AnimationManager;
import app.skin.animation2.AnimationManagerApi;
import app.skin.engine.SkinCallback;
import app.skin.engine.SkinEngine;
import app.skin.manager.SkinManager;
import app.skin.manager.SkinManagerContract;
import c.n.a.a.u.e.sound.SoundListener;
import c.n.a.a.u.e.sound.SoundManager;
import c.n.a.a.u.e.vibrator.VibratorListener;
import c.n.a.a.u.e.vibrator.VibratorManager;
import app.storage.KeyValueStore;
import app.summary.update.model.UpdateType;
import app.thread.LoaderThreads;
import app.util.TextUtil;
import app.util3.AppConfig;
import app.util3.AppLog;
import app.util3.FileUtils;
import app.util3.NightModeUtils;
import app.util3.SystemUtils;
import core.loader.VoviCoreLoader;
import ime.net.http.DownloadPaths;
import keyboard.theme.config.LayoutRegion;
import module.api.DownloadModule;
import operation.core.OperationCallback;
import operation.core.OperationCoreManager;
import operation.job.JobRegistry;
import operation.job.JobScheduleManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.setting.ModuleApp;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.provider.VivoSettings;
import com.vivo.vinput.common_base.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ImeUtils {
    
    /**
     * Builds the explicit intent for the settings screen, limited to this app's package. Phones
     * get the main action. Any other device class gets the pad action instead, and only there does
     * a true flag add the extra; on a phone the flag is ignored.
     */
    public static Intent getSettingIntent(boolean isJoviImeSetting) {
        Intent intent = new Intent("com.vivo.ai.ime.setting.Main");
        if (!AppConfig.isPhone) {
            intent = new Intent("com.vivo.ai.ime.setting.PadMain");
            if (isJoviImeSetting) {
                intent.putExtra("isJoviImeSetting", true);
            }
        }
        intent.setPackage(AppConfig.packageName);
        return intent;
    }

    /**
     * Asks the messaging settings provider for one boolean through ContentResolver.call, passing
     * false as the provider's default. A null reply bundle, a missing key or any exception (for
     * example the provider being absent) all yield false, so callers can't tell "off" from
     * "unavailable". The result is logged either way.
     */
    public static boolean getVerifyCodeSwitchState(Context context) {
        boolean switchState = false;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("type", "getBoolean");
            bundle.putBoolean("defaultValue", false);
            Bundle call = context.getContentResolver().call(Uri.parse("content://mms-setting"), "method_get_value", "pref_key_verify_code", bundle);
            if (call != null) {
                switchState = call.getBoolean("pref_key_verify_code", false);
            }
        } catch (Exception e) {
            TextUtil.logException(e, TextUtil.newBuilder("getBlockSmsSettingsBoolean: get failed "), "SmsSecureUtils");
        }
        AppLog.info("SmsSecureUtils", "getVerifyCodeSwitchState = " + switchState);
        return switchState;
    }

    /**
     * Looks up the download file manager in the logic-manager registry; the same lookup pattern is
     * used for the operation and job services below.
     */
    public static DownloadObserver getDownloadFileService() {
        return LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(DownloadFileManager.class);
    }

    /**
     * Lazily creates the "engine" HandlerThread and its Handler on the shared LoaderThreads
     * instance. Creation happens only when getInverseSync on the secondary queue returns true
     * under otherLock. After creation setSync marks it true, so later calls skip straight to
     * returning the stored handler.
     */
    public static Handler getEngineHandler() {
        LoaderThreads instance = LoaderThreads.getInstance();
        if (instance.secondaryQueue.getInverseSync(LoaderThreads.otherLock)) {
            instance.secondaryThread = new HandlerThread("engine");
            instance.secondaryThread.start();
            instance.secondaryHandler = new Handler(instance.secondaryThread.getLooper());
            instance.secondaryQueue.setSync(LoaderThreads.otherLock, true);
        }
        return instance.secondaryHandler;
    }

    /**
     * Same lazy pattern as getEngineHandler, but for the "heavywork" thread, guarded by the
     * tertiary queue and sceneLock.
     */
    public static Handler getHeavyWorkHandler() {
        LoaderThreads instance = LoaderThreads.getInstance();
        if (instance.tertiaryQueue.getInverseSync(LoaderThreads.sceneLock)) {
            instance.tertiaryThread = new HandlerThread("heavywork");
            instance.tertiaryThread.start();
            instance.tertiaryHandler = new Handler(instance.tertiaryThread.getLooper());
            instance.tertiaryQueue.setSync(LoaderThreads.sceneLock, true);
        }
        return instance.tertiaryHandler;
    }

    /**
     * Same lazy pattern again for the "operation" thread, guarded by the quaternary queue and
     * textLock.
     */
    public static Handler getOperationHandler() {
        LoaderThreads instance = LoaderThreads.getInstance();
        if (instance.quaternaryQueue.getInverseSync(LoaderThreads.textLock)) {
            instance.quaternaryThread = new HandlerThread("operation");
            instance.quaternaryThread.start();
            instance.quaternaryHandler = new Handler(instance.quaternaryThread.getLooper());
            instance.quaternaryQueue.setSync(LoaderThreads.textLock, true);
        }
        return instance.quaternaryHandler;
    }

    /**
     * Returns whether this app may post notifications. On Android O and later, a channel-wide
     * importance of NONE answers false at once. Otherwise it asks AppOpsManager.checkOpNoThrow
     * through reflection, because that method and the OP_POST_NOTIFICATION constant are not public
     * API.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationPostAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).getImportance() == NotificationManager.IMPORTANCE_NONE) {
            return false;
        }
        AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String packageName = context.getApplicationContext().getPackageName();
        int uid = applicationInfo.uid;
        try {
            // Checks the post-notification app op through reflection.
            Class<?> cls = Class.forName(AppOpsManager.class.getName());
            // OP_POST_NOTIFICATION is static, so the argument to Field.get is ignored. Only
            // MODE_ALLOWED counts as allowed; ignored, errored or default modes all return false.
            if (((Integer) cls.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager, new Object[]{Integer.valueOf(((Integer) cls.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class)).intValue()), Integer.valueOf(uid), packageName})).intValue() == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the system screen for this app's notification settings. O and later pass the package
     * through the documented extra. Older releases use the app_package and app_uid extras. The
     * context must be able to start an activity.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }

    /**
     * Combines five device checks into one gate for default downloads: network permission,
     * connectivity, not in super power save, screen on, and battery strictly above 20. A battery
     * reading of 20 fails, and 21 passes. Every input is read and logged even when an earlier one
     * already fails.
     */
    public static boolean isDownloadDefaultConditionSatisfied() {
        KeyboardApp requireInstance = KeyboardApp.requireInstance();
        boolean isNetPermissionGranted = PermissionManager.Holder.INSTANCE.isNetworkReady();
        boolean isNetConnected = NetworkUtils.isConnected(requireInstance);
        boolean isStrictPower = SystemUtils.isSuperPowerSave();
        boolean isScreenOn = SystemUtils.isScreenOn(requireInstance);
        int batteryCapacity = SystemUtils.getBatteryCapacity(requireInstance);
        boolean isSatisfied = isNetPermissionGranted && !isStrictPower && isScreenOn && batteryCapacity > 20 && isNetConnected;
        AppLog.debug("OperationHelper", "isDownloadDefaultConditionSatisfied, isNetPermissionGranted=" + isNetPermissionGranted + " isStrictPower=" + isStrictPower + " isScreenOn=" + isScreenOn + " batteryLevel=" + batteryCapacity + " isNetConnected=" + isNetConnected + " isSatisfied=" + isSatisfied);
        return isSatisfied;
    }

    /**
     * Same gate as isDownloadDefaultConditionSatisfied, plus a sixth condition: the core loader
     * provider must report every part enabled. The provider is cast to VivoCoreLoaderImpl, so a
     * different provider type would throw ClassCastException.
     */
    public static boolean isDownloadDefaultConditionSatisfiedWithCore() {
        KeyboardApp requireInstance = KeyboardApp.requireInstance();
        boolean isNetPermissionGranted = PermissionManager.Holder.INSTANCE.isNetworkReady();
        boolean isNetConnected = NetworkUtils.isConnected(requireInstance);
        boolean isStrictPower = SystemUtils.isSuperPowerSave();
        boolean isScreenOn = SystemUtils.isScreenOn(requireInstance);
        int batteryCapacity = SystemUtils.getBatteryCapacity(requireInstance);
        boolean isCoreInit = ((VivoCoreLoaderImpl) VoviCoreLoader.Companion.getProvider()).isAllEnabled();
        boolean isSatisfied = isNetPermissionGranted && !isStrictPower && isScreenOn && batteryCapacity > 20 && isNetConnected && isCoreInit;
        StringBuilder sb = new StringBuilder();
        sb.append("isDownloadDefaultConditionSatisfied, isNetPermissionGranted=");
        sb.append(isNetPermissionGranted);
        sb.append(" isStrictPower=");
        sb.append(isStrictPower);
        sb.append(" isScreenOn=");
        sb.append(isScreenOn);
        sb.append(" batteryLevel=");
        sb.append(batteryCapacity);
        sb.append(" isNetConnected=");
        sb.append(isNetConnected);
        sb.append(" coreEngineInit");
        sb.append(isCoreInit);
        sb.append(" isSatisfied=");
        // appendBoolAndLog appends the final flag to the built message and logs it under the given
        // tag.
        TextUtil.appendBoolAndLog(sb, isSatisfied, "OperationHelper");
        return isSatisfied;
    }

    /**
     * Gate for hot and new word downloads. It is the core-aware condition set from
     * isDownloadDefaultConditionSatisfiedWithCore, with the autoUpdateHotWordsSwitch user setting
     * added in front. Turning that switch off makes the result false no matter what the device
     * state is.
     */
    public static boolean isDownloadHotNewConditionSatisfied() {
        KeyboardApp requireInstance = KeyboardApp.requireInstance();
        boolean booleanSetting = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getBooleanSetting("autoUpdateHotWordsSwitch");
        boolean isNetPermissionGranted = PermissionManager.Holder.INSTANCE.isNetworkReady();
        boolean isNetConnected = NetworkUtils.isConnected(requireInstance);
        boolean isStrictPower = SystemUtils.isSuperPowerSave();
        boolean isScreenOn = SystemUtils.isScreenOn(requireInstance);
        int batteryCapacity = SystemUtils.getBatteryCapacity(requireInstance);
        boolean isCoreInit = ((VivoCoreLoaderImpl) VoviCoreLoader.Companion.getProvider()).isAllEnabled();
        boolean isSatisfied = booleanSetting && isNetPermissionGranted && !isStrictPower && isScreenOn && batteryCapacity > 20 && isNetConnected && isCoreInit;
        AppLog.debug("OperationHelper", "isDownloadHotNewConditionSatisfied, isSwitchOn=" + booleanSetting + " isNetPermissionGranted=" + isNetPermissionGranted + " isStrictPower=" + isStrictPower + " isScreenOn=" + isScreenOn + " batteryLevel=" + batteryCapacity + " isNetConnected=" + isNetConnected + " coreEngineInit" + isCoreInit + " isSatisfied=" + isSatisfied);
        return isSatisfied;
    }

    public static OperationCallback getElvoVelService() {
        return LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(OperationCoreManager.class);
    }

    public static JobRegistry getJobScheduleService() {
        return LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(JobScheduleManager.class);
    }

    /**
     * Skin, sound, vibrator and animation services come from ServiceLocators, while the download,
     * operation and job managers come from LogicManagerRegistry.
     */
    public static SkinCallback getSkinEngineService() {
        return ServiceLocators.SingletonHolder.INSTANCE.getService(SkinEngine.class);
    }

    public static SkinManagerContract getSkinManagerService() {
        return ServiceLocators.SingletonHolder.INSTANCE.getService(SkinManager.class);
    }

    public static SoundListener getSoundService() {
        return ServiceLocators.SingletonHolder.INSTANCE.getService(SoundManager.class);
    }

    public static VibratorListener getVibratorService() {
        return ServiceLocators.SingletonHolder.INSTANCE.getService(VibratorManager.class);
    }

    /**
     * Lists downloads tagged with the given main and sub type that finished with status 200 and
     * whose hint names a file that still exists on disk. Returns null when the download manager's
     * query returns null, and an empty list when rows exist but none qualify.
     */
    public static List<DownloadInfo> queryCompletedDownloads(String mainType, String subType) {
        List<DownloadInfo> queryDownloads = DownloadManager.sInstance.queryDownloads("extra_one=? and extra_two=?", new String[]{mainType, subType}, null);
        if (queryDownloads == null) {
            return null;
        }
        List<DownloadInfo> arrayList = new ArrayList<>();
        for (DownloadInfo downloadInfo : queryDownloads) {
            // The hint field holds the downloaded file's path, so a row whose file was deleted
            // afterwards is dropped even though its status says complete.
            if (downloadInfo.getStatus() == 200 && !TextUtils.isEmpty(downloadInfo.getHint())) {
                File file = new File(downloadInfo.getHint());
                if (file.exists()) {
                    arrayList.add(downloadInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * Decodes Base64 (with the NO_PADDING flag), gunzips the bytes and returns them as UTF-8 text.
     * Null or empty input returns null. A gzip error is only logged, so the result holds whatever
     * was inflated before the error, possibly an empty string. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static String decompressGzipBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        byte[] compressed = Base64.decode(base64, Base64.NO_PADDING);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(compressed);
        GZIPInputStream gZIPInputStream = null;
        try {
            gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
            // Reads in 256-byte chunks until read reports end of stream with a negative count.
            byte[] buffer = new byte[256];
            while (true) {
                int read = gZIPInputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("GzipUtil", "e = " + Log.getStackTraceString(e));
        } finally {
            try {
                byteArrayOutputStream.close();
                if (gZIPInputStream != null) {
                    gZIPInputStream.close();
                }
            } catch (IOException e2) {
                Log.e("GzipUtil", TextUtil.newBuilder("e = ").append(Log.getStackTraceString(e2)).toString());
            }
        }
        return new String(byteArrayOutputStream.toByteArray(), Charset.forName("utf-8"));
    }

    /**
     * Null views are ignored. Hiding uses GONE, so the view gives up its layout space instead of
     * keeping it as INVISIBLE would.
     */
    public static void setViewVisible(View view, boolean visible) {
        if (visible) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the theme as is when there is no region. Otherwise it prefixes the region's toString
     * and a star; a region printing as "LAND" and theme "dark" give "LAND*dark".
     */
    public static String joinWithStar(LayoutRegion layoutRegion, String theme) {
        if (layoutRegion == null) {
            return theme;
        }
        return layoutRegion.toString() + "*" + theme;
    }

    /**
     * Sets width, height and the left and top margins, and zeroes the right and bottom margins.
     * This only happens when the params support margins; otherwise nothing changes. The params
     * object is edited in place without setLayoutParams, so this method issues no layout request.
     */
    public static void setMarginsAndSize(View view, int left, int top, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.width = width;
            marginLayoutParams.height = height;
            marginLayoutParams.setMargins(left, top, 0, 0);
        }
    }

    public static AnimationManagerApi getAnimationService() {
        return ServiceLocators.SingletonHolder.INSTANCE.getService(AnimationManager.class);
    }

    /**
     * Changes gravity only for LinearLayout or FrameLayout params, and only when the value
     * differs, to avoid needless relayouts. Other param types just log a warning.
     */
    public static void setLayoutGravity(View view, int gravity) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            if (linearParams.gravity != gravity) {
                linearParams.gravity = gravity;
                view.setLayoutParams(linearParams);
            }
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
            if (frameParams.gravity != gravity) {
                frameParams.gravity = gravity;
                view.setLayoutParams(frameParams);
            }
        } else {
            AppLog.warn("ViewLayoutUtils", "Layout parameter doesn't have gravity.");
        }
    }

    /**
     * Case-insensitive match from a type name to the word-list enum; "hot" and "HOT" both give
     * HOT. Null or any unlisted name, such as "blacklist", falls through to UNKNOWN.
     */
    public static DownloadModule.WordListType parseWordType(String type) {
        if ("BLACK".equalsIgnoreCase(type)) {
            return DownloadModule.WordListType.BLACK;
        }
        if ("WHITE".equalsIgnoreCase(type)) {
            return DownloadModule.WordListType.WHITE;
        }
        if ("HOT".equalsIgnoreCase(type)) {
            return DownloadModule.WordListType.HOT;
        }
        if ("NEW".equalsIgnoreCase(type)) {
            return DownloadModule.WordListType.NEW;
        }
        if ("CONFUSION".equalsIgnoreCase(type)) {
            return DownloadModule.WordListType.CONFUSION;
        }
        if ("LBS_LONG".equalsIgnoreCase(type)) {
            return DownloadModule.WordListType.LBS_LONG;
        }
        if ("LBS_REALTIME".equalsIgnoreCase(type)) {
            return DownloadModule.WordListType.LBS_REALTIME;
        }
        if ("SINGLE_WORD".equalsIgnoreCase(type)) {
            return DownloadModule.WordListType.SINGLE_WORD;
        }
        if ("ASSOCIATE_BLACK".equalsIgnoreCase(type)) {
            return DownloadModule.WordListType.ASSOCIATE_BLACK;
        }
        if ("TRADITIONAL_RECTIFY".equalsIgnoreCase(type)) {
            return DownloadModule.WordListType.TRADITIONAL_RECTIFY;
        }
        return DownloadModule.WordListType.UNKNOWN;
    }

    /**
     * A null view is ignored, but top must be non-null because it is unboxed. Padding is rewritten
     * only when the top value actually changes.
     */
    public static void setPaddingTop(View view, Integer top) {
        if (view == null) {
            return;
        }
        if (top.intValue() != view.getPaddingTop()) {
            view.setPadding(view.getPaddingLeft(), top.intValue(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * True only when every character is an ASCII letter a-z or A-Z. Null and the empty string both
     * return true. "abc1" and accented letters such as "é" return false.
     */
    public static boolean isAlphabetic(String text) {
        if (text != null) {
            for (char c : text.toCharArray()) {
                if (('a' > c || c > 'z') && ('A' > c || c > 'Z')) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Wraps the resource array in a new ArrayList, so callers can add or remove items, which
     * Arrays.asList alone would refuse.
     */
    public static ArrayList<String> getStringArrayList(Resources resources, int id) {
        return new ArrayList<String>(Arrays.asList(resources.getStringArray(id)));
    }

    /**
     * Returns true at the first character that isChineseChar accepts. Because that test also
     * counts CJK punctuation, full-width forms and general punctuation, "ok。" returns true. text
     * must be non-null.
     */
    public static boolean containsChineseChar(String text) {
        char[] charArray = text.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (isChineseChar(charArray[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a style factory for the app context, finds the soft key with the given id and wraps
     * it with the status in a SoftKeyModel.
     */
    public static SoftKeyModel createSourceCandidate(int id, int status) {
        ComponentFactory factory = (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(KeyboardApp.requireInstance());
        return new SoftKeyModel(factory.findKey(id), status);
    }

    /**
     * Gate for automatic background transfers, stricter than the default download gate. It needs
     * network permission, Wi-Fi (not just any connection), charging, no super power save, and the
     * useOffLineVoice setting switched on. All five values are logged.
     */
    public static boolean isAutoDownloadSatisfied() {
        KeyboardApp requireInstance = KeyboardApp.requireInstance();
        boolean isNetPermissionGranted = PermissionManager.Holder.INSTANCE.isNetworkReady();
        boolean isStrictPower = SystemUtils.isSuperPowerSave();
        boolean isWifi = NetworkUtils.isWifiConnected(requireInstance);
        boolean isCharging = DeviceStateManager.getInstance().isCharging;
        boolean booleanSetting = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getBooleanSetting("useOffLineVoice");
        boolean isSatisfied = isNetPermissionGranted && isWifi && !isStrictPower && isCharging && booleanSetting;
        AppLog.info("OperationHelper", "isAutoDownloadSatisfied, isWifi=" + isWifi + " isNetPermissionGranted=" + isNetPermissionGranted + " charging=" + isCharging + " isStrictPower=" + isStrictPower + " isOfflineSwitchOpen=" + booleanSetting + " isSatisfied=" + isSatisfied);
        return isSatisfied;
    }

    /**
     * Adds the experiencePlan setting in front of isAutoDownloadSatisfied. With the switch off,
     * the && short-circuits and the inner check and its log line are skipped.
     */
    public static boolean isAutoUploadMemorySatisfied() {
        boolean booleanSetting = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getBooleanSetting("experiencePlan");
        boolean isSatisfied = booleanSetting && isAutoDownloadSatisfied();
        AppLog.info("OperationHelper", "isAutoUploadMemorySatisfied, isSwitchOn=" + booleanSetting + " isSatisfied=" + isSatisfied);
        return isSatisfied;
    }

    /**
     * Does nothing when either argument is null or the view is already in this group. Otherwise it
     * detaches the view from any old parent, since addView throws for a view that still has a
     * parent. The view is added with the given width, or WRAP_CONTENT (-2) when width <= 0, and
     * MATCH_PARENT (-1) height.
     */
    public static void addViewToGroup(View view, ViewGroup viewGroup, int width) {
        if (view != null && viewGroup != null && view.getParent() != viewGroup) {
            removeViewSelf(view);
            if (width > 0) {
                viewGroup.addView(view, width, -1);
            } else {
                viewGroup.addView(view, -2, -1);
            }
        }
    }

    /**
     * Converts each value with toString, keeping null entries as null. A null or empty varargs
     * array gives an empty array, never null.
     */
    public static String[] toStringArray(Object... values) {
        if (values == null || values.length == 0) {
            return new String[0];
        }
        String[] strings = new String[values.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = values[i] == null ? null : values[i].toString();
        }
        return strings;
    }

    /**
     * Rebuilds the shared preview folder from scratch and copies four bundled preview images into
     * it. It records the app's version code in the default key-value store and runs chmod 755 on
     * the folder. The four files get the same mode only when all copies succeed, which is also the
     * only case that returns true.
     */
    public static boolean copyPreviewToBbk() {
        // The shared system folder; the ime.bbkcore.dir setting points it at another place (a host
        // that is not a device, such as the tests' machine).
        File file = new File(System.getProperty("ime.bbkcore.dir", "/data/bbkcore") + "/input_default_preview/");
        // An existing folder is deleted first, so stale previews never mix with the new copies.
        if (file.exists()) {
            FileUtils.INSTANCE.deleteRecursively(file);
            AppLog.debug("PhotoCopyUtil", " copyPreviewToBbk()  deleteFile ");
        }
        file.mkdirs();
        File defaultFile = new File(file.getAbsoluteFile(), "default_theme_preview.png");
        File darkFile = new File(file.getAbsoluteFile(), "dark_theme_preview.png");
        File gameFile = new File(file.getAbsoluteFile(), "game_theme_preview.png");
        File addFile = new File(file.getAbsoluteFile(), "customeize_skin_add.png");
        // Each copy is attempted even if an earlier one fails, so as many files as possible end up
        // present.
        boolean defaultCopied = copyAssetToFile(0, defaultFile);
        boolean darkCopied = copyAssetToFile(1, darkFile);
        boolean gameCopied = copyAssetToFile(2, gameFile);
        boolean addCopied = copyAssetToFile(3, addFile);
        KeyValueStore keyValueStore = KeyValueStore.defaultStore;
        Context applicationContext = KeyboardApp.requireInstance().getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        int versionCode;
        try {
            versionCode = packageManager.getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package entry stores 0 as the version code.
            versionCode = 0;
        }
        TextUtil.logInt(" getAPPVersionCode() == ", versionCode, "PhotoCopyUtil");
        keyValueStore.prefs.putInt("JOVI_VERSION", versionCode);
        // Opens up the access rights of the preview directory.
        String cmdString = "chmod 755 " + file;
        AppLog.debug("PhotoCopyUtil", " setAuthorityFile() cmdString ==> " + cmdString);
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            // Only the process's standard output is read; the exit status is not checked, so a
            // failed chmod shows up only in the logged text.
            Process process = Runtime.getRuntime().exec(cmdString);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 4096);
            int i = 0;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (i != 0) {
                    stringBuffer.append("\r\n");
                }
                i++;
                stringBuffer.append(readLine);
            }
        } catch (Exception e2) {
            stringBuffer.append(e2.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        AppLog.debug("PhotoCopyUtil", TextUtil.newBuilder(" setAuthority() status ==> ").append(stringBuffer.toString()).toString());
        stringBuffer.toString();
        // Files are made readable only when every copy worked, since chmod on a file that is
        // absent would only produce an error.
        if (defaultCopied && darkCopied && gameCopied && addCopied) {
            setAuthority(file, "/default_theme_preview.png");
            setAuthority(file, "/dark_theme_preview.png");
            setAuthority(file, "/game_theme_preview.png");
            setAuthority(file, "/customeize_skin_add.png");
            return true;
        }
        // On partial failure only the first successful file in this order is logged, e.g. default
        // failing and dark succeeding logs only the dark line.
        if (defaultCopied) {
            AppLog.debug("PhotoCopyUtil", " copyPreviewToBbk() defaultfile is successful ");
        } else if (darkCopied) {
            AppLog.debug("PhotoCopyUtil", " copyPreviewToBbk() darkfile is successful ");
        } else if (gameCopied) {
            AppLog.debug("PhotoCopyUtil", " copyPreviewToBbk() gamefile is successful ");
        } else if (addCopied) {
            AppLog.debug("PhotoCopyUtil", " copyPreviewToBbk() addfile is successful ");
        } else {
            AppLog.debug("PhotoCopyUtil", " copyPreviewToBbk() all is fail ");
        }
        return false;
    }

    /**
     * Converts dp to pixels and rounds half up by adding 0.5 before truncating. At density 2.75,
     * 10 dp gives 27.5 + 0.5 = 28.0, so 28 px. The rounding holds only for non-negative input.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Returns params matching the container type so they can be passed to it without a cast
     * mismatch. The instanceof tests come first because they are false for null. Null then throws
     * NullPointerException, and any other container, such as a ConstraintLayout, throws
     * IllegalArgumentException.
     */
    public static ViewGroup.MarginLayoutParams createLayoutParams(ViewGroup viewGroup, int width, int height) {
        if (viewGroup instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        }
        if (viewGroup instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        }
        if (viewGroup instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        }
        if (viewGroup == null) {
            throw new NullPointerException("placer is null");
        }
        throw new IllegalArgumentException(TextUtil.newBuilder("placer is neither FrameLayout nor RelativeLayout: ").append(viewGroup.getClass().getName()).toString());
    }

    /**
     * Returns false for a null view or params without margins, and true otherwise, even when the
     * margin already matched and nothing was set. margin must be non-null, as it is unboxed.
     */
    public static boolean setRightMargin(View view, Integer margin) {
        if (view == null) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        if (margin.intValue() != marginLayoutParams.rightMargin) {
            marginLayoutParams.rightMargin = margin.intValue();
            view.setLayoutParams(marginLayoutParams);
        }
        return true;
    }

    /**
     * True only when every character is an ASCII digit; "-1" and "1.5" are false. The empty string
     * returns true, and null throws.
     */
    public static boolean isNumeric(String text) {
        for (char c : text.toCharArray()) {
            if (!('0' <= c && c <= '9')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Contact upload requires the contractIdentification setting, contacts permission and every
     * auto-download condition. These are evaluated left to right with short-circuiting, so
     * isAutoDownloadSatisfied runs only when the first two pass.
     */
    public static boolean isAutoUploadContactSatisfied() {
        boolean booleanSetting = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).getBooleanSetting("contractIdentification");
        boolean isContactPermissionGranted = PermissionManager.Holder.INSTANCE.isContactsReady();
        boolean isSatisfied = booleanSetting && isContactPermissionGranted && isAutoDownloadSatisfied();
        StringBuilder newBuilder = new StringBuilder();
        newBuilder.append("isAutoUploadContactSatisfied, isSwitchOn=");
        newBuilder.append(booleanSetting);
        newBuilder.append(" isContactPermissionGranted=");
        newBuilder.append(isContactPermissionGranted);
        newBuilder.append(" isSatisfied=");
        // appendBoolThenLog appends the final flag and writes the message to the log under the
        // given tag.
        TextUtil.appendBoolThenLog(newBuilder, isSatisfied, "OperationHelper");
        return isSatisfied;
    }

    /**
     * Rejects a zip entry whose resolved path falls outside the output folder. Stars are turned
     * into slashes, the base is everything up to the last slash, and both paths are made canonical
     * so ".." segments are resolved. With outDir "/a/b/", the entry "../x" resolves to "/a/x" and
     * throws. A path equal to the base, or starting with base plus a separator, passes.
     */
    private static void checkEntryInsideDir(String outDir, String path, String name) throws IOException {
        String prefix = outDir.replaceAll("\\*", "/");
        int cut = prefix.lastIndexOf('/');
        String baseDir = new File(cut >= 0 ? prefix.substring(0, cut + 1) : ".").getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        if (!target.equals(baseDir) && !target.startsWith(baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + name);
        }
    }

    /**
     * Extracts every file entry into outDir and returns the absolute paths written. The list is
     * empty when the file is null or missing, or outDir is empty. On an error mid-way, the paths
     * written so far are returned and the failure only appears in the log.
     */
    public static ArrayList<String> unzipFiles(File file, String outDir) {
        int result;
        AppLog.debug("UnzipUtils", "******************开始解压********************");
        ArrayList<String> arrayList = new ArrayList<>();
        if (file == null || TextUtils.isEmpty(outDir) || !file.exists()) {
            return arrayList;
        }
        ZipFile zipFile = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            result = 0;
            File outDirFile = new File(outDir);
            if (!outDirFile.exists()) {
                outDirFile.mkdirs();
            }
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                inputStream = zipFile.getInputStream(entry);
                // The entry name is appended with no separator, so outDir is expected to end with
                // a slash. "/data/x/" plus "a/b.txt" gives "/data/x/a/b.txt", while "/data/x"
                // would give "/data/xa/b.txt". A star in either part is also turned into a slash.
                String outPath = (outDir + name).replaceAll("\\*", "/");
                // This check runs before any directory is created or file opened, so an entry
                // outside the target throws, ends the whole extraction, and leaves result at -2.
                checkEntryInsideDir(outDir, outPath, name);
                // 47 is the char code of '/'. For a directory entry like "dir/" the cut drops only
                // the trailing slash, so mkdirs creates the directory itself, and the isDirectory
                // test below then skips writing it.
                File parentDir = new File(outPath.substring(0, outPath.lastIndexOf(47)));
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                if (!new File(outPath).isDirectory()) {
                    AppLog.debug("UnzipUtils", outPath);
                    fileOutputStream = new FileOutputStream(outPath);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    // Each entry's streams are closed here. The finally block closes only the last
                    // ones still referenced, which covers the streams open when an exception
                    // interrupts the loop.
                    inputStream.close();
                    fileOutputStream.close();
                    arrayList.add(outPath);
                }
            }
        } catch (Exception e) {
            TextUtil.logDebug("unZipFiles met err:", e, "UnzipUtils");
            result = -2;
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(inputStream);
            closeQuietly(zipFile);
        }
        AppLog.debug("UnzipUtils", TextUtil.newBuilder("******************解压完毕********************结果:").append(result == 0 ? "成功" : "失败").append("****************** resultList=").append(arrayList.toString()).toString());
        return arrayList;
    }

    /**
     * Like addViewToGroup, but inserts at index with MATCH_PARENT width and the given height, or
     * WRAP_CONTENT when height <= 0. An index of -1 appends at the end.
     */
    public static void addViewToGroupWithHeight(View view, ViewGroup viewGroup, int height, int index) {
        if (view != null && viewGroup != null && view.getParent() != viewGroup) {
            removeViewSelf(view);
            if (height > 0) {
                viewGroup.addView(view, index, new ViewGroup.LayoutParams(-1, height));
            } else {
                viewGroup.addView(view, index, new ViewGroup.LayoutParams(-1, -2));
            }
        }
    }

    /**
     * Returns true only when the height actually changed and new params were applied. A null view,
     * missing params or an equal height all return false.
     */
    public static boolean setLayoutHeight(View view, int height) {
        if (view == null) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return false;
        }
        if (layoutParams.height != height) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            return true;
        }
        return false;
    }

    /**
     * Same as createSourceCandidate, but writes the label onto the key object that findKey returns
     * before wrapping it.
     */
    public static SoftKeyModel createSourceCandidateWithName(int id, String label, int status) {
        ComponentFactory factory = (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(KeyboardApp.requireInstance());
        SoftKey key = factory.findKey(id);
        key.label = label;
        return new SoftKeyModel(key, status);
    }

    /**
     * Same rules as setRightMargin, for the top margin.
     */
    public static boolean setTopMargin(View view, Integer margin) {
        if (view == null) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        if (margin.intValue() != marginLayoutParams.topMargin) {
            marginLayoutParams.topMargin = margin.intValue();
            view.setLayoutParams(marginLayoutParams);
        }
        return true;
    }

    /**
     * The two-int addView overload takes width then height, so here width is MATCH_PARENT and i
     * becomes the height, or WRAP_CONTENT when i <= 0. As in addViewToGroup, the view is first
     * detached from any old parent.
     */
    public static void addViewToGroupWithWidth(View view, ViewGroup viewGroup, int i) {
        if (view != null && viewGroup != null && view.getParent() != viewGroup) {
            removeViewSelf(view);
            if (i > 0) {
                viewGroup.addView(view, -1, i);
            } else {
                viewGroup.addView(view, -1, -2);
            }
        }
    }

    /**
     * Only the first row matching the URI is checked. It counts as complete when its status is
     * 200, its hint path is non-empty, and the file at that path still exists.
     */
    public static boolean isDownloadComplete(String uri) {
        List<DownloadInfo> queryDownloads = DownloadManager.sInstance.queryDownloads("uri=?", new String[]{uri}, null);
        DownloadInfo downloadInfo = null;
        if (queryDownloads != null && queryDownloads.size() > 0) {
            downloadInfo = queryDownloads.get(0);
        }
        if (downloadInfo == null || downloadInfo.getStatus() != 200 || TextUtils.isEmpty(downloadInfo.getHint())) {
            return false;
        }
        return new File(downloadInfo.getHint()).exists();
    }

    /**
     * Sets width, height and the left and bottom margins, and zeroes the top and right margins;
     * this only happens with margin-capable params. As in setMarginsAndSize, no setLayoutParams
     * call is made.
     */
    public static void setMarginsWithSize(View view, int left, int bottom, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.width = width;
            marginLayoutParams.height = height;
            marginLayoutParams.setMargins(left, 0, 0, bottom);
        }
    }

    /**
     * Detaches the view from a ViewGroup parent if it has one. A null view or a parent that isn't
     * a ViewGroup does nothing. Any exception from removeView is logged, not thrown.
     */
    public static void removeViewSelf(View view) {
        if (view == null) {
            return;
        }
        try {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        } catch (Exception e) {
            AppLog.warn("ViewUtils", TextUtil.newBuilder("removeViewSelf fail:").append(e.getMessage()).toString());
        }
    }

    public static int getExifRotation(String path) {
        // getFilePathFromUri gives null for a uri it can't place.
        if (path == null) {
            return 0;
        }
        try {
            // Maps the three EXIF rotation tags to degrees: ROTATE_90 gives 90, ROTATE_180 gives
            // 180 and ROTATE_270 gives 270. Every other value, including the flip orientations and
            // a missing tag (read as NORMAL), gives 0, as does an unreadable file.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                    if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                        return 0;
                    }
                    return 270;
                }
                return 90;
            }
            return 180;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Because the switch uses ordinal numbers, reordering WordListType's constants changes the
     * result. Ordinal 0 and any ordinal above 7 give null, and a null argument throws on
     * ordinal().
     */
    public static UpdateType mapToWordType(DownloadModule.WordListType wordListType) {
        // Maps by the enum's ordinal position.
        switch (wordListType.ordinal()) {
            case 1:
                return UpdateType.BLACK_LIST;
            case 2:
                return UpdateType.WHITE_LIST;
            case 3:
                return UpdateType.HOT_WORD;
            case 4:
                return UpdateType.NEW_WORD;
            case 5:
                return UpdateType.CONFUSED_WORD;
            case 6:
                return UpdateType.ASSOCIATE_BLACK_LIST;
            case 7:
                return UpdateType.TRADITIONAL_RECTIFY;
            default:
                return null;
        }
    }

    /**
     * Only a width of exactly 0 is kept; any other value, such as 120, is replaced by WRAP_CONTENT
     * (-2). Height is set as given, only the bottom margin is kept, and the other margins become
     * 0.
     */
    public static void setMarginsAndWidthBottom(View view, int bottom, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (width == 0) {
                marginLayoutParams.width = width;
            } else {
                marginLayoutParams.width = -2;
            }
            marginLayoutParams.height = height;
            marginLayoutParams.setMargins(0, 0, 0, bottom);
        }
    }

    /**
     * Returns the installed version code as a string when useVersionCode is true, otherwise the
     * version name. Any exception during lookup leaves the result as the empty string.
     */
    public static String getAppVersion(boolean useVersionCode) {
        String version = "";
        try {
            PackageInfo packageInfo = ModuleApp.Companion.requireApp().getPackageManager().getPackageInfo(ModuleApp.Companion.requireApp().getPackageName(), 16384);
            if (packageInfo != null) {
                if (useVersionCode) {
                    version = "" + packageInfo.versionCode;
                } else {
                    version = packageInfo.versionName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * A null Integer keeps the current margin, so setMargins(v, null, 8, null, null) changes only
     * the top margin. Params are reapplied only when some value differs. It returns false only for
     * a null view or params without margins.
     */
    public static boolean setMargins(View view, Integer left, Integer top, Integer right, Integer bottom) {
        if (view == null) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        int leftMargin = left != null ? left.intValue() : marginLayoutParams.leftMargin;
        int rightMargin = right != null ? right.intValue() : marginLayoutParams.rightMargin;
        int topMargin = top != null ? top.intValue() : marginLayoutParams.topMargin;
        int bottomMargin = bottom != null ? bottom.intValue() : marginLayoutParams.bottomMargin;
        if (!(leftMargin == marginLayoutParams.leftMargin && rightMargin == marginLayoutParams.rightMargin && topMargin == marginLayoutParams.topMargin && bottomMargin == marginLayoutParams.bottomMargin)) {
            marginLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.setLayoutParams(marginLayoutParams);
        }
        return true;
    }

    /**
     * Deletes only a regular file that exists; a null path or a directory is left alone. The
     * delete result is logged, not returned.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            TextUtil.logBool("deleteFile isSuccess", file.delete(), "DownLoaderDbHelper");
        }
    }

    /**
     * Same rules as setRightMargin, for the left margin.
     */
    public static boolean setLeftMargin(View view, Integer margin) {
        if (view == null) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        if (margin.intValue() != marginLayoutParams.leftMargin) {
            marginLayoutParams.leftMargin = margin.intValue();
            view.setLayoutParams(marginLayoutParams);
        }
        return true;
    }

    /**
     * Decrypts with AES in ECB mode using PKCS7 padding. Null or empty content or key returns
     * null. Every checked crypto failure is printed and returns null, including a key length other
     * than 16, 24 or 32 bytes, or a wrong key that leaves bad padding.
     */
    public static byte[] aesEcbDecrypt(byte[] content, byte[] key) {
        if (content == null || content.length <= 0) {
            AppLog.debug("AESECBUtil", "decrypt, content为空null");
            return null;
        } else if (key == null || key.length <= 0) {
            AppLog.debug("AESECBUtil", "decrypt, key为空null");
            return null;
        } else {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                return cipher.doFinal(content);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e2) {
                e2.printStackTrace();
            } catch (InvalidKeyException e3) {
                e3.printStackTrace();
            } catch (IllegalBlockSizeException e4) {
                e4.printStackTrace();
            } catch (BadPaddingException e5) {
                e5.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Like setMargins, but for padding: null arguments keep the current side, and setPadding runs
     * only when some side changes. Unlike setMargins, the view must be non-null.
     */
    public static void setPadding(View view, Integer left, Integer top, Integer right, Integer bottom) {
        int paddingLeft = left != null ? left.intValue() : view.getPaddingLeft();
        int paddingRight = right != null ? right.intValue() : view.getPaddingRight();
        int paddingTop = top != null ? top.intValue() : view.getPaddingTop();
        int paddingBottom = bottom != null ? bottom.intValue() : view.getPaddingBottom();
        if (paddingLeft != view.getPaddingLeft() || paddingRight != view.getPaddingRight() || paddingTop != view.getPaddingTop() || paddingBottom != view.getPaddingBottom()) {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Reads the whole input file into memory, decrypts it with aesEcbDecrypt, and writes the
     * plaintext to the output path. It returns true only after the write finishes. Empty names, a
     * failed decrypt or a write error return false.
     */
    public static boolean fileDecrypt(String inFileName, String outFileName) {
        byte[] key;
        AppLog.debug("OperationHelper", "fileDecrypt inFileName=" + inFileName + " outFileName=" + outFileName);
        boolean isSuccess = false;
        if (TextUtils.isEmpty(inFileName) || TextUtils.isEmpty(outFileName)) {
            return false;
        }
        try {
            key = "YOUR_16_BYTE_KEY".getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        AppLog.debug("OperationHelper", TextUtil.buildObjectString("fileDecrypt key=", key, " length=").append(key.length).toString());
        File file = new File(inFileName);
        Long fileLength = Long.valueOf(file.length());
        // The buffer is sized from file.length(), which is 0 for a missing file. The open then
        // fails and is only logged, the empty buffer makes aesEcbDecrypt return null, and the
        // method returns false.
        byte[] content = new byte[fileLength.intValue()];
        TextUtil.logDebug("readToBytes, filelength=", fileLength, "OperationHelper");
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(content);
            fileInputStream.close();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        AppLog.debug("OperationHelper", TextUtil.newBuilder("readToBytes, filecontent length=").append(content.length).toString());
        byte[] decrypted = aesEcbDecrypt(content, key);
        if (decrypted == null || decrypted.length <= 0) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outFileName);
            fileOutputStream.write(decrypted, 0, decrypted.length);
            isSuccess = true;
        } catch (FileNotFoundException e4) {
            e4.printStackTrace();
        } catch (IOException e5) {
            e5.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Deletes the download folder for one type pair, laid out as the download root, then mainType,
     * then subType, joined by the platform separator.
     */
    public static void deleteDownloadPath(String mainType, String subType) {
        String path = TextUtil.appendAndBuild(new StringBuilder().append(DownloadPaths.downloadPath).append(File.separator).append(mainType), File.separator, subType);
        TextUtil.logDebug("delete path=", path, "DownLoaderDbHelper");
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    /**
     * Same rules as setRightMargin, for the bottom margin.
     */
    public static boolean setBottomMargin(View view, Integer margin) {
        if (view == null) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        if (margin.intValue() != marginLayoutParams.bottomMargin) {
            marginLayoutParams.bottomMargin = margin.intValue();
            view.setLayoutParams(marginLayoutParams);
        }
        return true;
    }

    /**
     * Null is ignored, and a failing close is logged instead of thrown. This keeps a cleanup error
     * in a finally block from hiding the original exception or result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AppLog.debug("UnzipUtils", "Failed to close resource", e);
            }
        }
    }

    /**
     * Deletes a directory's files, recurses into its subdirectories, then deletes the directory
     * itself. A null, missing or plain-file argument does nothing, so deleting a single file needs
     * deleteFile instead.
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists() && file.isDirectory() && file.listFiles() != null) {
            for (File file2 : Objects.requireNonNull(file.listFiles())) {
                if (!file2.isFile() || !file2.exists()) {
                    if (file2.isDirectory()) {
                        deleteRecursively(file2);
                    }
                } else {
                    file2.delete();
                }
            }
            file.delete();
        }
    }

    /**
     * Runs "chmod 755" on the folder path with str appended directly, so str must start with a
     * slash, as in "/dark_theme_preview.png". It returns the command's standard output with lines
     * joined by CRLF, or an exception message if the command could not run. An empty string
     * usually means chmod printed nothing.
     */
    public static String setAuthority(File file, String str) {
        String concatObjectWith = TextUtil.concatObjectWith("chmod 755 ", file, str);
        AppLog.debug("PhotoCopyUtil", " setAuthority() cmdString ==> " + concatObjectWith);
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec(concatObjectWith);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 4096);
            int i = 0;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (i != 0) {
                    stringBuffer.append("\r\n");
                }
                i++;
                stringBuffer.append(readLine);
            }
        } catch (Exception e) {
            stringBuffer.append(e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        AppLog.debug("PhotoCopyUtil", TextUtil.newBuilder(" setAuthority() status ==> ").append(stringBuffer.toString()).toString());
        return stringBuffer.toString();
    }

    /**
     * Applies the width only when the view and its params exist and the value differs, so repeated
     * calls with the same width cause no relayout.
     */
    public static void setViewWidth(View view, int width) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (layoutParams.width != width) {
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same extraction as unzipFiles, but it reports a code instead of paths. It returns -1 for a
     * null or missing file or empty outDir, 0 when every entry was written, and -2 when any
     * exception stopped the loop. Files written before the error stay on disk.
     */
    public static int unzipFilesWithCode(File file, String outDir) {
        int result;
        AppLog.debug("UnzipUtils", "******************开始解压********************");
        if (file == null || TextUtils.isEmpty(outDir) || !file.exists()) {
            return -1;
        }
        ZipFile zipFile = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            result = 0;
            File outDirFile = new File(outDir);
            if (!outDirFile.exists()) {
                outDirFile.mkdirs();
            }
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                inputStream = zipFile.getInputStream(entry);
                String outPath = (outDir + name).replaceAll("\\*", "/");
                checkEntryInsideDir(outDir, outPath, name);
                File parentDir = new File(outPath.substring(0, outPath.lastIndexOf(47)));
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                if (!new File(outPath).isDirectory()) {
                    AppLog.debug("UnzipUtils", outPath);
                    fileOutputStream = new FileOutputStream(outPath);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
            TextUtil.logDebug("unZipFiles met err:", e, "UnzipUtils");
            result = -2;
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(inputStream);
            closeQuietly(zipFile);
        }
        AppLog.debug("UnzipUtils", TextUtil.newBuilder("******************解压完毕********************结果:").append(result == 0 ? "成功" : "失败").append("******************").toString());
        return result;
    }

    /**
     * Walks a folder tree and appends absolute file paths to result. A null paths list collects
     * everything. Otherwise a file is taken only if its absolute path is in the list, and a listed
     * directory passes null downward so its whole subtree is taken. With paths ["/a/b"] under
     * "/a", everything inside "/a/b" is collected and "/a/c.txt" is not. file must be a directory
     * whose listing succeeds, since a null listFiles result throws.
     */
    public static void collectFiles(List<String> paths, List<String> result, File file) {
        boolean matched;
        for (File child : file.listFiles()) {
            if (paths == null) {
                matched = true;
            } else {
                matched = false;
            }
            if (paths != null) {
                for (String path : paths) {
                    // The condition reduces to "not yet matched and paths are equal", so the first
                    // equal entry sets matched and later entries leave it set.
                    if (!(matched || !path.equals(child.getAbsolutePath()))) {
                        matched = true;
                    }
                }
            }
            if (child.isFile()) {
                if (matched) {
                    result.add(child.getAbsolutePath());
                }
            } else {
                collectFiles(matched ? null : paths, result, child);
            }
        }
    }

    /**
     * Renders the layer drawable into a fixed-size bitmap and returns it as a BitmapDrawable,
     * dimmed unless dimAmount is negative. Width is 95% of the density DPI and height keeps a
     * 153:102 ratio. At 480 dpi this gives width 456 and height 456 * 102 / 153 = 304. The
     * drawable must have at least two layers, since layer 1's inset is reset to zero.
     */
    public static Drawable createLayerDrawable(Context context, LayerDrawable layerDrawable, float dimAmount) {
        int width = (int) (context.getResources().getDisplayMetrics().densityDpi * 0.95f);
        int height = (width * 102) / 153;
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        NightModeUtils.setCanvasNightMode(canvas, 0);
        layerDrawable.setBounds(0, 0, width, height);
        layerDrawable.draw(canvas);
        BitmapDrawable bitmapDrawable = dimAmount >= 0.0f ? new BitmapDrawable(context.getResources(), dimBitmap(bitmap, dimAmount)) : new BitmapDrawable(context.getResources(), bitmap);
        bitmapDrawable.setBounds(0, 0, width, height);
        return bitmapDrawable;
    }

    /**
     * Draws the bitmap into a new ARGB_8888 copy through a color matrix that scales red, green and
     * blue by dimAmount * 0.9 and keeps alpha. A dimAmount of 1 gives 90% brightness, and 0.5
     * gives 45%. The source bitmap is left untouched.
     */
    public static Bitmap dimBitmap(Bitmap bitmap, float dimAmount) {
        Bitmap dimmed = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dimmed);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix colorMatrix = new ColorMatrix();
        float scale = (dimAmount * 9.0f) / 10.0f;
        colorMatrix.setScale(scale, scale, scale, 1.0f);
        ColorMatrix filterMatrix = new ColorMatrix();
        filterMatrix.postConcat(colorMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(filterMatrix));
        NightModeUtils.setCanvasNightMode(canvas, 0);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return dimmed;
    }

    /**
     * When z is true, it just asks the system for the permissions. Otherwise it lists those still
     * denied. If none are denied it finishes the activity at once. If some are, it shows a dialog
     * naming them, which leads to settings or exit, and finishes the activity when the dialog is
     * dismissed.
     */
    public static void handlePermissionRequest(Activity activity, int requestCode, String[] permissions, boolean z) {
        if (!z) {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.size() > 0) {
                String title = activity.getString(R.string.unable_to_use_ime_title);
                String positiveText = activity.getString(R.string.permission_setting);
                String negativeText = activity.getString(R.string.permission_exit);
                String permissionNames = "";
                // Only five permissions have display names; any other denied permission adds
                // nothing to the text. Names are concatenated with no separator, exactly as the
                // string resources provide them.
                for (String permission : deniedPermissions) {
                    if ("android.permission.READ_CONTACTS".equals(permission)) {
                        StringBuilder newBuilder = TextUtil.newBuilder(permissionNames);
                        newBuilder.append(activity.getString(R.string.permission_contacts));
                        permissionNames = newBuilder.toString();
                    } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
                        StringBuilder newBuilder2 = TextUtil.newBuilder(permissionNames);
                        newBuilder2.append(activity.getString(R.string.permission_storage));
                        permissionNames = newBuilder2.toString();
                    } else if ("android.permission.RECORD_AUDIO".equals(permission)) {
                        StringBuilder newBuilder3 = TextUtil.newBuilder(permissionNames);
                        newBuilder3.append(activity.getString(R.string.permission_record));
                        permissionNames = newBuilder3.toString();
                    } else if ("android.permission.READ_PHONE_STATE".equals(permission)) {
                        StringBuilder newBuilder4 = TextUtil.newBuilder(permissionNames);
                        newBuilder4.append(activity.getString(R.string.permission_phone));
                        permissionNames = newBuilder4.toString();
                    } else if ("android.permission.READ_SMS".equals(permission)) {
                        StringBuilder newBuilder5 = TextUtil.newBuilder(permissionNames);
                        newBuilder5.append(activity.getString(R.string.permission_sms));
                        permissionNames = newBuilder5.toString();
                    }
                }
                String message = activity.getString(R.string.unable_to_use_ime_message, new Object[]{permissionNames});
                AppLog.info("PermissionsUtil", "showPermissionMessageDialog : " + message);
                SettingsClickListener settingsClickListener = new SettingsClickListener(activity);
                FinishOnDismissListener finishOnDismissListener = new FinishOnDismissListener(activity);
                // Both buttons share the same click listener, so the listener decides what each
                // one does. The dismiss listener runs after either choice.
                new AlertDialog.Builder(activity, 51314792).setTitle(title).setMessage(message).setPositiveButton(positiveText, settingsClickListener).setNegativeButton(negativeText, settingsClickListener).setOnDismissListener(finishOnDismissListener).create().show();
                return;
            }
            activity.finish();
            return;
        }
        AppLog.info("PermissionsUtil", "ActivityComat  requestPermissions ");
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Copies one bundled asset, chosen by index 0 to 3, into the given file in 1 KB chunks. Any
     * other index leaves the asset path empty. Any exception returns false, and true means the
     * whole asset was written. Both streams are closed in finally whatever the outcome.
     */
    public static boolean copyAssetToFile(int index, File file) {
        String assetPath = "";
        if (index == 0) {
            assetPath = "skin/default/theme_preview.png";
        } else if (index == 1) {
            assetPath = "skin/dark/theme_preview.png";
        } else if (index == 2) {
            assetPath = "skin/game/theme_preview.png";
        } else if (index == 3) {
            assetPath = "skin/defaultdiy/customeize_skin_add.png";
        }
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = com.vivo.ai.ime.skin.ModuleApp.Companion.requireApp().getAssets().open(assetPath);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Height counterpart of setViewWidth: it skips null views, missing params and unchanged
     * values.
     */
    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (layoutParams.height != height) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Resolves a URI to a filesystem path where possible. Document URIs from external storage give
     * "primary:DCIM/a.jpg" as external storage plus "/DCIM/a.jpg", and any other volume gives
     * null. Download document ids must be numeric, and media documents look up their table by
     * type. Plain content URIs read the _data column and file URIs return their path. Anything
     * else yields null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 1 != 0 && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    try {
                        // A download document id that is not a plain number, which makes
                        // Long.valueOf throw, returns null instead of crashing.
                        return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split2[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        // An unknown media type leaves the table URI null, so the query in
                        // getDataColumn fails rather than searching the wrong table.
                        contentUri = null;
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split2[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Decrypts Base64 text with AES in CBC mode using PKCS5 padding and returns it as UTF-8. The
     * key is read as ASCII bytes, while the IV uses the platform default charset. Any failure,
     * from a bad key length to wrong padding or malformed Base64, returns the empty string instead
     * of throwing.
     */
    public static String aesCbcDecrypt(String key, String iv, String content) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("ASCII"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
            return new String(cipher.doFinal(Base64.decode(content, 0)), "utf-8");
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Wraps each non-empty word in a WordInfo tagged with the source code, skipping null and empty
     * entries. A null or empty list returns null. A list holding only empty words returns an empty
     * list.
     */
    public static ArrayList<WordInfo> toWordInfos(ArrayList<String> words, int source) {
        if (words == null || words.size() <= 0) {
            return null;
        }
        ArrayList<WordInfo> wordInfos = new ArrayList<>();
        for (String word : words) {
            if (!TextUtils.isEmpty(word)) {
                WordInfo wordInfo = new WordInfo();
                wordInfo.setFamiliarWord(word);
                wordInfo.source = source;
                wordInfos.add(wordInfo);
            }
        }
        return wordInfos;
    }

    /**
     * Tests the character's Unicode block against seven blocks, including CJK ideographs and the
     * punctuation blocks. Because of those punctuation blocks, '。' and '—' also count, while ASCII
     * punctuation does not.
     */
    public static boolean isChineseChar(char c) {
        Character.UnicodeBlock of = Character.UnicodeBlock.of(c);
        return of == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || of == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || of == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || of == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || of == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || of == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || of == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * Queries only the _data column and returns the first row's value. A null cursor or no rows
     * gives null. The cursor is closed on every path, and any exception is rethrown after closing.
     * getColumnIndexOrThrow throws if the provider has no _data column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            cursor.close();
            return path;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Rotates around the bitmap's center and returns a new bitmap sized to the rotated bounds, so
     * 90 degrees on 400x300 gives 300x400. A null bitmap or 0 degrees returns the input unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate((float) degrees, (float) (bitmap.getWidth() / 2), (float) (bitmap.getHeight() / 2));
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled once the copy exists, so callers must stop using the bitmap they
        // passed in and keep only the returned one.
        bitmap.recycle();
        return createBitmap;
    }
}
