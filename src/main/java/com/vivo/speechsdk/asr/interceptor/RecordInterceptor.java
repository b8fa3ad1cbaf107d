/*
 * Head of the chain for recorder input. On PREPARE it gets the Record service, initialises it if
 * needed and starts it with itself as listener, then pushes each recorded frame down as
 * EVENT_DATA. Recorder callbacks become chain messages: 103 on start, 104 then completion flag 2
 * on stop, and 106 on errors.
 */
package com.vivo.speechsdk.asr.interceptor;

import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

public final class RecordInterceptor extends BaseInterceptor implements RecordListener {

    public IRecord record;

    @Override
    public final void onProcess(int event, byte[] data) {
        switch (event) {
            case InterceptorEvents.EVENT_PREPARE:
                record = (IRecord) ModuleManager.getInstance()
                        .invokeService(
                                "Record",
                                params
                        );
                // With no recorder, or when init returns nonzero, an error (11000 or the init
                // code) and flag 2 are posted at once so the session can still finish; PREPARE is
                // still forwarded below.
                if (record == null) {
                    send(106, 11000);
                    send(107, 2);
                } else {
                    if (!record.isInit()) {
                        // 录音模块初始化
                        int ret = record.init();
                        if (ret != 0) {
                            send(106, ret);
                            send(107, 2);
                        } else {
                            record.start(this);
                        }
                    } else {
                        record.start(this);
                    }
                }
                break;
            case InterceptorEvents.EVENT_STOP:
            case InterceptorEvents.EVENT_CANCEL:
                if (record != null) {
                    record.stop();
                }
                break;
            case InterceptorEvents.EVENT_RELEASE:
                if (record != null) {
                    record.release();
                }
                break;
            default:
                // no-op
                break;

        }

        if (InterceptorEvents.EVENT_DATA != event) {
            dispatch(event, data);
        }
    }

    @Override
    public final void onRecord(byte[] data, int length) {
        // The whole array is forwarded; length is not applied.
        dispatch(InterceptorEvents.EVENT_DATA, data);
    }

    @Override
    public final void onRecordStart() {
        dispatchEmpty(103);
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        sendMessage(106, errorCode, 0, errorMsg);
    }

    @Override
    public final void onRecordStop() {
        // Apart from PREPARE failures, flag 2 is posted only here, so the recorder's stop callback
        // is what lets the session end normally.
        dispatchEmpty(104);
        send(107, 2);
    }
}
