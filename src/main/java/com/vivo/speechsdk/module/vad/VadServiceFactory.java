/*
 * Creates a new, independent VadServiceImpl on each create call. It reads the scene name and ASR
 * mode from the Bundle and takes the looper from the module context's handler; that looper later
 * carries the timeout messages.
 */
package com.vivo.speechsdk.module.vad;

import android.os.Bundle;

import com.vivo.speechsdk.core.BundleService;
import com.vivo.speechsdk.module.api.vad.IVadService;

/**
 * {@link VadServiceFactory} 将接管 Module 的<code>getComponent</code>动作,实现真正的 VadService 创建动作.
 *
 */
public final class VadServiceFactory implements BundleService<IVadService> {

    public final VadModule module;

    public VadServiceFactory(VadModule module) {
        this.module = module;
    }

    @Override
    public final IVadService create(Bundle parameter) {
        return buildService(parameter);
    }

    private IVadService buildService(Bundle parameter) {
        // key_vad_mode takes priority over key_business_name, and "normal" is used only when both
        // are absent.
        final String businessName = parameter.getString("key_vad_mode",
                parameter.getString("key_business_name", VadModule.DEFAULT_VAD_MODE));
        // A missing key_asr_mode gives 1, online mode, which means 512-byte frames.
        final int asrMode = parameter.getInt("key_asr_mode", 1);
        return new VadServiceImpl(asrMode, businessName, VadModule.getModuleHost(module).getHandler().getLooper());
    }
}
