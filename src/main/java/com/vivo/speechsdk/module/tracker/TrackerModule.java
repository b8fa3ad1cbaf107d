/*
 * Declares the tracker module with lazy set to false and exposes one TrackerProvider, created with
 * the module, as its component. getComponent casts it to whatever SpeechComponent type the caller
 * asks for.
 */
package com.vivo.speechsdk.module.tracker;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.module.AbstractModule;
import com.vivo.speechsdk.core.module.ModuleInfo;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

@ModuleInfo(lazy = false)
public class TrackerModule extends AbstractModule {
    public final BundleService<IDataTracker> service = new TrackerProvider(this);

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends SpeechComponent> T getComponent() {
        return (T) service;
    }
}
