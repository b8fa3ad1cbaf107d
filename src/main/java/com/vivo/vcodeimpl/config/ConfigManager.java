/*
 * Builds the report, config and upload endpoint URLs once when the class loads, and keeps
 * per-module config state for the process-wide instance that getInstance returns.
 * syncConfigFromServer is the gate for network fetches. It throttles by a retry back-off after the
 * last attempt, then by the config interval and version code, and only then calls
 * ConfigRequest.fetchConfigs. ConfigRequest reports back through incrementFailCount or saveConfig.
 * saveConfig resets the failure count, stamps the update time in memory and in ConfigSpManager,
 * and installs the config through updateConfig. initConfig prefers cached configs from
 * ConfigSpManager and falls back to a server sync when none are found.
 */
package com.vivo.vcodeimpl.config;

import android.text.TextUtils;

import app.util.TextUtil;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.sp.ConfigSpManager;
import com.vivo.vcodeimpl.config.snapshot.ConfigStore;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.base.DefaultConfig;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.log.LogWriter;
import com.vivo.vcodeimpl.common.JsonMapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

public class ConfigManager
{
    /**
     * These five URL fields and configUrl and uploadUrl are filled by initUrls from the static
     * initializer, so they are set before any getter can run.
     */
    public static String reportPdUrl;
    public static String reportPrUrl;
    public static String reportOdUrl;
    public static String reportOrUrl;
    public static String configUrl;
    public static String uploadUrl;
    public static final String TAG = RuleUtil.genTag("ConfigManager");
    // Retry intervals in minutes, indexed by the number of failed requests
    public static final int[] RETRY_INTERVALS = new int[] { 3, 5, 10, 30, 60, 120, 240, 360 };
    /**
     * Keyed by module id; filled by updateConfig and by the defaults that getOrCreateConfig
     * creates. Once a key is here, initConfig for that id returns at once.
     */
    public Map<String, ModuleConfig> moduleConfigs = new ConcurrentHashMap<>();
    /**
     * In-memory copy of the last successful update time per module, lazily seeded from
     * ConfigSpManager by getLastUpdateTime; 0 means the module has never been updated.
     */
    public Map<String, Long> lastUpdateTimes = new ConcurrentHashMap<>();
    /**
     * Time of the last fetch attempt per module, written before the request is sent; a missing
     * entry counts as 0, so the first sync is never throttled.
     */
    public Map<String, Long> lastSyncTimes = new ConcurrentHashMap<>();
    /**
     * Consecutive fetch failures per module; incremented on each failure and reset to 0 by
     * saveConfig, and used as the index into RETRY_INTERVALS.
     */
    public Map<String, Integer> failCounts = new ConcurrentHashMap<>();
    /**
     * Together with memoryEnough, caches the free-memory check for an hour; see isMemoryEnough.
     */
    public long lastMemoryCheckTime = 0L;
    public boolean memoryEnough = true;
    /**
     * Non-null only while syncConfigFromServer runs, under the instance lock; helpers append to it
     * instead of logging, and the sync logs it once as a single line and then clears it.
     */
    public StringBuilder logBuilder = null;
    
    static
    {
        // Runs on class load, and when oversea it reads TrackerConfigImpl.sInstance, so that
        // instance must be set before ConfigManager is first touched.
        initUrls();
    }
    
