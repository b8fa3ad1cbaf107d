/*
 * Registers the volume module: the constructor builds one VolumeCalculaterFactory bound to this
 * module, and getComponent returns that same factory on every call, cast to the SpeechComponent
 * type the caller asks for.
 */
package com.vivo.speechsdk.module.volume;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.module.AbstractModule;
import com.vivo.speechsdk.core.module.ModuleInfo;
import com.vivo.speechsdk.module.api.volume.IVolumeCalculater;

@ModuleInfo
public class VolumeModule extends AbstractModule {
    public final BundleService<IVolumeCalculater> calculaterFactory;

    public VolumeModule() {
        this.calculaterFactory = new VolumeCalculaterFactory(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends SpeechComponent> T getComponent() {
        return (T) this.calculaterFactory;
    }
}
