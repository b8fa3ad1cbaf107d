package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/**
 * 由框架自动生成的,这里面会实现module中的实现类的一些声明信息
 */
@Keep
@ComponentGeneratedAnno
public final class StickerServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.sticker.service.StickerService.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<ime.module.bootstrap.AccessibilityModuleImpl>() {
                    @Override
                    public ime.module.bootstrap.AccessibilityModuleImpl getRaw() {
                        return new ime.module.bootstrap.AccessibilityModuleImpl();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.sticker.service.StickerService.class, ""
        );
    }

    @Override
    public String getHost() {
        return "sticker";
    }
}