    /**
     * Chooses five hosts and derives the six endpoint URLs from them. Oversea, the country code
     * selects a regional host set, and each host can then be overridden by a SettingsReader key;
     * otherwise a fixed domestic set is used.
     */
    public static void initUrls()
    {
        String traceDelayHost;
        String traceImdHost;
        String singleDelayHost;
        String singleImdHost;
        String configHost;
        if (SystemUtil.isOversea())
        {
            String countryCode = SystemUtil.getCountryCode(TrackerConfigImpl.sInstance.getContext());
            // Map the country to a server region; 9..47 are served by the EU servers
            int region;
            switch (countryCode)
            {
                case "AD":
                    region = 37;
                    break;
                case "AL":
                    region = 41;
                    break;
                case "AT":
                    region = 22;
                    break;
                case "AU":
                    region = 8;
                    break;
                case "BA":
                    region = 42;
                    break;
                case "BE":
                    region = 31;
                    break;
                case "BG":
                    region = 28;
                    break;
                case "CH":
                    region = 40;
                    break;
                case "CL":
                    region = 5;
                    break;
                case "CO":
                    region = 7;
                    break;
                case "CY":
                    region = 12;
                    break;
                case "CZ":
                    region = 11;
                    break;
                case "DE":
                    region = 10;
                    break;
                case "DK":
                    region = 33;
                    break;
                case "EE":
                    region = 18;
                    break;
                case "ES":
                    region = 35;
                    break;
                case "FI":
                    region = 17;
                    break;
                case "FR":
                    region = 13;
                    break;
                case "GR":
                    region = 26;
                    break;
                case "HR":
                    region = 27;
                    break;
                case "HU":
                    region = 23;
                    break;
                case "IE":
                    region = 20;
                    break;
                case "IN":
                    region = 0;
                    break;
                case "IS":
                    region = 36;
                    break;
                case "IT":
                    region = 21;
                    break;
                case "KZ":
                    region = 3;
                    break;
                case "LI":
                    region = 38;
                    break;
                case "LT":
                    region = 14;
                    break;
                case "LU":
                    region = 32;
                    break;
                case "LV":
                    region = 19;
                    break;
                case "MA":
                    region = 2;
                    break;
                case "MC":
                    region = 44;
                    break;
                case "ME":
                    region = 45;
                    break;
                case "MK":
                    region = 43;
                    break;
                case "MT":
                    region = 29;
                    break;
                case "NL":
                    region = 30;
                    break;
                case "NO":
                    region = 39;
                    break;
                case "PL":
                    region = 9;
                    break;
                case "PT":
                    region = 15;
                    break;
                case "RO":
                    region = 16;
                    break;
                case "RS":
                    region = 46;
                    break;
                case "RU":
                    region = 1;
                    break;
                case "SE":
                    region = 34;
                    break;
                case "SI":
                    region = 25;
                    break;
                case "SK":
                    region = 24;
                    break;
                case "TR":
                    region = 6;
                    break;
                case "UK":
                    region = 4;
                    break;
                case "EEA":
                    region = 47;
                    break;
                default:
                    // Any country not listed gets -1, which the next switch sends to its default
                    // branch.
                    region = -1;
                    break;
            }
            String traceDelayDefault;
            String traceImdDefault;
            String singleDelayDefault;
            String singleImdDefault;
            String configDefault;
            switch (region)
            {
                case 0:
                    traceDelayDefault = "in-stats-od.global-collector.example";
                    traceImdDefault = "in-stats-or.global-collector.example";
                    singleDelayDefault = "in-stats-od.global-collector.example";
                    singleImdDefault = "in-stats-or.global-collector.example";
                    configDefault = "in-stats-api.global-collector.example";
                    break;
                case 1:
                    traceDelayDefault = "ru-stats-od.global-collector.example";
                    traceImdDefault = "ru-stats-or.global-collector.example";
                    singleDelayDefault = "ru-stats-od.global-collector.example";
                    singleImdDefault = "ru-stats-or.global-collector.example";
                    configDefault = "ru-stats-api.global-collector.example";
                    break;
                case 2:
                    traceDelayDefault = "de-stats-od.global-collector.example";
                    traceImdDefault = "de-stats-or.global-collector.example";
                    singleDelayDefault = "de-stats-od.global-collector.example";
                    singleImdDefault = "de-stats-or.global-collector.example";
                    configDefault = "de-stats-api.global-collector.example";
                    break;
                case 3:
                    traceDelayDefault = "kz-stats-od.global-collector.example";
                    traceImdDefault = "kz-stats-or.global-collector.example";
                    singleDelayDefault = "kz-stats-od.global-collector.example";
                    singleImdDefault = "kz-stats-or.global-collector.example";
                    configDefault = "kz-stats-api.global-collector.example";
                    break;
                case 4:
                    traceDelayDefault = "uk-stats-od.global-collector.example";
                    traceImdDefault = "uk-stats-or.global-collector.example";
                    singleDelayDefault = "uk-stats-od.global-collector.example";
                    singleImdDefault = "uk-stats-or.global-collector.example";
                    configDefault = "uk-stats-api.global-collector.example";
                    break;
                case 5:
                    traceDelayDefault = "cl-stats-od.global-collector.example";
                    traceImdDefault = "cl-stats-or.global-collector.example";
                    singleDelayDefault = "cl-stats-od.global-collector.example";
                    singleImdDefault = "cl-stats-or.global-collector.example";
                    configDefault = "cl-stats-api.global-collector.example";
                    break;
                case 6:
                    traceDelayDefault = "tr-stats-od.global-collector.example";
                    traceImdDefault = "tr-stats-or.global-collector.example";
                    singleDelayDefault = "tr-stats-od.global-collector.example";
                    singleImdDefault = "tr-stats-or.global-collector.example";
                    configDefault = "tr-stats-api.global-collector.example";
                    break;
                case 7:
                    traceDelayDefault = "co-stats-od.global-collector.example";
                    traceImdDefault = "co-stats-or.global-collector.example";
                    singleDelayDefault = "co-stats-od.global-collector.example";
                    singleImdDefault = "co-stats-or.global-collector.example";
                    configDefault = "co-stats-api.global-collector.example";
                    break;
                case 8:
                    traceDelayDefault = "au-stats-od.global-collector.example";
                    traceImdDefault = "au-stats-or.global-collector.example";
                    singleDelayDefault = "au-stats-od.global-collector.example";
                    singleImdDefault = "au-stats-or.global-collector.example";
                    configDefault = "au-stats-api.global-collector.example";
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                    traceDelayDefault = "eu-stats-od.global-collector.example";
                    traceImdDefault = "eu-stats-or.global-collector.example";
                    singleDelayDefault = "eu-stats-od.global-collector.example";
                    singleImdDefault = "eu-stats-or.global-collector.example";
                    configDefault = "eu-stats-api.global-collector.example";
                    break;
                // Region -1 and any other unlisted value fall back to the asia host set.
                default:
                    traceDelayDefault = "asia-stats-od.global-collector.example";
                    traceImdDefault = "asia-stats-or.global-collector.example";
                    singleDelayDefault = "asia-stats-od.global-collector.example";
                    singleImdDefault = "asia-stats-or.global-collector.example";
                    configDefault = "asia-stats-api.global-collector.example";
                    break;
            }
            // Each host is looked up under its own settings key, and the regional host chosen
            // above is the fallback, so one host can be overridden without changing the others.
            traceDelayHost = SettingsReader.getInstance().getValue("com.vivo.vcode_trace_delay_key", traceDelayDefault, "com.vivo.vcodeimpl");
            traceImdHost = SettingsReader.getInstance().getValue("com.vivo.vcode_trace_imd_key", traceImdDefault, "com.vivo.vcodeimpl");
            singleDelayHost = SettingsReader.getInstance().getValue("com.vivo.vcode_single_delay_key", singleDelayDefault, "com.vivo.vcodeimpl");
            singleImdHost = SettingsReader.getInstance().getValue("com.vivo.vcode_single_imd_key", singleImdDefault, "com.vivo.vcodeimpl");
            configHost = SettingsReader.getInstance().getValue("com.vivo.vcode_config_key", configDefault, "com.vivo.vcodeimpl");
        }
        else
        {
            // Outside oversea builds the hosts are fixed, and no country lookup or settings
            // override takes place.
            configHost = "stats-api.cn-collector.example";
            singleImdHost = "stats-or.cn-collector.example";
            singleDelayHost = "stats-od.cn-collector.example";
            traceDelayHost = "stats-od.cn-collector.example";
            traceImdHost = "stats-or.cn-collector.example";
        }
        // Each URL is https plus a host plus a fixed path; the two single hosts and the two trace
        // hosts can differ, but the config and upload URLs always share configHost.
        reportPdUrl = StringUtil.concat("https://", traceDelayHost, "/api/v1/data/reportpd");
        reportPrUrl = StringUtil.concat("https://", traceImdHost, "/api/v1/data/reportpr");
        reportOdUrl = StringUtil.concat("https://", singleDelayHost, "/api/v1/data/reportod");
        reportOrUrl = StringUtil.concat("https://", singleImdHost, "/api/v1/data/reportor");
        configUrl = StringUtil.concat("https://", configHost, "/api/v1/rule/get.do");
        uploadUrl = StringUtil.concat("https://", configHost, "/api/v1/file/upload");
    }
    
