/*
 * Turns an update-check response into an AppUpdateInfo and adds the installed APK's SHA-256 to the
 * request parameters. process hands the raw body to buildUpdateInfo, which decrypts it when
 * mEncrypted is set and then calls parseAppUpdateInfo to fill the status and the fields under
 * "data". buildUpdateInfo then copies the current sThreadFlags into the result, decides whether
 * the upgrade should go through the app store, and drops the patch details when the patch library
 * cannot be used. The static GlobalParams.appSha256 is shared by all requests, so the hash is
 * computed only while it is empty.
 */
package com.vivo.upgradelibrary.normal.request;

import android.net.Uri;
import android.text.TextUtils;

import com.bbk.appstore.download.BspatchApk;
import com.vivo.upgradelibrary.common.config.GlobalParams;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;
import com.vivo.upgradelibrary.common.modulebridge.SecurityManager;
import com.vivo.upgradelibrary.common.net.request.BaseRequest;
import com.vivo.upgradelibrary.common.upgrademode.task.util.PackageVersions;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.HashUtils;
import com.vivo.upgradelibrary.common.utils.JsonUtils;
import com.vivo.upgradelibrary.normal.AppUpdateInfoImpl;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import support.util.log.helper.ThrowableLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Normal update request that parses the app update info
 */
public class NormalAppRequest extends BaseRequest {

    /**
     * Fills the given AppUpdateInfo in place, or a new AppUpdateInfoImpl when it is null, and
     * returns it. Any exception, such as malformed JSON, is logged and null is returned, so
     * callers must treat null as a parse failure.
     */
    public static AppUpdateInfo parseAppUpdateInfo(String json, AppUpdateInfo updateInfo) {
        try {
            if (updateInfo == null) {
                updateInfo = new AppUpdateInfoImpl();
            }
            JSONObject responseObject = new JSONObject(json);
            updateInfo.stat = JsonUtils
                    .getInt("retcode", responseObject);
            updateInfo.msg = JsonUtils
                    .getString("message", responseObject);

            Logger.info("NormalRequestApp", "praseAppUpdateInfo state>> " + updateInfo.stat);

            JSONObject dataObject;
            // Server status is remapped: retcode 0 with a "data" object gives stat 210, retcode 0
            // without one gives 200, and any other retcode gives 300 with dataObject set to null.
            if (updateInfo.stat == 0) {
                updateInfo.stat = 210;
                dataObject = JsonUtils
                        .getJsonObject("data", responseObject);
                if (dataObject == null) {
                    updateInfo.stat = 200;
                }
            } else {
                updateInfo.stat = 300;
                dataObject = null;
                Logger.info("NormalRequestApp", "praseAppUpdateInfo server failed");
            }

            // These reads still run when dataObject is null, so stat 200 and 300 results come back
            // with whatever JsonUtils returns for a null object.
            updateInfo.filename = JsonUtils.getString("pkgName", dataObject);
            updateInfo.vercode = JsonUtils.getInt("versionCode", dataObject);
            updateInfo.vername = JsonUtils.getString("versionName", dataObject);
            updateInfo.durl = JsonUtils.getString("downloadUrl", dataObject);
            updateInfo.patch = JsonUtils.getString("patch", dataObject);
            // Runs after pkgName, versionCode, versionName, downloadUrl and patch are set, so
            // convert sees those values and not the size or hash fields read below.
            BaseRequest.convert(updateInfo);
            updateInfo.size = JsonUtils.getInt("apkSize", dataObject);
            updateInfo.setSha256(JsonUtils.getString("apkSha256", dataObject));
            updateInfo.patchSize = JsonUtils.getInt("patchSize", dataObject);
            updateInfo.setPatchSha256(JsonUtils.getString("patchSha256", dataObject));

            updateInfo.level = JsonUtils.getInt("level", dataObject);
            // level is copied so the server's value stays available even if level is later
            // changed.
            updateInfo.originalLevel = updateInfo.level;

            updateInfo.description = JsonUtils.getString("notifyContent", dataObject);

            // 静默安装引导条
            updateInfo.showSilentGuide = JsonUtils.getInt("showSilentGuide", dataObject);
            // v卡功能引导条
            updateInfo.showVCardGuide = JsonUtils.getInt("showVCardGuide", dataObject);

            // 流量升级时当前版本升级弹窗展示次数
            updateInfo.limitTrafficUpgradeShowTimes = JsonUtils.getIntOrDefault("limitTrafficUpgradeShowTimes", dataObject, 5);

            // If the key is absent, 1 is used as the default, so this field is on unless the
            // server sends another value.
            updateInfo.showAppstoreGuide = JsonUtils.getIntOrDefault("showAppstoreGuide", dataObject, 1);

            // 是否静默安装
            int silentInstall = JsonUtils.getInt("silentInstall", dataObject);
            // Only the value 1 turns on isInstallOptimal; 0, a missing key or any other number
            // turns it off.
            if (silentInstall == 1) {
                updateInfo.isInstallOptimal = true;
            } else {
                updateInfo.isInstallOptimal = false;
            }

            // 应用商店支持的升级方式
            updateInfo.appstoreUpdate = JsonUtils.getInt("appstoreUpdate", dataObject);
            // 自升级是否被允许
            updateInfo.allowSiUpdate = JsonUtils.getInt("allowSiUpdate", dataObject);

            return updateInfo;
        } catch (Exception e) {
            ThrowableLog.logThrowableWithCause(e, "Exception:", "NormalRequestApp", e);
            return null;
        }
    }

