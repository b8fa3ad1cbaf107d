package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/**
 * 由框架自动生成的,这里面会实现module中的实现类的一些声明信息
 */
@Keep
@ComponentGeneratedAnno
public final class VivoSmartServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.smart.service.SmartService.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<ime.app.service.AppServiceImpl>() {
                    @Override
                    public ime.app.service.AppServiceImpl getRaw() {
                        return new ime.app.service.AppServiceImpl();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.smart.service.SmartService.class, ""
        );
    }

    @Override
    public String getHost() {
        return "VivoSmart";
    }
}
