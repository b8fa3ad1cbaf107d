package com.vivo.vcodeimpl.event.quality;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.interf.net.INetworkTraffic;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.date.AnotherDayListener;
import com.vivo.vcodeimpl.date.AnotherDayManager;
import com.vivo.vcodeimpl.event.alert.AlertListener;
import com.vivo.vcodeimpl.event.alert.AlertReporter;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import com.vivo.vcodeimpl.event.quality.bean.ConfigFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.CryptFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.DiscardDetailInfo;
import com.vivo.vcodeimpl.event.quality.bean.DiscardInfo;
import com.vivo.vcodeimpl.event.quality.bean.NetworkUsedInfo;
import com.vivo.vcodeimpl.event.quality.bean.ParamFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.QualityInfo;
import com.vivo.vcodeimpl.event.quality.bean.UpgradeFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.UploadFailureInfo;
import com.vivo.vcodeimpl.json.GsonSerializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts each module's quality figures for the day (events triggered, discarded, uploaded, upload
 * and config failures, traffic), raises an alert and fuses the module when its traffic passes the
 * limits of its config, and reports the day's figures as quality events ("mid|00004") and
 * per-event discards ("mid|00041") when the date changes.
 */
public final class QualityManager implements INetworkTraffic, AnotherDayListener {

    public static final String TAG = RuleUtil.genTag(QualityManager.class);
    public static final long MB = 1024L * 1024L;
    /** Traffic methods (NetworkUsedInfo): 4 is file upload. */
    public static final int TRAFFIC_FILE = 4;
    public static final int TRAFFIC_OTHERS = 3;

    public static final QualityManager sInstance = new QualityManager();

    public final Map<String, QualityInfo> mInfos = new HashMap<>();
    public final Map<String, DiscardDetailInfo> mDetails = new HashMap<>();
    public AlertListener mAlertListener = new AlertReporter();

    public void init() {
        AnotherDayManager.getInstance().registerListener(this);
    }

    private QualityInfo info(String moduleId) {
        QualityInfo info = mInfos.get(moduleId);
        if (info == null) {
            info = new QualityInfo();
            info.setModuleId(moduleId);
            info.setAppModuleId(ModuleIdManager.getSelfModuleId());
            mInfos.put(moduleId, info);
        }
        return info;
    }

    private DiscardDetailInfo detail(String moduleId) {
        DiscardDetailInfo detail = mDetails.get(moduleId);
        if (detail == null) {
            detail = new DiscardDetailInfo();
            mDetails.put(moduleId, detail);
        }
        return detail;
    }

    public synchronized void onDiscard(String moduleId, int method) {
        onDiscard(moduleId, method, 1L);
    }

    public synchronized void onDiscard(String moduleId, int method, long count) {
        if (moduleId != null) {
            info(moduleId).getDiscardInfo().onIncrease(method, count);
        }
    }

    public synchronized void onDiscard(String moduleId, int method, String eventId) {
        onDiscard(moduleId, method, new String[]{eventId});
    }

    public synchronized void onDiscard(String moduleId, int method, String[] events) {
        if (moduleId == null || events == null) {
            return;
        }
        info(moduleId).getDiscardInfo().onIncrease(method, events.length);
        if (!detail(moduleId).sizeOver()) {
            detail(moduleId).onIncrease(method, events);
        }
    }

    public synchronized void onEventTrigger(String moduleId, String eventId) {
        if (moduleId != null) {
            info(moduleId).onEventTriggerIncrease();
            if (!detail(moduleId).sizeOver()) {
                detail(moduleId).onIncrease(101, new String[]{eventId});
            }
        }
    }

    public synchronized void onUploadSuccess(String moduleId, int count, String[] events) {
        if (moduleId != null) {
            QualityInfo info = info(moduleId);
            info.setUploadSuccessSum(info.getUploadSuccessSum() + count);
            if (!detail(moduleId).sizeOver()) {
                detail(moduleId).onIncrease(102, events);
            }
        }
    }

    public synchronized void onUploadFailed(String moduleId, int method) {
        onUploadFailed(moduleId, method, 1L);
    }

    public synchronized void onUploadFailed(String moduleId, int method, long count) {
        if (moduleId != null) {
            info(moduleId).getUploadFailureInfo().onIncrease(method, count);
        }
    }

    public synchronized void onConfigFinish(String moduleId, int method) {
        if (moduleId != null) {
            info(moduleId).getConfigFailureInfo().onIncrease(method, 1L);
        }
    }

    public synchronized void onConfigReason(String moduleId, int reason) {
        if (moduleId != null) {
            info(moduleId).getConfigFailureInfo().recordReason(String.valueOf(reason));
        }
    }

