package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/**
 * 由框架自动生成的,这里面会实现module中的实现类的一些声明信息
 */
@Keep
@ComponentGeneratedAnno
public final class InputPanelServiceGenerated extends ModuleServiceImpl {

    /**
     * Registers six services, all under the empty name. Four keys come from app.ime.holder, while
     * ImeViewManagerLocator and PermissionLocator come from other packages.
     */
    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.holder.ImeNavService.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.core.config.InputPresentManager>() {
                    // Each getRaw builds a new object. Whether that object is reused is decided by
                    // the SingletonCallable wrapper, not by this code.
                    @Override
                    public app.core.config.InputPresentManager getRaw() {
                        return new app.core.config.InputPresentManager();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.holder.ImePanelService.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.core.config.InputPanelImpl>() {
                    @Override
                    public app.core.config.InputPanelImpl getRaw() {
                        return new app.core.config.InputPanelImpl();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.holder.ImeViewAnimationService.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.animation.AnimationManager>() {
                    @Override
                    public app.animation.AnimationManager getRaw() {
                        return new app.animation.AnimationManager();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.layout.ImeViewManagerLocator.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<ime.view.manager.ImeViewManager>() {
                    @Override
                    public ime.view.manager.ImeViewManager getRaw() {
                        return new ime.view.manager.ImeViewManager();
                    }
                }
        );
        // The key is ImeSymbolService, but the object built is ChineseCharacterCache.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.holder.ImeSymbolService.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.core.config.ChineseCharacterCache>() {
                    @Override
                    public app.core.config.ChineseCharacterCache getRaw() {
                        return new app.core.config.ChineseCharacterCache();
                    }
                }
        );
        // PermissionLocator is keyed from app.ime.permission, not holder. The class object itself
        // is the key, so moving the interface means regenerating this entry.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.permission.PermissionLocator.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.core.config.PermissionRequester>() {
                    @Override
                    public app.core.config.PermissionRequester getRaw() {
                        return new app.core.config.PermissionRequester();
                    }
                }
        );
    }

    /**
     * Removes the six entries in the order they were added. The class and name pairs must match
     * onCreate one for one.
     */
    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.holder.ImeNavService.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.holder.ImePanelService.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.holder.ImeViewAnimationService.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.layout.ImeViewManagerLocator.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.holder.ImeSymbolService.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.permission.PermissionLocator.class, ""
        );
    }

    @Override
    public String getHost() {
        // Host name, lowercase first letter, returned exactly as written.
        return "inputPanel";
    }
}
