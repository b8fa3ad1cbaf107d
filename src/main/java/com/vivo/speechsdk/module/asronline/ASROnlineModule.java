/*
 * A lazily loaded module whose single component is the ASRFactoryImpl built in the constructor.
 * init stores the SpeechContext that the factory reads later when it builds services, so init must
 * come before the factory creates anything.
 */
package com.vivo.speechsdk.module.asronline;

import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.core.module.Module;
import com.vivo.speechsdk.core.module.ModuleInfo;
import com.vivo.speechsdk.module.api.asr.IASRFactory;

@ModuleInfo(lazy = true)
public class ASROnlineModule implements Module {

    public SpeechContext mContext;
    public final IASRFactory mFactory;

    public ASROnlineModule() {
        mFactory = new ASRFactoryImpl(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends SpeechComponent> T getComponent() {
        // The unchecked cast returns the factory for whatever T the caller names; a T other than a
        // type the factory implements fails with a ClassCastException at the call site.
        return (T) mFactory;
    }

    @Override
    public final int init(SpeechContext context) {
        mContext = context;
        return 0;
    }

    @Override
    public final void release() {
        // do nothing
    }

    @Override
    public final String getName() {
        return null;
    }
}