    /**
     * Private so that the only instance is Holder.INSTANCE.
     */
    private ConfigManager() {}
    
    /**
     * A module with no entry in failCounts has a retry count of 0.
     */
    private int getRetryCount(String moduleId)
    {
        return JsonMapUtils.getOrDefault(this.failCounts, moduleId, Integer.valueOf(0)).intValue();
    }
    
    /**
     * The result is the module's config interval in hours, converted to milliseconds, plus a
     * random 0–59 minutes. For example, 24 hours with a random 17 gives 86,400,000 + 1,020,000 =
     * 87,420,000 ms. Modules without a loaded config use DefaultConfig.DEFAULT_CONFIG_INTERVAL.
     */
    private long getConfigInterval(String moduleId)
    {
        ModuleConfig config = this.moduleConfigs.get(moduleId);
        // Random delay of up to one hour, in minutes
        long randomDelay = new Random().nextInt(60) * 60000;
        long intervalHours;
        if (config != null) {
            intervalHours = config.getModule().getConfigInterval();
        } else {
            intervalHours = DefaultConfig.DEFAULT_CONFIG_INTERVAL;
        }
        // A new random delay is drawn on every call, so repeated checks compare against slightly
        // different thresholds.
        return intervalHours * 3600000L + randomDelay;
    }
    
