/*
 * Hands out the module's online recognition pieces: each create call builds a new ASRService from
 * the owning module's shared extras and handler looper, and getParser returns a fresh
 * JsonResultParser.
 */
package com.vivo.speechsdk.module.asronline;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRFactory;
import com.vivo.speechsdk.module.api.asr.IASRService;

public final class ASRFactoryImpl implements IASRFactory {

    /**
     * create reads mContext from this module, so the module's init must have run before any
     * service is created.
     */
    public final ASROnlineModule module;

    public ASRFactoryImpl(ASROnlineModule module) {
        this.module = module;
    }

    private IASRService buildService() {
        return new ASRService(module.mContext.getExtras(), module.mContext.getHandler().getLooper());
    }

    @Override
    public final IParser<String> getParser() {
        return new JsonResultParser();
    }

    @Override
    public final IASRService create(Bundle bundle) {
        return new ASRService(module.mContext.getExtras(), module.mContext.getHandler().getLooper());
    }

    @Override
    public final String getVersion() {
        return null;
    }
}
