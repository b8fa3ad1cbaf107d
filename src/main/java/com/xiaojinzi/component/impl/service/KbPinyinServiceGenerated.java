/*
 * On module creation, registers KbPinyinModule with ServiceManager, backed by a SingletonCallable
 * whose getRaw constructs KeyboardModuleProvider. On destruction it unregisters the same class and
 * name. The Application argument is unused.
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
public final class KbPinyinServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        // onCreate does not build KeyboardModuleProvider itself; only getRaw does.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                ime.app.keyboard.KbPinyinModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.commit.KeyboardModuleProvider>() {
                    @Override
                    public app.commit.KeyboardModuleProvider getRaw() {
                        return new app.commit.KeyboardModuleProvider();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        // Same class and name argument as the register call above.
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                ime.app.keyboard.KbPinyinModule.class, ""
        );
    }

    /**
     * Constant host string for this module.
     */
    @Override
    public String getHost() {
        return "KbPinyin";
    }
}
