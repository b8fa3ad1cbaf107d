/*
 * Gathers device, system and per-module version values into static caches and copies them into
 * outgoing event and request objects. init stores the two version numbers and then runs
 * initParams, which fills paramCache. initParams reads those numbers back through getSdkVersion
 * and getImplVersion, so the assignments must come first. It ends with cacheAllVersionInfo, which
 * builds each module's VersionInfo and its JSON from the cached values. setCommonParams picks a
 * module's key list, and fillEventParams copies the selected values into a PostEventDataDto.
 * paramCache, jsonCache and versionInfoCache are plain static maps read and written by all these
 * methods.
 */
package com.vivo.vcodeimpl.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.ImeiUtils;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.model.VersionInfo;
import com.vivo.vcodeimpl.identifier.AdInfo;
import com.vivo.vcodeimpl.identifier.IdentifierManager;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.net.RequestConfigDto;
import com.vivo.vcodeimpl.prefs.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import vivo.util.VLog;

public class CommonParamsUtils {

    public static final String TAG = RuleUtil.genTag(CommonParamsUtils.class);
    /**
     * Keyed by short parameter names such as "adro", "did" and "e"; initParams fills it, and
     * getDid and getUfsId also write their lookups back into it.
     */
    public static HashMap<String, String> paramCache = new HashMap<>();
    /**
     * Module id to the JSON text of that module's VersionInfo; only cacheVersionInfo writes it,
     * and only when serialization succeeds.
     */
    public static HashMap<String, String> jsonCache = new HashMap<>();
    /**
     * Module id to VersionInfo; cacheVersionInfo puts an entry for every module id it is given,
     * even when no ModuleInfo is found.
     */
    public static HashMap<String, VersionInfo> versionInfoCache = new HashMap<>();
    /**
     * Zero until initScreenSize measures the display; initScreenSize treats a zero width as "not
     * measured yet".
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Set by init and copied into paramCache as the string under "sdk", from which every cached
     * VersionInfo takes its sdk field.
     */
    public static long sdkVersion;
    public static long implVersion;

    /**
     * The versions are assigned before initParams because initParams stores them under "sdk" and
     * "implVer", and cacheVersionInfo reads them from there.
     */
    public static void init(long sdkVer, long implVer) {
        sdkVersion = sdkVer;
        implVersion = implVer;
        initParams();
        LogUtil.d(TAG, "CommonParamsUtils init");
    }

