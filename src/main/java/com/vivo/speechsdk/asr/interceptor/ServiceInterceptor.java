/*
 * Last link of the chain: it feeds each frame to the ASR service and maps STOP, CANCEL and RELEASE
 * onto the service's stop, cancel and destory.
 */
package com.vivo.speechsdk.asr.interceptor;

import com.vivo.speechsdk.module.api.asr.IASRService;

public final class ServiceInterceptor extends BaseInterceptor {

    public static final String TAG = "ASRInterceptor";

    public IASRService service;

    public ServiceInterceptor(IASRService service) {
        this.service = service;
    }

    @Override
    public final void onProcess(int event, byte[] data) {
        switch (event) {
            case InterceptorEvents.EVENT_CANCEL:
                service.cancel();
                break;
            case InterceptorEvents.EVENT_DATA:
                service.feedAudioData(data, data.length);
                break;
            case InterceptorEvents.EVENT_STOP:
                service.stop();
                break;
            case InterceptorEvents.EVENT_RELEASE:
                service.destory();
                break;
            default:
                // no-op
                break;
        }
    }
}
