/*
 * Reacts to a quality alert by sending its details as a single event under the module's alert
 * event id, then starting the module's fuse through FuseManager.
 */
package com.vivo.vcodeimpl.event.alert;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.event.quality.bean.ConfigFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.CryptFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.DiscardInfo;
import com.vivo.vcodeimpl.event.quality.bean.NetworkUsedInfo;
import com.vivo.vcodeimpl.event.quality.bean.ParamFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.QualityInfo;
import com.vivo.vcodeimpl.event.quality.bean.UpgradeFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.UploadFailureInfo;
import com.vivo.vcodeimpl.json.GsonSerializer;

/**
 * @Desc 上报质量告警事件并开启熔断
 */
public class AlertReporter implements AlertListener {

    @Override
    public void onAlert(QualityInfo qualityInfo, String moduleId) {
        // A null alert is neither reported nor fused.
        if (qualityInfo == null) {
            return;
        }

        // Reporting comes first, so the event is handed to the tracker before the fuse is set.
        reportAlert(qualityInfo, moduleId);
        FuseManager.getInstance().startFusing(moduleId);
    }

    private void reportAlert(QualityInfo qualityInfo, String moduleId) {
        // A new serializer is built on every alert with each concrete quality-info type
        // registered, and toMap turns the alert into the event's parameter map.
        GsonSerializer gson = new GsonSerializer<>(QualityInfo.class)
                .registerAdapter(CryptFailureInfo.class)
                .registerAdapter(UploadFailureInfo.class)
                .registerAdapter(DiscardInfo.class)
                .registerAdapter(NetworkUsedInfo.class)
                .registerAdapter(ConfigFailureInfo.class)
                .registerAdapter(UpgradeFailureInfo.class)
                .registerAdapter(ParamFailureInfo.class)
                .build();
        String eventId = CommonEventUtil.getAlertEventId(moduleId);
        // The event time is the moment the alert is reported.
        SingleEvent alertEvent = new SingleEvent(moduleId, eventId, System.currentTimeMillis(),
                0, gson.toMap(qualityInfo));
        TrackerImpl.sInstance.onSingleEvent(alertEvent);
    }

}