    public synchronized void onCryptFailed(String moduleId, int method) {
        if (moduleId != null) {
            info(moduleId).getCryptFailureInfo().onIncrease(method, 1L);
        }
    }

    public synchronized void onParamFailed(String moduleId, int method, long count) {
        if (moduleId != null) {
            info(moduleId).getParamFailureInfo().onIncrease(method, count);
        }
    }

    public synchronized void onThreadCount(String moduleId) {
        if (moduleId != null) {
            info(moduleId).onThreadCountIncrease();
        }
    }

    /** Traffic the app reports for itself (NetworkTrafficStat) counts for its own module. */
    @Override
    public void onTrafficUsed(long usedBytes, int simId, boolean isMobileNetwork) {
        onTrafficUsed(ModuleIdManager.getSelfModuleId(), usedBytes, TRAFFIC_OTHERS, !isMobileNetwork);
    }

    /**
     * Adds the bytes to the day's wifi or mobile figures. Past the module's daily limit
     * (mobileMax / wifiMax MB) the module is alerted and fused; past the file limits only file
     * uploads are fused.
     */
    public void onTrafficUsed(String moduleId, long bytes, int method, boolean isWifi) {
        if (moduleId == null) {
            return;
        }
        QualityInfo alert = null;
        boolean fileFuse = false;
        synchronized (this) {
            QualityInfo info = info(moduleId);
            NetworkUsedInfo used = isWifi ? info.getWifiUsed() : info.getDataUsed();
            used.onIncrease(method, bytes);
            ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
            ModuleConfig.Module module = config == null ? null : config.getModule();
            if (module != null) {
                long max = (isWifi ? module.getWifiMax() : module.getMobileMax()) * MB;
                long fileMax = (isWifi ? module.getFileWifiMax() : module.getFileMobileMax()) * MB;
                info.setWifiThreshold(module.getWifiMax());
                info.setDataThreshold(module.getMobileMax());
                info.setFileWifiThreshold(module.getFileWifiMax());
                info.setFileDataThreshold(module.getFileMobileMax());
                if (used.getTotal() > max && !FuseManager.getInstance().isFusing(moduleId)) {
                    info.setAlertReason(isWifi ? 1 : 0);
                    alert = info.deepCopy();
                } else if (used.getFile() > fileMax) {
                    fileFuse = true;
                }
            }
        }
        if (alert != null && mAlertListener != null) {
            LogUtil.i(TAG, "traffic over limit, alert " + moduleId);
            mAlertListener.onAlert(alert, moduleId);
        } else if (fileFuse) {
            FuseManager.getInstance().startFileFusing(moduleId);
        }
    }

    /** Reports and clears the day's figures of every module. */
    @Override
    public void onAnotherDay(String date) {
        Map<String, QualityInfo> infos;
        Map<String, DiscardDetailInfo> details;
        synchronized (this) {
            infos = new HashMap<>(mInfos);
            details = new HashMap<>(mDetails);
            mInfos.clear();
            mDetails.clear();
        }
        GsonSerializer<QualityInfo> serializer = new GsonSerializer<>(QualityInfo.class)
                .registerAdapter(CryptFailureInfo.class)
                .registerAdapter(UploadFailureInfo.class)
                .registerAdapter(DiscardInfo.class)
                .registerAdapter(NetworkUsedInfo.class)
                .registerAdapter(ConfigFailureInfo.class)
                .registerAdapter(UpgradeFailureInfo.class)
                .registerAdapter(ParamFailureInfo.class)
                .build();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, QualityInfo> entry : infos.entrySet()) {
            String moduleId = entry.getKey();
            report(new SingleEvent(moduleId, CommonEventUtil.getQualityEventId(moduleId), now, 0,
                    serializer.toMap(entry.getValue())));
        }
        Gson gson = new Gson();
        for (Map.Entry<String, DiscardDetailInfo> entry : details.entrySet()) {
            Map<String, String> params = new HashMap<>();
            JsonObject tree = gson.toJsonTree(entry.getValue()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : tree.entrySet()) {
                params.put(field.getKey(), field.getValue().isJsonPrimitive()
                        ? field.getValue().getAsString() : field.getValue().toString());
            }
            String moduleId = entry.getKey();
            report(new SingleEvent(moduleId, CommonEventUtil.getDiscardEventId(moduleId), now, 0, params));
        }
    }

    private void report(SingleEvent event) {
        if (TrackerImpl.sInstance != null) {
            TrackerImpl.sInstance.onSingleEvent(event);
        }
    }
}
