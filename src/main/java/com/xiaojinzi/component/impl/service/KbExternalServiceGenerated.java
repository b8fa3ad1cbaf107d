/*
 * Ties one keyboard service to the module lifecycle through ServiceManager: onCreate adds the
 * entry with a SingletonCallable, and onDestroy takes it away again. The Application argument goes
 * unread, and getHost is a constant.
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
public final class KbExternalServiceGenerated extends ModuleServiceImpl {

    /**
     * Registers KbExternalModule with the empty name, backed by ExternalModuleImpl. onDestroy
     * removes the same pair.
     */
    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        // No instance is constructed in onCreate itself; construction waits inside getRaw.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                ime.app.keyboard.KbExternalModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.service2.ExternalModuleImpl>() {
                    // Builds a new ExternalModuleImpl on each call.
                    @Override
                    public app.ime.service2.ExternalModuleImpl getRaw() {
                        return new app.ime.service2.ExternalModuleImpl();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        // The class and name argument match the register call exactly.
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                ime.app.keyboard.KbExternalModule.class, ""
        );
    }

    /**
     * Reports the fixed host string for this module.
     */
    @Override
    public String getHost() {
        return "KbExternal";
    }
}
