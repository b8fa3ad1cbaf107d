/*
 * Holds the per-module event reporting configuration. A ModuleConfig keyed by module id carries an
 * enable flag, version, sync and expiry times, a Module of upload limits and URLs, and a
 * concurrent map from event id to EventConfig. Getters return list-valued EventConfig data as
 * fresh copies, taken under the single static LOCK that every EventConfig shares. EventConfig
 * keeps paramsName derived from params, so params should change only through setParams. Module
 * starts with URLs copied from ConfigManager's static fields, and many of its getters are
 * alternate names over the same few fields.
 */
package com.vivo.vcodeimpl.config;

import com.vivo.vcodeimpl.base.DefaultConfig;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Config元素的对象类. */
public class ModuleConfig {
    public static final String TAG = RuleUtil.genTag("ModuleConfig");
    /**
     * One lock object shared by every EventConfig of every ModuleConfig, so list reads and writes
     * on different events also wait on each other.
     */
    public static final Object LOCK = new Object();
    public String moduleId;
    public String version;
    /**
     * Keyed by event id; ConcurrentHashMap rejects null keys and values, so an event with a null
     * id cannot be stored and a lookup by null throws NullPointerException.
     */
    public Map<String, EventConfig> eventConfigs = new ConcurrentHashMap<>();
    /**
     * Defaults to false, so a new config counts as disabled until setEnabled(true) is called.
     */
    public boolean enabled = false;
    public Module module;
    /**
     * syncTime and expireTime stay 0 until their setters run; this class never compares them with
     * the clock.
     */
    public long syncTime = 0;
    public long expireTime = 0;

    public ModuleConfig(String moduleId) {
        this.moduleId = moduleId;
        // The Module is created here, so getModule returns non-null unless setModule(null)
        // replaces it; its URLs are taken from ConfigManager at this moment.
        module = new Module();
    }