    /**
     * Returns without filling anything when the module has no config. A missing ModuleInfo is only
     * logged, and fillEventParams then leaves mid and mpkg unset. A null versionInfo falls back to
     * the cached entry, which is itself null if cacheVersionInfo never ran for this module.
     */
    public static void setCommonParams(PostEventDataDto dto, String moduleId, VersionInfo versionInfo) {
        LogUtil.d(TAG, "setCommonParams versionInfo:" + versionInfo);
        ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(TAG, "setCommonParams config is null!!");
            return;
        }
        ModuleInfo moduleInfo = ModuleIdManager.findModuleInfo(moduleId);
        if (moduleInfo == null) {
            VLog.e(TAG, "setCommonParams moduleInfo is null!!");
        }
        // A null key list is replaced by the single "*ALL*" key and stored back on the module
        // config, so later calls reuse that list.
        ArrayList<String> list = config.getModule().getCommonParamKeys();
        if (list == null) {
            list = new ArrayList<>();
            list.add("*ALL*");
            config.getModule().setCommonParamKeys(list);
        }
        fillEventParams(dto, moduleInfo, versionInfo == null ? versionInfoCache.get(moduleId) : versionInfo, list);
    }

    /**
     * fill device and app info into dto
     */
    public static void fillEventParams(PostEventDataDto dto, ModuleInfo module, VersionInfo versionInfo, ArrayList<String> keys) {
        // The context and AdInfo are fetched once per call; every field that depends on AdInfo is
        // skipped when it is null.
        Context context = TrackerConfigImpl.sInstance.getContext();
        AdInfo adInfo = IdentifierManager.getInstance().getAdInfo();
        if (dto == null) {
            dto = new PostEventDataDto();
        }
        // custom is applied only when it is non-empty and not "unknown", both under "*ALL*" and
        // under "custom".
        String custom = paramCache.get("custom");
        // Keys are handled in list order and each named key sets only its own field. A key not
        // listed in the switch is ignored, since there is no default branch.
        for (String key : keys) {
            switch (key) {
                // "*ALL*" sets every field and then returns, so keys after it are never processed.
                // For example, ["tr", "*ALL*", "gaid"] sets tr twice and never reaches the "gaid"
                // case.
                case "*ALL*":
                    dto.setAdro(paramCache.get("adro"));
                    dto.setPrd(paramCache.get("prd"));
                    dto.setModel(paramCache.get("model"));
                    dto.setVaid(IdentifierManager.getInstance().getVAID());
                    dto.setAaid(IdentifierManager.getInstance().getAAID());
                    dto.setOaid(IdentifierManager.getInstance().getOAID());
                    dto.setGuid(IdentifierManager.getInstance().getGUID());
                    if (adInfo != null) {
                        dto.setGaid(adInfo.getGaid());
                        dto.setGaid_limited(String.valueOf(adInfo.isGaidLimited()));
                    }
                    // getDid may return null when IMEI reading is stopped, and it may cache a
                    // freshly read IMEI in paramCache as a side effect.
                    dto.setDid(getDid(context));
                    dto.setCm(paramCache.get("cm"));
                    // et and tr are computed per call rather than cached, so they reflect the
                    // moment the DTO is filled.
                    dto.setEt(SystemUtil.getElapsedTime());
                    dto.setE(getUfsId());
                    dto.setP(paramCache.get("p"));
                    dto.setRom(paramCache.get("rom"));
                    if (!TextUtils.isEmpty(custom) && !"unknown".equals(custom)) {
                        dto.setCustom(custom);
                    }
                    dto.setS1Time(DeviceUtil.getSimTime1(context));
                    dto.setS1Type(DeviceUtil.getSimId1(context));
                    dto.setS2Time(DeviceUtil.getSimTime2(context));
                    dto.setS2Type(DeviceUtil.getSimId2(context));
                    // All five version fields come only from versionInfo and stay unset when it is
                    // null.
                    if (versionInfo != null) {
                        dto.setSvs(versionInfo.getSysVersion());
                        dto.setSdk(versionInfo.getSdkVersion());
                        dto.setImplVer(versionInfo.getImplVersion());
                        dto.setMvc(versionInfo.getMvcVersion());
                        dto.setMvn(versionInfo.getMvnVersion());
                    }
                    dto.setPs(paramCache.get("ps"));
                    // The network type is read fresh each time and stored as its string form.
                    dto.setNr(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext())));
                    dto.setTr(String.valueOf(System.currentTimeMillis()));
                    if (module != null) {
                        dto.setMid(module.getModuleId());
                        dto.setMpkg(module.getPkgName());
                    }
                    dto.setTier(paramCache.get("tier"));
                    dto.setOsn(paramCache.get("osn"));
                    dto.setOsv(paramCache.get("osv"));
                    // return rather than break ends the whole method, not just the switch.
                    return;
                case "custom":
                    if (!TextUtils.isEmpty(custom) && !"unknown".equals(custom)) {
                        dto.setCustom(custom);
                    }
                    break;
                case "svs":
                    if (versionInfo != null) {
                        dto.setSvs(versionInfo.getSysVersion());
                    }
                    break;
                case "e":
                    dto.setE(getUfsId());
                    break;
                case "mid":
                    if (module != null) {
                        dto.setMid(module.getModuleId());
                    }
                    break;
                case "did":
                    dto.setDid(getDid(context));
                    break;
                case "tr":
                    dto.setTr(String.valueOf(System.currentTimeMillis()));
                    break;
                case "gaid_limited":
                    if (adInfo != null) {
                        dto.setGaid_limited(String.valueOf(adInfo.isGaidLimited()));
                    }
                    break;
                case "et":
                    dto.setEt(SystemUtil.getElapsedTime());
                    break;
                case "mvn":
                    if (versionInfo != null) {
                        dto.setMvn(versionInfo.getMvnVersion());
                    }
                    break;
                case "s1Type":
                    dto.setS1Type(DeviceUtil.getSimId1(context));
                    break;
                case "aaid":
                    dto.setAaid(IdentifierManager.getInstance().getAAID());
                    break;
                case "mvc":
                    if (versionInfo != null) {
                        dto.setMvc(versionInfo.getMvcVersion());
                    }
                    break;
                case "mpkg":
                    if (module != null) {
                        dto.setMpkg(module.getPkgName());
                    }
                    break;
                case "implVer":
                    if (versionInfo != null) {
                        dto.setImplVer(versionInfo.getImplVersion());
                    }
                    break;
                case "vaid":
                    dto.setVaid(IdentifierManager.getInstance().getVAID());
                    break;
                case "osv":
                    dto.setOsv(paramCache.get("osv"));
                    break;
                case "p":
                    dto.setP(paramCache.get("p"));
                    break;
                case "sdk":
                    if (versionInfo != null) {
                        dto.setSdk(versionInfo.getSdkVersion());
                    }
                    break;
                case "rom":
                    dto.setRom(paramCache.get("rom"));
                    break;
                case "osn":
                    dto.setOsn(paramCache.get("osn"));
                    break;
                case "s2Type":
                    dto.setS2Type(DeviceUtil.getSimId2(context));
                    break;
                case "tier":
                    dto.setTier(paramCache.get("tier"));
                    break;
                case "gaid":
                    if (adInfo != null) {
                        dto.setGaid(adInfo.getGaid());
                    }
                    break;
                case "prd":
                    dto.setPrd(paramCache.get("prd"));
                    break;
                case "s2Time":
                    dto.setS2Time(DeviceUtil.getSimTime2(context));
                    break;
                case "model":
                    dto.setModel(paramCache.get("model"));
                    break;
                case "oaid":
                    dto.setOaid(IdentifierManager.getInstance().getOAID());
                    break;
                case "ps":
                    dto.setPs(paramCache.get("ps"));
                    break;
                case "guid":
                    dto.setGuid(IdentifierManager.getInstance().getGUID());
                    break;
                case "cm":
                    dto.setCm(paramCache.get("cm"));
                    break;
                case "s1Time":
                    dto.setS1Time(DeviceUtil.getSimTime1(context));
                    break;
                case "nr":
                    dto.setNr(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext())));
                    break;
                case "adro":
                    dto.setAdro(paramCache.get("adro"));
                    break;
            }
        }
    }

    /**
     * On the first miss the entry is built; afterwards the entry always exists, because
     * cacheVersionInfo puts a VersionInfo even when the module is unknown (then mvn and mvc are
     * unset).
     */
    public static VersionInfo getVersionInfo(String moduleId) {
        if (!versionInfoCache.containsKey(moduleId)) {
            cacheVersionInfo(moduleId);
        }
        return versionInfoCache.get(moduleId);
    }

    /**
     * If JSON serialization failed earlier there is still no entry, so each call rebuilds both the
     * VersionInfo and the JSON until serialization succeeds.
     */
    public static String getCachedJson(String moduleId) {
        if (!jsonCache.containsKey(moduleId)) {
            cacheVersionInfo(moduleId);
        }
        return jsonCache.get(moduleId);
    }

    public static long getSdkVersion() {
        return sdkVersion;
    }

    public static long getImplVersion() {
        return implVersion;
    }

    /**
     * Returns null when SystemUtil.mStopImei is set, without touching the cache. Otherwise a valid
     * cached id is reused; if not, the IMEI is read and stored whatever its value, so an invalid
     * read is retried on the next call.
     */
    public static String getDid(Context context) {
        if (SystemUtil.mStopImei) {
            return null;
        }
        String did = paramCache.get("did");
        if (!isValidDid(did)) {
            did = ImeiUtils.getImei(context);
            paramCache.put("did", did);
        }
        return did;
    }

    /**
     * Unlike getDid, this ignores mStopImei and never reads the IMEI. When the cached did is
     * invalid, it falls back to other identifiers: gaid then guid overseas, or vaid, oaid, aaid
     * elsewhere. The first non-empty one wins. If all are empty, the invalid cached value
     * (possibly null) is returned.
     */
    public static String getDeviceId() {
        String did = paramCache.get("did");
        if (!isValidDid(did)) {
            if (SystemUtil.isOversea()) {
                AdInfo adInfo = IdentifierManager.getInstance().getAdInfo();
                if (adInfo != null) {
                    String gaid = adInfo.getGaid();
                    if (!TextUtils.isEmpty(gaid)) {
                        LogUtil.d(TAG, "request did is gaid");
                        return gaid;
                    }
                }
                String guid = IdentifierManager.getInstance().getGUID();
                if (!TextUtils.isEmpty(guid)) {
                    LogUtil.d(TAG, "request did is guid");
                    return guid;
                }
            } else {
                String vaid = IdentifierManager.getInstance().getVAID();
                if (!TextUtils.isEmpty(vaid)) {
                    LogUtil.d(TAG, "request did is vaid");
                    return vaid;
                }
                String oaid = IdentifierManager.getInstance().getOAID();
                if (!TextUtils.isEmpty(oaid)) {
                    LogUtil.d(TAG, "request did is oaid");
                    return oaid;
                }
                String aaid = IdentifierManager.getInstance().getAAID();
                if (!TextUtils.isEmpty(aaid)) {
                    LogUtil.d(TAG, "request did is aaid");
                    return aaid;
                }
            }
        }
        return did;
    }

    // rejects empty and placeholder device ids
    public static boolean isValidDid(String did) {
        return !TextUtils.isEmpty(did) &&
                !"123456789012345".equals(did) &&
                !"100000000000010".equals(did);
    }

    /**
     * Looks the value up in the memory cache first, then prefs, then SystemUtil. A value from
     * SystemUtil is persisted to prefs only when non-empty. The result is cached even when empty,
     * but an empty entry fails the isEmpty check and triggers a fresh lookup next time. Returns
     * null when mStopEmmcid is set.
     */
    public static String getUfsId() {
        if (SystemUtil.mStopEmmcid) {
            return null;
        }
        String ufsId = paramCache.get("e");
        if (TextUtils.isEmpty(ufsId)) {
            ufsId = Prefs.CommonParamsPrefs.getUfsid();
            if (TextUtils.isEmpty(ufsId)) {
                ufsId = SystemUtil.getUfsid();
                if (!TextUtils.isEmpty(ufsId)) {
                    Prefs.CommonParamsPrefs.setUfsid(ufsId);
                }
            }
            paramCache.put("e", ufsId);
        }
        return ufsId;
    }

    /**
     * Maps the code after '|' ("00002", "00003", "00004") to "2", "3", "4"; anything else gives "1".
     */
    public static String parseTypeCode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "1";
        }
        // split takes a regex, so the pipe is escaped. "x|00003" gives two parts and returns "3".
        // "a|b|00002" gives three parts and returns "1". "x|" loses its trailing empty part,
        // leaving one part, and also returns "1".
        String[] parts = value.split("\\|");
        if (parts.length == 2) {
            switch (parts[1]) {
                case "00002":
                    return "2";
                case "00003":
                    return "3";
                case "00004":
                    return "4";
                default:
                    break;
            }
        }
        return "1";
    }

    /**
     * Random (version 4) UUID in its standard 36-character hyphenated form.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A null id list caches nothing; each listed module gets a fresh entry that overwrites any
     * earlier one.
     */
    public static void cacheAllVersionInfo() {
        List<String> moduleIds = ModuleIdManager.getModuleIds();
        if (moduleIds != null) {
            for (String moduleId : moduleIds) {
                cacheVersionInfo(moduleId);
            }
        }
    }

    /**
     * The system, sdk and impl fields come from paramCache, so they are null if initParams has not
     * filled it yet. mvn and mvc are set only when the module is registered.
     */
    public static void cacheVersionInfo(String moduleId) {
        ModuleInfo info = ModuleIdManager.findModuleInfo(moduleId);
        VersionInfo infoCache = new VersionInfo();
        infoCache.setSysVersion(paramCache.get("svs"));
        infoCache.setSdkVersion(paramCache.get("sdk"));
        infoCache.setImplVersion(paramCache.get("implVer"));
        if (info != null) {
            infoCache.setMvnVersion(info.getVersionName());
            infoCache.setMvcVersion(info.getVersionCode());
        }
        versionInfoCache.put(moduleId, infoCache);
        // A serialization failure is only logged; the VersionInfo entry stays, while jsonCache
        // keeps its previous value for this module, or none.
        try {
            jsonCache.put(moduleId, JsonUtil.toJson(infoCache));
        } catch (Exception e) {
            VLog.e(TAG, "Gson parse error");
        }
    }

    /**
     * did comes from getDeviceId rather than getDid, so a request can carry a fallback identifier
     * where an event carries the IMEI or null.
     */
    public static void fillRequestConfig(RequestConfigDto dto) {
        if (dto == null) {
            dto = new RequestConfigDto();
        }
        dto.setAdro(paramCache.get("adro"));
        dto.setPrd(paramCache.get("prd"));
        dto.setDid(getDeviceId());
        dto.setCm(paramCache.get("cm"));
        dto.setSvs(paramCache.get("svs"));
        dto.setRom(paramCache.get("rom"));
    }

    /**
     * Measures only once. If the WindowManager is null, the empty DisplayMetrics leaves width at
     * 0, so a later call measures again.
     */
    public static void initScreenSize(Context context) {
        if (screenWidth == 0) {
            WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();
            if (window != null) {
                window.getDefaultDisplay().getMetrics(dm);
            }

            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }
    }

    /**
     * Width then height joined by "*", e.g. 1080 and 2400 give "1080*2400"; before measuring it
     * gives "0*0".
     */
    public static String getScreenResolution() {
        StringBuilder sb = new StringBuilder();
        sb.append(screenWidth);
        sb.append("*");
        sb.append(screenHeight);

        return sb.toString();
    }

    /**
     * initScreenSize runs before "p" is derived from the screen size, and cacheAllVersionInfo runs
     * last because it reads "svs", "sdk" and "implVer" from the entries put here.
     */
    public static void initParams() {
        Context context = TrackerConfigImpl.sInstance.getContext();
        initScreenSize(context);
        paramCache.put("adro", SystemUtil.getAndroidVer());
        paramCache.put("prd", SystemUtil.getPDName());
        paramCache.put("model", SystemUtil.getModelName());
        paramCache.put("e", getUfsId());
        paramCache.put("cm", SystemUtil.getCountryCode(context));
        paramCache.put("svs", SystemUtil.getSoftwareVersion());
        paramCache.put("p", getScreenResolution());
        paramCache.put("rom", SystemUtil.getRomVersion());
        paramCache.put("custom", SystemUtil.getCustomName());
        paramCache.put("sdk", String.valueOf(getSdkVersion()));
        paramCache.put("implVer", String.valueOf(getImplVersion()));
        paramCache.put("ps", SystemUtil.getProcessName(context));
        // getDid has already cached its value; this put repeats it, and stores null under "did"
        // when IMEI reading is stopped.
        paramCache.put("did", getDid(context));
        paramCache.put("tier", String.valueOf(SystemUtil.getTier()));
        paramCache.put("osn", SystemUtil.getOsName());
        paramCache.put("osv", SystemUtil.getOsVersion());
        cacheAllVersionInfo();
    }
}
