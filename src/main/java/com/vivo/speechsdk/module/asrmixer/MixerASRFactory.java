/*
 * Builds a new MixerASRService for every create call, bound to the looper of the owning module
 * context's handler; no parser and no version are offered, both come back null.
 */
package com.vivo.speechsdk.module.asrmixer;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRFactory;
import com.vivo.speechsdk.module.api.asr.IASRService;

public final class MixerASRFactory implements IASRFactory {

	public final ASRMixerModule mixerModule;

	public MixerASRFactory(ASRMixerModule module) {
		mixerModule = module;
	}

	@Override
	public final IASRService create(Bundle params) {
		// The Bundle passed here is ignored; the service receives its settings later, through init
		// and start.
		return new MixerASRService(ASRMixerModule.getModuleHost(mixerModule).getHandler().getLooper());
	}

	@Override
	public final IParser<String> getParser() {
		return null;
	}

	@Override
	public final String getVersion() {
		return null;
	}

	private IASRService createService() {
		return new MixerASRService(ASRMixerModule.getModuleHost(mixerModule).getHandler().getLooper());
	}
}