    /**
     * 判断模块是否可用.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * 获取埋点事件配置集合.
     */
    public List<EventConfig> getEventConfigs() {
        // An empty map yields null rather than an empty list, so callers must check for null, as
        // getPermittedEventIds in ModuleConfigManager does.
        if (eventConfigs.size() == 0) {
            return null;
        }
        // A new list is built on each call, so callers may change it without touching the map; its
        // order follows the map's iteration, not insertion.
        List<EventConfig> eventConfigs = new ArrayList<EventConfig>(this.eventConfigs.size());
        for (String key : this.eventConfigs.keySet()) {
            if (key != null) {
                EventConfig eventConfig = this.eventConfigs.get(key);
                if (eventConfig != null) {
                    eventConfigs.add(eventConfig);
                }
            }
        }
        return eventConfigs;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getVersion() {
        return version;
    }

    public Module getModule() {
        return module;
    }

    /**
     * Returns null for an unknown id; a null eventId throws NullPointerException from
     * ConcurrentHashMap.
     */
    public EventConfig getEventConfig(String eventId) {
        return eventConfigs.get(eventId);
    }

    @Override
    public String toString() {
        // An unset version prints as null, e.g. [moduleId :m1, moduleVer = null events size = 0].
        return new StringBuilder("[moduleId :")
                .append(getModuleId())
                .append(", moduleVer = ")
                .append(getVersion())
                .append(" events size = ")
                .append(eventConfigs.size())
                .append("]")
                .toString();
    }

    /**
     * 内部设置 设置埋点事件配置集合.
     */
    public void setEventConfigs(List<EventConfig> eventConfigs) {
        // Null or empty input clears all events; otherwise entries are merged in, so ids absent
        // from the list keep their old configs.
        if (eventConfigs == null || eventConfigs.size() == 0) {
            this.eventConfigs.clear();
            return;
        }

        for (EventConfig eventConfig : eventConfigs) {
            if (eventConfig == null) {
                continue;
            }
            // A later entry with the same id replaces an earlier one; a null event id throws
            // NullPointerException here, after the earlier entries were already put.
            this.eventConfigs.put(eventConfig.getEventId(), eventConfig);
        }
    }

    /**
     * 内部设置 设置是否可用.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public static class EventConfig implements Serializable {
        /** 事件id. */
        public String eventId = "";
        /** 判断通过后的上报行为. */
        public String postType = "1";
        /** 埋点事件类型，1：trace，2：单条上报事件. */
        public String type; // maybe null
        /** 如果eventId在webview中则使用该字段，0 表示本地， 1表示线上主页，2表示跳转的webview（非首页） */
        public String jump = "0";
        /** 1:表示上层embed埋点事件，必须是延时上报，不用检查网络等规则， 0： 表示非上层非底层，底层不需处理 */
        public String ground = "0";
        /** 埋点事件敏感等级. */
        public String security = "-1";
        /** 同步开关，1：打开同步，0：关闭同步. */
        public String synSwitch = "0"; // 默认不打开同步，逻辑同关闭
        /** 上报开关，1：打开上报，0：关闭上报. */
        public String postSwitch = "0";
        /** 网络类型，默认为1. 0: 关闭网络字段, 1: 网络类型记录字段 */
        public String netType = String.valueOf(1);
        /** 脱敏字段名称 */
        public String desensitize = "";
        /** 事件上报延时. */
        public int randomDelay = 0;
        /** 来自config.xml的标识，对于config.xml中的flag， 为true时此处也为true */
        public boolean checkFlag = true;
        /** 参数集合. */
        public List<Param> params;
        /**
         * Kept in step with params only by setParams, which rebuilds it in the same order.
         */
        public List<String> paramsName;
        /** 判断通过所需的移动网络可接受的最低信号强度. */
        public List<String> mobileStatusList;

        /**
         * Only eventId is set here; every other field keeps its declared default until a setter
         * runs.
         */
        public EventConfig(String eventId) {
            this.eventId = eventId;
        }

        public boolean isCheckFlag() {
            return checkFlag;
        }

        public List<String> getMobileStatusList() {
            synchronized (LOCK) {
                // Returns a copy so the caller cannot change the stored list; a null list stays
                // null.
                return mobileStatusList == null ? null : new ArrayList<String>(mobileStatusList);
            }
        }

        public List<Param> getParams() {
            synchronized (LOCK) {
                // Each Param is copied into a new object, so edits to the returned items do not
                // reach the stored ones; null params gives null, while an empty params list gives
                // an empty list.
                List<Param> p = new ArrayList<>();
                if (params != null) {
                    for (Param param : params) {
                        Param tempParam = new Param();
                        tempParam.setDataSource(param.ds);
                        tempParam.setName(param.name);
                        p.add(tempParam);
                    }
                    return p;
                }
                return null;
            }
        }

        public List<String> getParamsName() {
            synchronized (LOCK) {
                return paramsName == null ? null : new ArrayList<String>(paramsName);
            }
        }

        public String getEventId() {
            return eventId;
        }

        public String getPostType() {
            return postType;
        }

        /**
         * 如果eventId在webview中则使用该字段，0 表示本地， 1表示线上主页，2表示跳转的webview（非首页）
         */
        public String getJump() {
            return jump;
        }

        /**
         * 1:表示上层embed埋点事件，必须是延时上报，不用检查网络等规则， 0：
         * 表示非上层非底层，底层不需处理
         */
        public String getGround() {
            return ground;
        }

        public String getSecurity() {
            return security;
        }

        public String getSynSwitch() {
            return synSwitch;
        }

        public String getPostSwitch() {
            return postSwitch;
        }

        public String getNetType() {
            return netType;
        }

        public String getDesensitize() {
            return desensitize;
        }

        public String getType() {
            return type;
        }

        public boolean isPostTypeOne() {
            // Only the exact string 1 matches; null or 01 gives false.
            return "1".equals(getPostType());
        }

        public boolean isSynSwitchOn() {
            // Anything but the exact string 0 counts as on, including null or 2.
            return !"0".equals(synSwitch);
        }

        public boolean isPostSwitchOn() {
            // Same rule as isSynSwitchOn: only the exact string 0 turns reporting off.
            return !"0".equals(postSwitch);
        }

        public int getRandomDelay() {
            return randomDelay;
        }

        /**
         * 获取网络类型，如果异常，默认为连接所有类型网络.
         *
         * @return 0表示不连接网络，记录本地，1表示连接所有网络类型
         */
        public int getNetTypeValue() {
            // Example: 0 or 00 gives 0, 1 or 5 gives 1, and null or abc fails to parse and gives
            // 1, so only a numeric zero turns the network off.
            try {
                int netType = Integer.valueOf(getNetType());
                return netType == 0 ? netType : 1;
            } catch (Exception e) {
                return 1;
            }
        }

        /** 内部设置 设置是否可以上报flag. */
        public void setCheckFlag(boolean checkFlag) {
            this.checkFlag = checkFlag;
        }

        /** 内部设置 设置同步开关. */
        public void setSynSwitch(String synSwitch) {
            this.synSwitch = synSwitch;
        }

        /** 内部设置 设置上报开关. */
        public void setPostSwitch(String postSwitch) {
            this.postSwitch = postSwitch;
        }

        /** 内部设置 设置网络类型 */
        public void setNetType(String netType) {
            this.netType = netType;
        }

        public void setDesensitize(String desensitize) {
            this.desensitize = desensitize;
        }

        /** 内部设置 设置事件类型. */
        public void setType(String type) {
            this.type = type;
        }

        /** 内部设置 设置移动网络状态列表. */
        public void setMobileStatusList(List<String> mobileStatusList) {
            synchronized (LOCK) {
                // The caller's list itself is stored; only reads through getMobileStatusList
                // return copies.
                this.mobileStatusList = mobileStatusList;
            }
        }

        public void setParams(List<Param> params) {
            synchronized (LOCK) {
                // params and paramsName change together under LOCK, so a locked reader sees both
                // from the same call; each element must be non-null because its name is read.
                this.params = params;

                if (this.params != null) {
                    // Example: params with names a and b gives paramsName [a, b]; null params sets
                    // paramsName to null.
                    paramsName = new ArrayList<>();
                    for (int i = 0; i < params.size(); ++i) {
                        paramsName.add(params.get(i).name);
                    }
                } else {
                    paramsName = null;
                }
            }
        }

        /** 内部设置 设置事件敏感等级. */
        public void setSecurity(String security) {
            this.security = security;
        }

        /** 内部设置 设置上报类型. */
        public void setPostType(String postType) {
            this.postType = postType;
        }

        /** 内部设置 设置延时上报时长. */
        public void setRandomDelay(int randomDelay) {
            this.randomDelay = randomDelay;
        }

        public void setGround(String ground) {
            this.ground = ground;
        }

        public void setJump(String jump) {
            this.jump = jump;
        }
    }

