/*
 * Module whose only component is a MixerASRFactory, which reaches the module's inherited context
 * through a static accessor to obtain a handler looper.
 */
package com.vivo.speechsdk.module.asrmixer;

import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.module.AbstractModule;
import com.vivo.speechsdk.core.module.ModuleInfo;
import com.vivo.speechsdk.module.api.asr.IASRFactory;

@ModuleInfo(lazy = true)
public class ASRMixerModule extends AbstractModule {
	public final IASRFactory factory = new MixerASRFactory(this);

	public static SpeechContext getModuleHost(ASRMixerModule module) {
		return module.context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final <T extends SpeechComponent> T getComponent() {
		// The cast is unchecked, so a caller expecting a type other than IASRFactory fails at its
		// own assignment.
		return (T) factory;
	}
}