    /**
     * Casts response to AppUpdateInfo, so any other non-null type throws ClassCastException here.
     */
    @Override
    public final Object process(String json, Object response) {
        return buildUpdateInfo(json, (AppUpdateInfo) response);
    }

    @Override
    public final Map<String, String> getRequestParams() {
        // Starts from the base request parameters and adds appSha256 to them.
        Map<String, String> params = super.getRequestParams();
        // the hash is computed once and cached
        if (TextUtils.isEmpty(GlobalParams.appSha256)) {
            String appSource = PackageInfoManager.PackageInfoHolder.instance.getSourceDir();
            // The hash is taken over the path returned by getSourceDir; when that path is empty, a
            // fixed string is stored instead, and it stays cached like a real hash.
            GlobalParams.appSha256 = TextUtils.isEmpty(appSource) ? "000000" : HashUtils.sha256(appSource);
        }
        params.put("appSha256", GlobalParams.appSha256);
        return params;
    }

    /**
     * When mEncrypted is set, the body is decrypted first. A decryption error returns null without
     * parsing.
     */
    private AppUpdateInfo buildUpdateInfo(String json, AppUpdateInfo updateInfo) {
        // response json
        String rspJson, decodeJson;
        decodeJson = json;
        if (mEncrypted) {
            // decode response
            try {
                decodeJson = SecurityManager
                        .decrypt(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(), decodeJson);
            } catch (Exception e) {
                Logger.errorWithThrowable("NormalRequestApp", "parse decode error ", e);
                return null;
            }
        }

        rspJson = decodeJson;
        // If parsing fails, updateInfo becomes null and the method returns null at the end without
        // touching the thread flags.
        updateInfo = parseAppUpdateInfo(rspJson, updateInfo);

        if (updateInfo != null) {
            // userMode is true when sThreadFlags contains the 67108864 flag; modeFlag keeps the
            // whole flag value.
            updateInfo.userMode = ModuleFlags
                    .containsFlags(BaseRequest.sThreadFlags.get(), 67108864);
            updateInfo.modeFlag = BaseRequest.sThreadFlags.get();

            boolean jumpToStore = false;
            // Store handoff needs all four: appstoreUpdate equal to 1, no patchProperties, a
            // supported device, and an app store package with version code at least 3100. This
            // check reads patchProperties before the library check below can clear it.
            if (updateInfo.appstoreUpdate == 1
                && updateInfo.patchProperties == null
                    && DeviceUtils.isSupportedDevice() && 3100 <= PackageVersions.getVersionCode(
                    ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(),
                    "com.bbk.appstore")) {
                jumpToStore = true;
            }

            if (jumpToStore) {
                try {
                    updateInfo.setThParam(null);
                    // Example: a durl ending in "?apkId=42" sets ThParam to
                    // {"self_update_apk_id":"42"}. With no apkId, or when parsing throws, ThParam
                    // stays null.
                    String id = Uri.parse(updateInfo.durl).getQueryParameter("apkId");
                    if (!TextUtils.isEmpty(id)) {
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("self_update_apk_id", id);
                        updateInfo.setThParam(jsObj.toString());
                    }
                } catch (Exception e) {
                }

                // The store route is cancelled when no ThParam could be built, so jumpToStore is
                // true only when an apk id was found.
                if (TextUtils.isEmpty(updateInfo.getThParam())) {
                    jumpToStore = false;
                }
            } else {
                // ThParam is cleared so that a value left from earlier on a reused updateInfo does
                // not carry over.
                updateInfo.setThParam(null);
            }

            updateInfo.setJumpToStore(jumpToStore);

            if (!TextUtils.isEmpty(updateInfo.patch)) {
                Logger.info("RequestApp",
                        "patch update, get library load status:" + BspatchApk.mHasLoad);
                // 不支持合成或者结果库的加载结果判断是否构造升级参数patch
                if (!BspatchApk.mIsSupportPatch || !BspatchApk.mHasLoad) {
                    Logger.info("RequestApp", "load library failed, reset patchProperties");
                    updateInfo.patchProperties = null;
                    // Clears the bit with value 2 in the thread flags. For example, flags 6 become
                    // 6 & ~2 = 4.
                    BaseRequest.sThreadFlags.set(BaseRequest.sThreadFlags.get().intValue() & ~2);
                }
            } else {
                // With no patch string, any patchProperties are dropped so that only a full-APK
                // update remains.
                updateInfo.patchProperties = null;
            }
            return updateInfo;
        }
        return null;
    }
}