    /**
     * Returns the last successful update time, reading ConfigSpManager only on the first call per
     * module and caching the result, including 0, in lastUpdateTimes.
     */
    private long getLastUpdateTime(String moduleId)
    {
        long lastTime;
        if (this.lastUpdateTimes.containsKey(moduleId))
        {
            lastTime = this.lastUpdateTimes.get(moduleId).longValue();
        }
        else
        {
            lastTime = ConfigSpManager.getUpdateTime(moduleId);
            this.lastUpdateTimes.put(moduleId, lastTime);
        }
        // The shared logBuilder is used only when the current thread holds the instance lock,
        // which means the call comes from syncConfigFromServer. Calls from initConfig or
        // isConfigUpdated log directly, so they never write into a builder owned by another
        // thread's sync.
        StringBuilder builder = Thread.holdsLock(this) ? this.logBuilder : null;
        if (builder != null)
        {
            builder.append(" lastTime is ").append(lastTime).append("; ");
        }
        else
        {
            LogWriter.debug(TAG, moduleId + "lastTime is " + lastTime);
        }
        return lastTime;
    }
    
    /**
     * Converts a failure count into a back-off in milliseconds.
     */
    private long getRetryInterval(int retryCount)
    {
        int index = -1;
        int minutes;
        try
        {
            // Counts past the end are clamped to the last slot. For example, 0 failures gives 3
            // min (180,000 ms), 2 failures gives 10 min, and 9 failures clamps to index 7, which
            // is 360 min (21,600,000 ms).
            index = retryCount >= RETRY_INTERVALS.length ? RETRY_INTERVALS.length - 1 : retryCount;
            minutes = RETRY_INTERVALS[index];
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            VLog.e(TAG, "index is " + index, e);
            int[] intervals = RETRY_INTERVALS;
            minutes = intervals[intervals.length - 1];
        }
        long interval = minutes * 60000L;
        StringBuilder builder = this.logBuilder;
        if (builder != null) {
            builder.append("retryTimes is ").append(interval).append("; ");
        } else {
            LogUtil.i(TAG, "retryTimes is " + interval);
        }
        return interval;
    }
    
    public static String getConfigUrl()
    {
        return configUrl;
    }
    
    /**
     * The Holder idiom creates the instance lazily on first call; the JVM's class-initialization
     * locking makes that creation happen once.
     */
    public static ConfigManager getInstance()
    {
        return Holder.INSTANCE;
    }
    
    public static String getReportOdUrl()
    {
        return reportOdUrl;
    }
    
    public static String getReportOrUrl()
    {
        return reportOrUrl;
    }
    
    public static String getReportPdUrl()
    {
        return reportPdUrl;
    }
    
    public static String getReportPrUrl()
    {
        return reportPrUrl;
    }
    
    public static String getUploadUrl()
    {
        return uploadUrl;
    }
    
