/*
 * Turns one TraceEvent into the JSON body that BaseReporter posts. buildPayload sets common fields
 * for the module and builds a single PostEvent. Besides the usual network type, main SIM, type
 * code, params and start time, it carries the event's pierce params as a second JSON string. The
 * DTO is then serialized to UTF-8.
 */
package com.vivo.vcodeimpl.report;

import android.text.TextUtils;

import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.common.JsonUtil;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import app.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TraceReporter extends BaseReporter {

    /**
     * Trace event to upload; it must be assigned before sendAsync, since buildPayload reads it on
     * the network thread.
     */
    public TraceEvent event;

    public TraceReporter(TraceEvent event) {
        this.event = event;
    }

    @Override
    public byte[] buildPayload() throws UnsupportedEncodingException {
        LogUtil.i("TraceReport", TextUtil.newBuilder("upload data ")
                .append(this.event.getModuleId())
                .toString());
        PostEventDataDto dto = new PostEventDataDto();
        CommonParamsUtils.setCommonParams(dto, this.event.getModuleId(),
                CommonParamsUtils.getVersionInfo(this.event.getModuleId()));
        List<PostEventDataDto.PostEvent> list = new ArrayList();
        TraceEvent traceEvent = this.event;
        if (traceEvent == null) {
            return null;
        } else {
            Map<String, String> params = traceEvent.getParams();
            PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
            postEvent.setEventId(this.event.getEventId());
            postEvent.setType(CommonParamsUtils.parseTypeCode(this.event.getEventId()));
            // Network type is converted to its decimal string; the outer String.valueOf leaves
            // that string unchanged.
            postEvent.setNo(String.valueOf(String.valueOf(NetworkUtils
                    .getNetWorkType(TrackerConfigImpl.sInstance.getContext()))));
            // The main SIM value is passed through String.valueOf before storing.
            postEvent.setMs(String.valueOf(DeviceUtil.getMainSim(TrackerConfigImpl.sInstance.getContext())));
            postEvent.setParams(JsonMapUtils.mapToJsonString(params));
            // Pierce params go into preParams as their own JSON string, separate from params.
            postEvent.setPreParams(JsonMapUtils.mapToJsonString(this.event.getPierceParams()));
            // Start time is written as a decimal string in the "to" field.
            postEvent.setTo(String.valueOf(this.event.getStartTime()));
            list.add(postEvent);
            dto.setEvents(list);
            String dataString = JsonUtil.toJsonString(dto);
            LogUtil.d("TraceReport", "upload single list: " + dataString);
            return !TextUtils.isEmpty(dataString) ? dataString.getBytes("UTF-8") : null;
        }
    }
}
