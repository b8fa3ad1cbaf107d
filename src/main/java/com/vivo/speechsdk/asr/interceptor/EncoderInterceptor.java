/*
 * Encodes each audio frame with the given IEncoder, forwards the encoded bytes down the chain, and
 * reports them to the session manager as event 3/3 when one exists. Control events pass through
 * unchanged after the interceptor acts on them.
 */
package com.vivo.speechsdk.asr.interceptor;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.coder.IEncoder;
import com.vivo.speechsdk.module.api.session.ISessionFactory;
import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.core.module.ModuleManager;

public final class EncoderInterceptor extends BaseInterceptor {

    public static final String TAG = "EncoderInterceptor";

    public IEncoder encoder;

    public ISessionManager sessionManager;


    public EncoderInterceptor(IEncoder encoder) {
        this.encoder = encoder;
        ISessionFactory sessionFactory = (ISessionFactory) ModuleManager
                .getInstance()
                .getComponent("Session");
        if (sessionFactory != null) {
            sessionManager = sessionFactory.getASRSessionManager();
        }
    }

    @Override
    public final void onProcess(int event, byte[] data) {
        switch (event) {
            case InterceptorEvents.EVENT_CANCEL:
            case InterceptorEvents.EVENT_STOP:
                // STOP and CANCEL post completion flag 16 before the event is forwarded, which is
                // how the recognizer counts the encoder as done.
                send(107, 16);
                break;
            case InterceptorEvents.EVENT_DATA:
                byte[] encoded = encoder.encode(data, data.length);
                // A null result drops the frame: nothing is forwarded or reported for it.
                if (encoded != null) {
                    dispatch(InterceptorEvents.EVENT_DATA, encoded);
                    if (sessionManager != null) {
                        sessionManager.event(3, 3, 0, encoded);
                    }
                } else {
                    Logger.w(TAG, "encoder audio result is null ");
                }
                break;
            case InterceptorEvents.EVENT_RELEASE: {
                encoder.release();
                break;
            }
            default:
                // no-op
                break;
        }

        if (InterceptorEvents.EVENT_DATA != event) {
            // Raw input frames go no further; only encoded ones leave, through the dispatch above.
            dispatch(event, data);
        }
    }
}
