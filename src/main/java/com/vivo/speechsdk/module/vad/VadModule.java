/*
 * Lazily loaded module whose only component is a single VadServiceFactory. The factory creates the
 * detection services. release() clears the native detector state, and getModuleHost lets the
 * factory reach the module's context.
 */
package com.vivo.speechsdk.module.vad;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.core.module.AbstractModule;
import com.vivo.speechsdk.core.module.ModuleInfo;
import com.vivo.speechsdk.module.api.vad.IVadService;

/**
 * VAD 模块, 组件为创建 {@link IVadService} 的 {@link VadServiceFactory}.
 */
@ModuleInfo(
        lazy = true
)
public class VadModule extends AbstractModule {

    public static final String DEFAULT_VAD_MODE = "normal";

    /**
     * One factory per module, so every getComponent call returns the same instance.
     */
    public final BundleService<IVadService> serviceFactory = new VadServiceFactory(this);

    @Override
    public final String getName() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends SpeechComponent> T getComponent() {
        // Unchecked cast: the caller must request a type the factory is compatible with, or the
        // failure surfaces at the caller's assignment.
        return (T) serviceFactory;
    }

    @Override
    public final void release() {
        // VadCheck methods are static, so this call is not tied to any one service instance.
        VadCheck.clear();
    }

    public static SpeechContext getModuleHost(VadModule module) {
        return module.context;
    }
}