    /**
     * Name plus data source pair; dataSourceOf and nameOf read the same fields as the instance
     * getters, taking the Param as an argument.
     */
    public static class Param implements Serializable {
        public String name;
        public String ds;

        public String getName() {
            return name;
        }

        public String getDataSource() {
            return ds;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDataSource(String dataSource) {
            this.ds = dataSource;
        }

        public static String dataSourceOf(Param p) {
            return p.ds;
        }

        public static String nameOf(Param p) {
            return p.name;
        }
    }

    /** 三方模块配置 */
    public static class Module implements Serializable {
        public int mReportDelayTime = 3;

        public String mSingleImdUrl;

        public String mSingleDelayUrl;

        public String mTraceImdUrl;

        public String mTraceDelayUrl;

        public int mTriggerUpSize = 100;

        public int mMaxSize = 3000;

        public long mWifiMax = 400;

        public long mMobileMax = 20;

        /**
         * Starts from DefaultConfig.SYNC_CONFIG_INTERVAL and is also read through
         * getConfigInterval.
         */
        public int mSyncConfigInterval = DefaultConfig.SYNC_CONFIG_INTERVAL;

        public int mFrq = 60;

        public int mFileRetry = 5;

        public long mFileWifiMax = 100;

        public long mFileMobileMax = 5;

        public String mUploadImei = "1";

        public String mPkgName; // 第三方模块包名

        /**
         * Stored and returned by reference; getArgs and getCommonParamKeys hand back the same list
         * object.
         */
        public ArrayList<String> mArgs; // 第三方模块关注的参数

        public String mSign;

        public Module() {
            // Copies the current values of the ConfigManager URL fields. Later changes to those
            // fields do not reach this instance unless applyDefaultUrls runs again.
            applyDefaultUrls();
        }

        public void setSingleDelayUrl(String singleDelayUrl) {
            mSingleDelayUrl = singleDelayUrl;
        }

        /**
         * Does nothing unless SystemUtil.isOversea() is true; when it is, all four URLs, including
         * any set through setters, are overwritten with the current ConfigManager values.
         */
        public void resetOverseaDefaults() {
            if (SystemUtil.isOversea()) {
                applyDefaultUrls();
            }
        }

        public String getSingleDelayUrl() {
            return mSingleDelayUrl;
        }

        public String getSingleImdUrl() {
            return mSingleImdUrl;
        }

        public String getTraceDelayUrl() {
            return mTraceDelayUrl;
        }

        public String getTraceImdUrl() {
            return mTraceImdUrl;
        }

        public int getReportDelayTime() {
            return mReportDelayTime;
        }

        public int getTriggerUpSize() {
            return mTriggerUpSize;
        }

        public int getMaxSize() {
            return mMaxSize;
        }

        public long getWifiMax() {
            return mWifiMax;
        }

        public int getFrq() {
            return mFrq;
        }

        public int getFileRetry() {
            return mFileRetry;
        }

        public long getFileWifiMax() {
            return mFileWifiMax;
        }

        public long getFileMobileMax() {
            return mFileMobileMax;
        }

        public long getMobileMax() {
            return mMobileMax;
        }

        public String getUploadImei() {
            return mUploadImei;
        }

        public int getSyncConfigInterval() {
            return mSyncConfigInterval;
        }

        public String getPkgName() {
            return mPkgName;
        }

