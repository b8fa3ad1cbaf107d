/*
 * Registers EmojiKeyboardModule with ServiceManager on create, backed by a SingletonCallable whose
 * getRaw constructs ModuleProviderImpl. On destroy it unregisters the same class and name; the
 * Application argument is unused.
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
public final class EmojiKeyboardServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        // The implementation is constructed inside getRaw, not in onCreate itself.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                ime.app.emoji.EmojiKeyboardModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<ime.module.impl.ModuleProviderImpl>() {
                    @Override
                    public ime.module.impl.ModuleProviderImpl getRaw() {
                        return new ime.module.impl.ModuleProviderImpl();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        // Uses the same class and name argument as the register call in onCreate.
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                ime.app.emoji.EmojiKeyboardModule.class, ""
        );
    }

    /**
     * Fixed host string for this module.
     */
    @Override
    public String getHost() {
        return "emojiKeyboard";
    }
}
