package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/**
 * 由框架自动生成的,这里面会实现module中的实现类的一些声明信息
 */
@Keep
@ComponentGeneratedAnno
public final class VivoCoreServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                core.loader.VoviCoreLoader.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.core.loader.VivoCoreLoaderImpl>() {
                    @Override
                    public app.core.loader.VivoCoreLoaderImpl getRaw() {
                        return new app.core.loader.VivoCoreLoaderImpl();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                core.loader.VoviCoreLoader.class, ""
        );
    }

    @Override
    public String getHost() {
        return "VivoCore";
    }
}
