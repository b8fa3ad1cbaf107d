/*
 * Declares the offline recognition module as lazy and hands out a single OfflineASRFactory, bound
 * to this module, as its component.
 */
package com.vivo.speechsdk.module.asroffline;

import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.module.AbstractModule;
import com.vivo.speechsdk.core.module.ModuleInfo;
import com.vivo.speechsdk.module.api.asr.IASRFactory;

/**
 * 离线asr模块
 *
 */
@ModuleInfo(lazy = true)
public class ASROfflineModule extends AbstractModule {

    public final IASRFactory factory = new OfflineASRFactory(this);

    @Override
    public final <T extends SpeechComponent> T getComponent() {
        // Unchecked cast: a caller expecting a type other than the factory gets a
        // ClassCastException at its assignment.
        return (T) factory;
    }
}
