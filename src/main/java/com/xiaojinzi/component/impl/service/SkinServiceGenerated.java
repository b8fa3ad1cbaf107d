package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/**
 * 由框架自动生成的,这里面会实现module中的实现类的一些声明信息
 */
@Keep
@ComponentGeneratedAnno
public final class SkinServiceGenerated extends ModuleServiceImpl {

    /**
     * Registers the two skin services under the empty name, each built once on first lookup.
     */
    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.skin.SkinModuleLocator.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.skin.bootstrap.SkinModuleImpl>() {
                    @Override
                    public app.skin.bootstrap.SkinModuleImpl getRaw() {
                        return new app.skin.bootstrap.SkinModuleImpl();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.skin.SkinSwitchLocator.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<com.vivo.ai.ime.skin.skinentrance.view.ISkinSwitchImpl>() {
                    @Override
                    public com.vivo.ai.ime.skin.skinentrance.view.ISkinSwitchImpl getRaw() {
                        return new com.vivo.ai.ime.skin.skinentrance.view.ISkinSwitchImpl();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.skin.SkinModuleLocator.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.skin.SkinSwitchLocator.class, ""
        );
    }

    @Override
    public String getHost() {
        return "skin";
    }
}
