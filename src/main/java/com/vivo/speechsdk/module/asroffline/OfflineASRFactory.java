/*
 * Builds offline recognition services and supplies the JSON text parser for their results. Each
 * service is bound to the owning module's handler looper and Android context.
 */
package com.vivo.speechsdk.module.asroffline;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRFactory;
import com.vivo.speechsdk.module.api.asr.IASRService;

/**
 * 离线asr服务工厂
 */
public final class OfflineASRFactory implements IASRFactory {

    public final ASROfflineModule module;

    public OfflineASRFactory(ASROfflineModule module) {
        this.module = module;
    }

    @Override
    public final IParser<String> getParser() {
        return new JsonResultParser();
    }

    @Override
    public final String getVersion() {
        return null;
    }

    @Override
    public final IASRService create(Bundle params) {
        return createService();
    }

    private IASRService createService() {
        // Messages of the created service run on the module handler's thread.
        Looper looper = this.module.context.getHandler().getLooper();
        Context context = this.module.context.getContext();
        return new OfflineASRService(looper, context);
    }
}
