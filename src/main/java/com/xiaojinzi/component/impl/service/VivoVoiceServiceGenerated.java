package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/**
 * The voice module's service glue: registers VoiceOfflineServiceImpl as the VoiceService of the
 * "VivoVoice" host (singleTon, as its @ServiceAnno says).
 */
@Keep
@ComponentGeneratedAnno
public final class VivoVoiceServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.voice.service.VoiceService.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.voice.present.VoiceOfflineServiceImpl>() {
                    @Override
                    public app.voice.present.VoiceOfflineServiceImpl getRaw() {
                        return new app.voice.present.VoiceOfflineServiceImpl();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.voice.service.VoiceService.class, ""
        );
    }

    @Override
    public String getHost() {
        return "VivoVoice";
    }
}