        public String getSign() {
            return mSign;
        }

        public ArrayList<String> getArgs() {
            return mArgs;
        }

        // The names the stores, reporters and schedulers read these fields under.
        public int getMaxCount() { return mMaxSize; }
        /**
         * getMaxSize, getMaxCount, getTotalData, getSingleMaxCount and getMaxStoreCount all read
         * mMaxSize, so one setMaxSize call changes all five.
         */
        public int getTotalData() { return mMaxSize; }
        public int getSingleMaxCount() { return mMaxSize; }
        public int getMaxStoreCount() { return mMaxSize; }
        /**
         * These seven getters and getTriggerUpSize all read mTriggerUpSize, so one
         * setTriggerUpSize call changes every one of them.
         */
        public int getUploadCount() { return mTriggerUpSize; }
        public int getUploadThreshold() { return mTriggerUpSize; }
        public int getUploadBatch() { return mTriggerUpSize; }
        public int getTriggerSize() { return mTriggerUpSize; }
        public int getSingleUploadCount() { return mTriggerUpSize; }
        public int getBatchCount() { return mTriggerUpSize; }
        public int getTriggerCount() { return mTriggerUpSize; }
        /**
         * getReportUrl returns mSingleDelayUrl, getUploadUrl mSingleImdUrl, getDelayUrl
         * mTraceDelayUrl and getImmediateUrl mTraceImdUrl, so the setters for those fields also
         * change the matching alias.
         */
        public String getReportUrl() { return mSingleDelayUrl; }
        public String getUploadUrl() { return mSingleImdUrl; }
        public String getDelayUrl() { return mTraceDelayUrl; }
        public String getImmediateUrl() { return mTraceImdUrl; }
        /**
         * getUploadRetryTime, getReportDelay, getModuleName, getConfigInterval and getApiCallLimit
         * read mFileRetry, mReportDelayTime, mPkgName, mSyncConfigInterval and mFrq respectively.
         */
        public int getUploadRetryTime() { return mFileRetry; }
        public int getReportDelay() { return mReportDelayTime; }
        public String getModuleName() { return mPkgName; }
        public int getConfigInterval() { return mSyncConfigInterval; }
        public int getApiCallLimit() { return mFrq; }
        public ArrayList<String> getCommonParamKeys() { return mArgs; }
        /**
         * Writes the same mArgs field as setArgs, so whichever is called last wins.
         */
        public void setCommonParamKeys(ArrayList<String> keys) { mArgs = keys; }

        public void setReportDelayTime(int reportDelayTime) {
            mReportDelayTime = reportDelayTime;
        }

        public void setTraceDelayUrl(String traceDelayUrl) {
            mTraceDelayUrl = traceDelayUrl;
        }

        public void setTraceImdUrl(String imdUrl) {
            mTraceImdUrl = imdUrl;
        }

        public void setMaxSize(int maxSize) {
            mMaxSize = maxSize;
        }

        public void setWifiMax(long wifiMax) {
            mWifiMax = wifiMax;
        }

        public void setFrq(int frq) {
            mFrq = frq;
        }

        public void setUploadImei(String uploadImei) {
            mUploadImei = uploadImei;
        }

        public void setPkgName(String pkgName) {
            mPkgName = pkgName;
        }

        public void setTriggerUpSize(int triggerUpSize) {
            mTriggerUpSize = triggerUpSize;
        }

        public void setFileMobileMax(long fileMobileMax) {
            mFileMobileMax = fileMobileMax;
        }

        public void setMobileMax(long mobileMax) {
            mMobileMax = mobileMax;
        }

        public void setFileWifiMax(long fileWifiMax) {
            mFileWifiMax = fileWifiMax;
        }

        public void setFileRetry(int fileRetry) {
            this.mFileRetry = fileRetry;
        }

        public void setSyncConfigInterval(int syncConfigInterval) {
            this.mSyncConfigInterval = syncConfigInterval;
        }

        public void setSign(String sign) {
            mSign = sign;
        }

        public void setArgs(ArrayList<String> args) {
            mArgs = args;
        }

        public void applyDefaultUrls() {
            // All four URL fields are overwritten together from ConfigManager's values at call
            // time, discarding URLs set earlier through setters; this runs from the constructor
            // and from resetOverseaDefaults.
            mTraceDelayUrl = ConfigManager.reportPdUrl;
            mTraceImdUrl = ConfigManager.reportPrUrl;
            mSingleDelayUrl = ConfigManager.reportOdUrl;
            mSingleImdUrl = ConfigManager.reportOrUrl;
        }

        public void setSingleImdUrl(String singleImdUrl) {
            this.mSingleImdUrl = singleImdUrl;
        }
    }
}
