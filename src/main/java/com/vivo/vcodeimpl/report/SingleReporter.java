/*
 * Turns one SingleEvent into the JSON body that BaseReporter posts. buildPayload sets common
 * fields for the module and builds a single PostEvent with network type, event ID, duration, main
 * SIM, type code, params JSON and start time. It then serializes the DTO to UTF-8. It differs from
 * the data reporter only by the duration field.
 */
package com.vivo.vcodeimpl.report;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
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

public class SingleReporter extends BaseReporter {

    /**
     * Event to upload, read later on the network thread, so it must be set before sendAsync.
     */
    public SingleEvent event;

    public SingleReporter(SingleEvent event) {
        this.event = event;
    }

    @Override
    public byte[] buildPayload() throws UnsupportedEncodingException {
        LogUtil.i("SingleReport", TextUtil.newBuilder("upload single ").append(this.event.getModuleId()).toString());
        PostEventDataDto dto = new PostEventDataDto();
        CommonParamsUtils.setCommonParams(dto, this.event.getModuleId(), CommonParamsUtils.getVersionInfo(this.event.getModuleId()));
        List<PostEventDataDto.PostEvent> list = new ArrayList();
        SingleEvent singleEvent = this.event;
        if (singleEvent == null) {
            return null;
        } else {
            Map<String, String> params = singleEvent.getParams();
            PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
            postEvent.setNo(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext())));
            postEvent.setEventId(this.event.getEventId());
            // Duration is copied as the event reports it, with no conversion.
            postEvent.setDuration(this.event.getDuration());
            postEvent.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.sInstance.getContext()));
            postEvent.setType(CommonParamsUtils.parseTypeCode(this.event.getEventId()));
            // The params map is flattened to a JSON string; its keys are the ones ParamUtil kept
            // and added.
            postEvent.setParams(JsonMapUtils.mapToJsonString(params));
            // Start time is written as a decimal string in the "to" field.
            postEvent.setTo(String.valueOf(this.event.getStartTime()));
            list.add(postEvent);
            dto.setEvents(list);
            String dataString = JsonUtil.toJsonString(dto);
            LogUtil.d("SingleReport", "upload single list: " + dataString);
            return !TextUtils.isEmpty(dataString) ? dataString.getBytes("UTF-8") : null;
        }
    }
}
