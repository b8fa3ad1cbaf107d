/*
 * Module whose only component is an OpusEncoderFactory; getComponent returns it unchecked-cast to
 * whatever component type the caller expects.
 */
package com.vivo.speechsdk.module.opus;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.module.AbstractModule;
import com.vivo.speechsdk.module.api.coder.IEncoder;

public class OpusModule extends AbstractModule {

    public final BundleService<IEncoder> encoderFactory = new OpusEncoderFactory(this);

    @Override
    public final <T extends SpeechComponent> T getComponent() {
        return (T) encoderFactory ;
    }

}