    /**
     * Called only from syncConfigFromServer after all throttling checks have passed.
     */
    private void requestConfig(ModuleInfo moduleInfo)
    {
        long now = System.currentTimeMillis();
        StringBuilder builder = this.logBuilder;
        if (builder != null) {
            builder.append("sync from server !!!!").append(moduleInfo.getModuleId()).append(" time = ").append(now).append("; ");
        }
        // The attempt time is recorded before the request goes out, so a failed or slow request
        // still blocks another try until the retry interval elapses.
        this.lastSyncTimes.put(moduleInfo.getModuleId(), now);
        ConfigRequest.fetchConfigs(moduleInfo);
    }
    
    /**
     * Collects the non-empty module names of the loaded configs. It returns null, not an empty
     * list, when there are no configs or none has a name.
     */
    public List<String> getModuleNames()
    {
        if (this.moduleConfigs.size() == 0) {
            return null;
        }
        List<String> names = new ArrayList<>(this.moduleConfigs.size());
        for (String moduleId : this.moduleConfigs.keySet())
        {
            ModuleConfig config = this.moduleConfigs.get(moduleId);
            if (config == null) {
                continue;
            }
            String name = config.getModule().getModuleName();
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        if (names.size() == 0) {
            return null;
        }
        return names;
    }
    
    public List<ModuleConfig> getAllConfigs()
    {
        // A snapshot copy, so later changes to moduleConfigs do not affect it and callers cannot
        // modify it.
        return Collections.unmodifiableList(new ArrayList<>(this.moduleConfigs.values()));
    }
    
    /**
     * Returns every loaded config whose module id has the same ModuleIdManager type as moduleId,
     * including the module's own config. It returns null when nothing is loaded or the type is 0
     * or 4, and it may return an empty list.
     */
    public List<ModuleConfig> getConfigsByType(String moduleId)
    {
        if (this.moduleConfigs.size() == 0) {
            return null;
        }
        int type = ModuleIdManager.getModuleType(moduleId);
        if ((type != 4) && (type != 0))
        {
            List<ModuleConfig> configs = new ArrayList<>();
            for (String key : this.moduleConfigs.keySet())
            {
                if ((key != null) && (type == ModuleIdManager.getModuleType(key))) {
                    configs.add(this.moduleConfigs.get(key));
                }
            }
            return configs;
        }
        return null;
    }
    
    /**
     * Each failure moves the module one step further along RETRY_INTERVALS on its next sync
     * attempt.
     */
    public void incrementFailCount(String moduleId)
    {
        Map<String, Integer> counts = this.failCounts;
        counts.put(moduleId, JsonMapUtils.getOrDefault(counts, moduleId, Integer.valueOf(0)).intValue() + 1);
    }
    
    /**
     * Restores a module's config at startup. A module never updated (time 0) syncs at once with
     * reason 2. A system module id loads every cached config, or syncs with reason 3 if none are
     * cached. Any other module loads its single cached config, or syncs with reason 4.
     */
    public void initConfig(ModuleInfo moduleInfo)
    {
        // Already present, either from the cache or from a default made by getOrCreateConfig, so
        // nothing is reloaded.
        if (this.moduleConfigs.containsKey(moduleInfo.getModuleId())) {
            return;
        }
        String moduleId = moduleInfo.getModuleId();
        long updateTime = getLastUpdateTime(moduleId);
        LogUtil.d(TAG, "initConfig:  updateTime= " + updateTime);
        if (updateTime == 0L)
        {
            syncConfigFromServer(moduleInfo, 2);
        }
        else if (ModuleIdManager.isSystemModuleId(moduleId))
        {
            // For a system module id the cache can hold configs for several module ids, and each
            // one is installed.
            List<ModuleConfig> configs = ConfigSpManager.loadConfigs(moduleId);
            if ((configs != null) && (configs.size() != 0))
            {
                for (ModuleConfig config : configs)
                {
                    if (config != null)
                    {
                        // Each cached config's id is registered with the system module's version,
                        // package and type before updateConfig is called, because updateConfig
                        // ignores ids that ModuleIdManager does not know.
                        ModuleIdManager.addModule(new ModuleInfo(config.getModuleId(), moduleInfo.getVersionCode(), moduleInfo.getVersionName(), moduleInfo.getPkgName(), moduleInfo.getType()));
                        updateConfig(config, true);
                    }
                }
            }
            else
            {
                syncConfigFromServer(moduleInfo, 3);
            }
        }
        else
        {
            // Only reached when an update time exists; a missing cached config still forces a
            // sync.
            ModuleConfig config = ConfigSpManager.loadConfig(moduleId);
            if (config == null) {
                syncConfigFromServer(moduleInfo, 4);
            } else {
                updateConfig(config, true);
            }
        }
    }
    
    /**
     * True once any successful update, including an empty response, has been recorded for the
     * module.
     */
    public boolean isConfigUpdated(String moduleId)
    {
        return getLastUpdateTime(moduleId) > 0L;
    }
    
    /**
     * Re-reads free memory at most once an hour and caches whether it exceeds 104,857,600 bytes
     * (100 MiB). Math.abs makes a clock set backwards more than an hour also trigger a re-check.
     */
    public boolean isMemoryEnough()
    {
        long now = System.currentTimeMillis();
        if (Math.abs(now - this.lastMemoryCheckTime) > 3600000L)
        {
            long availableMemorySize = SystemUtil.getAvailableMemorySize();
            // A reading of 0 is treated as enough memory, and the check time is not advanced, so
            // the next call tries again.
            if (availableMemorySize == 0L) {
                return true;
            }
            this.lastMemoryCheckTime = now;
            this.memoryEnough = availableMemorySize > 104857600L;
        }
        return this.memoryEnough;
    }
    
    /**
     * Marks the module as freshly updated in memory and in ConfigSpManager, which restarts its
     * config-interval countdown.
     */
    public void refreshUpdateTime(String moduleId)
    {
        long now = System.currentTimeMillis();
        LogUtil.i(TAG, "refreshTime is " + now);
        this.lastUpdateTimes.put(moduleId, now);
        ConfigSpManager.saveUpdateTime(moduleId);
    }
    
    /**
     * Called by ConfigRequest on success. Passing null, when the server returned nothing, still
     * resets failures and the update time, so the next fetch waits a full config interval.
     */
    public void saveConfig(String moduleId, ModuleConfig config)
    {
        this.failCounts.put(moduleId, 0);
        refreshUpdateTime(moduleId);
        if (config != null)
        {
            updateConfig(config, false);
            ConfigSpManager.saveConfig(moduleId, config);
        }
    }
    
    /**
     * Installs a config only if its module id is registered and is not a system module id.
     * fromCache is passed through to ConfigStore to mark configs restored from storage as opposed
     * to fetched.
     */
    public void updateConfig(ModuleConfig config, boolean fromCache)
    {
        ModuleInfo moduleInfo = ModuleIdManager.findModuleInfo(config.getModuleId());
        if (moduleInfo == null) {
            return;
        }
        if (ModuleIdManager.isSystemModuleId(config.getModuleId())) {
            return;
        }
        LogUtil.i(TAG, TextUtil.newBuilder("updateConfig ").append(config.getModuleId()).toString());
        int type = ModuleIdManager.getModuleType(config.getModuleId());
        this.moduleConfigs.put(config.getModuleId(), config);
        // ConfigStore is updated only for module types 1, 2 and 3, or when the registered module
        // info has type 2; other types are only kept in moduleConfigs.
        if ((type == 3) || (type == 2) || (type == 1) || (moduleInfo.getType() == 2)) {
            ConfigStore.getInstance().updateModule(config, fromCache);
        }
    }
    
    /**
     * Returns null for an unregistered module. Otherwise it returns the loaded config or creates
     * one with the module's version code and default event configs. A created config is stored,
     * which later stops initConfig from loading the cache for this id.
     */
    public ModuleConfig getOrCreateConfig(String moduleId)
    {
        ModuleInfo moduleInfo = ModuleIdManager.findModuleInfo(moduleId);
        if (moduleInfo == null) {
            return null;
        }
        ModuleConfig config = this.moduleConfigs.get(moduleId);
        if (config == null)
        {
            config = new ModuleConfig(moduleId);
            config.setVersion(moduleInfo.getVersionCode());
            config.setEventConfigs(ConfigDefaults.getDefaultEventConfigs(moduleId));
            this.moduleConfigs.put(moduleId, config);
        }
        return config;
    }
    
    /**
     * Because it goes through getOrCreateConfig, asking for an event config can create and store a
     * default module config.
     */
    public ModuleConfig.EventConfig getEventConfig(String moduleId, String eventId)
    {
        ModuleConfig config = getOrCreateConfig(moduleId);
        if (config != null) {
            return config.getEventConfig(eventId);
        }
        return null;
    }
    
    /**
     * Runs under the instance lock, which makes logBuilder exclusive to this call. Each exit path
     * logs the builder and sets it back to null. reason is the caller's code: initConfig passes 2,
     * 3 or 4, and 100 and 200 are added below.
     */
    public synchronized void syncConfigFromServer(ModuleInfo moduleInfo, int reason)
    {
        this.logBuilder = new StringBuilder(moduleInfo.getModuleId() + ": ");
        // An illegal module id or a refusal from ConfigChecker stops the sync before any timing
        // state is read.
        if (!RuleUtil.isLegalModuleId(moduleInfo.getModuleId()))
        {
            this.logBuilder.append("moduleId is not legal").append("; ");
            LogWriter.debug(TAG, this.logBuilder.toString());
            this.logBuilder = null;
            return;
        }
        if (!ConfigChecker.canSync(moduleInfo.getModuleId())) {
            this.logBuilder = null;
            return;
        }
        String moduleId = moduleInfo.getModuleId();
        long now = System.currentTimeMillis();
        // A module with no recorded attempt uses 0, so sinceLastSync is the full current time and
        // the back-off check always passes.
        long sinceLastSync = Math.abs(now - (this.lastSyncTimes.get(moduleId) == null ? 0L : this.lastSyncTimes.get(moduleId).longValue()));
        long retryInterval = getRetryInterval(getRetryCount(moduleId));
        // Back-off: after 1 failure, a second attempt within 5 minutes of the last one is dropped
        // here.
        if (sinceLastSync <= retryInterval)
        {
            this.logBuilder.append("spilt time is").append(sinceLastSync).append(" and retry time is").append(retryInterval).append("; ");
            LogWriter.debug(TAG, this.logBuilder.toString());
            this.logBuilder = null;
            return;
        }
        this.logBuilder.append("syncConfigFromServer; ");
        long lastUpdateTime = getLastUpdateTime(moduleId);
        // A config is needed to compare version codes; getOrCreateConfig returns null only when
        // the module is unregistered, and then no request is made.
        ModuleConfig config = getInstance().getOrCreateConfig(moduleId);
        if (config == null)
        {
            this.logBuilder.append("module config id null! do not request!").append("; ");
            LogWriter.debug(TAG, this.logBuilder.toString());
            this.logBuilder = null;
            return;
        }
        long sinceLastUpdate = Math.abs(now - lastUpdateTime);
        long configInterval = getConfigInterval(moduleId);
        this.logBuilder.append("configInterval: " + configInterval + "; ");
        // The fetch is skipped only when both the version code matches and the last update is
        // within the interval; either a new version code or an expired config causes a fetch.
        if (TextUtils.equals(moduleInfo.getVersionCode(), config.getVersion()) && sinceLastUpdate <= configInterval)
        {
            this.logBuilder.append("versioncode is ").append(moduleInfo.getVersionCode()).append(" modulever is ").append(config.getVersion()).append(" configInterval is ").append(configInterval).append("s pTime is").append(sinceLastUpdate).append("; ");
            LogWriter.debug(TAG, this.logBuilder.toString());
            this.logBuilder = null;
            return;
        }
        // Reason codes: +100 for a version change, +200 for an expired config
        if (!TextUtils.equals(moduleInfo.getVersionCode(), config.getVersion())) {
            // A never-updated module called from initConfig with a changed version code ends with
            // 2 + 100 + 200 = 302.
            reason += 100;
        }
        if (sinceLastUpdate > configInterval) {
            reason += 200;
        }
        // The reason is reported before the request is sent, so it is recorded even if the fetch
        // fails.
        QualityManager.sInstance.onConfigReason(moduleId, reason);
        this.logBuilder.append("reason:" + reason + "; ");
        requestConfig(moduleInfo);
        LogWriter.info(TAG, this.logBuilder.toString());
        this.logBuilder = null;
    }
    
    /**
     * Holds the single instance; it is initialized the first time ConfigManager.getInstance reads
     * INSTANCE.
     */
    private static class Holder
    {
        public static final ConfigManager INSTANCE = new ConfigManager();
        
        public static ConfigManager getInstance()
        {
            return INSTANCE;
        }
    }
}
