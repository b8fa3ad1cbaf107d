/*
 * Turns one DataEvent into the JSON body that BaseReporter posts. buildPayload fills the common
 * fields for the event's module from CommonParamsUtils. It wraps the event as a single PostEvent
 * carrying network type, main SIM, type code, params JSON and start time, then serializes the
 * whole DTO to UTF-8 bytes.
 */
package com.vivo.vcodeimpl.report;

import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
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

public class DataReporter extends BaseReporter {

    /**
     * Event to upload. It is read only when buildPayload runs on the network thread, so it must be
     * set before sendAsync.
     */
    public DataEvent event;

    public DataReporter(DataEvent dataEvent) {
        event = dataEvent;
    }

    @Override
    public byte[] buildPayload() throws UnsupportedEncodingException {
        LogUtil.i("DataReport", TextUtil.newBuilder("upload data ").append(event.getModuleId()).toString());

        PostEventDataDto dto = new PostEventDataDto();
        CommonParamsUtils.setCommonParams(dto, event.getModuleId(), CommonParamsUtils.getVersionInfo(event.getModuleId()));
        List<PostEventDataDto.PostEvent> list = new ArrayList();
        DataEvent dataEvent = event;
        if (dataEvent == null) {
            return null;
        } else {
            Map<String, String> params = dataEvent.getParams();
            PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
            // The numeric network type is stored as its decimal string.
            postEvent.setNo(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext())));
            postEvent.setEventId(this.event.getEventId());
            postEvent.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.sInstance.getContext()));
            postEvent.setType(CommonParamsUtils.parseTypeCode(this.event.getEventId()));
            // The params map is stored as one JSON string inside the event, not as nested fields.
            postEvent.setParams(JsonMapUtils.mapToJsonString(params));
            // The event's start time goes into the "to" field as a decimal string, e.g. 1700
            // becomes "1700".
            postEvent.setTo(String.valueOf(this.event.getStartTime()));
            list.add(postEvent);
            dto.setEvents(list);
            String dataString = JsonUtil.toJsonString(dto);
            LogUtil.d("DataReport", "upload data list: " + dataString);
            return !TextUtils.isEmpty(dataString) ? dataString.getBytes("UTF-8") : null;
        }
    }
}
