/*
 * Registers SimpleKeyboardModule with ServiceManager when the module is created, using a
 * SingletonCallable whose getRaw constructs KeyboardModeProvider. onDestroy unregisters the same
 * class and name again. The Application argument is never read.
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
public final class SimpleKeyboradServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        // KeyboardModeProvider is only built inside getRaw; onCreate does not construct it.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                ime.app.keyboard.SimpleKeyboardModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.keyboard.KeyboardModeProvider>() {
                    @Override
                    public app.keyboard.KeyboardModeProvider getRaw() {
                        return new app.keyboard.KeyboardModeProvider();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        // Same class and name argument as the single register call in onCreate.
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                ime.app.keyboard.SimpleKeyboardModule.class, ""
        );
    }

    /**
     * Returns a fixed host string for this module.
     */
    @Override
    public String getHost() {
        return "simpleKeyborad";
    }
}
