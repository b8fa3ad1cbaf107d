package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/**
 * The VivoHandWrite host's services: the handwriting panels' factory and the over-keyboard
 * handwriting service.
 */
@Keep
@ComponentGeneratedAnno
public final class VivoHandWriteServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                ime.app.handwrite.VivoHandWriteModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.handwrite.input.HandWriteViewFactory>() {
                    @Override
                    public app.handwrite.input.HandWriteViewFactory getRaw() {
                        return new app.handwrite.input.HandWriteViewFactory();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                ime.app.handwrite.HandWriteService.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.handwrite.input.KeyboardHandWriteService>() {
                    @Override
                    public app.handwrite.input.KeyboardHandWriteService getRaw() {
                        return new app.handwrite.input.KeyboardHandWriteService();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                ime.app.handwrite.VivoHandWriteModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                ime.app.handwrite.HandWriteService.class, ""
        );
    }

    @Override
    public String getHost() {
        return "VivoHandWrite";
    }
}
