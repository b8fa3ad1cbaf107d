/*
 * Registers KbBihuaModule with ServiceManager when the module is created, supplying
 * InputServiceProvider through a SingletonCallable whose getRaw constructs it. onDestroy
 * unregisters the same class and name; the Application parameter is never read.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/**
 * 由框架自动生成的,这里面会实现module中的实现类的一些声明信息
 */
@Keep
@ComponentGeneratedAnno
public final class KbBihuaServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        // Construction of InputServiceProvider is left to getRaw rather than done here.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                ime.app.keyboard.KbBihuaModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.keyboard.bihua.present.InputServiceProvider>() {
                    @Override
                    public app.keyboard.bihua.present.InputServiceProvider getRaw() {
                        return new app.keyboard.bihua.present.InputServiceProvider();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        // Matches the class and name argument of the register call in onCreate.
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                ime.app.keyboard.KbBihuaModule.class, ""
        );
    }

    /**
     * Host string for this module, a fixed constant.
     */
    @Override
    public String getHost() {
        return "KbBihua";
    }
}
