/*
 * Registers seven settings-related interfaces with ServiceManager when the module is created, and
 * unregisters the same seven when it is destroyed. Six keys come from app.ime.setting and one,
 * PermissionSettingService, from app.service.permission. Every implementation comes from
 * app.ime.settings and is constructed inside a SingletonCallable's getRaw. onDestroy lists the
 * keys in the same order as onCreate with the same name argument, so both methods have to change
 * together. The Application argument is unused and getHost returns a constant.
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
public final class SettingsServiceGenerated extends ModuleServiceImpl {

    /**
     * There is no try/catch around the registrations, so a failing register call stops the
     * remaining ones.
     */
    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        // First key: SettingsTag, served by QuickSettingService.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.setting.SettingsTag.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.settings.QuickSettingService>() {
                    // Constructs a new object per call; this method itself never reuses an
                    // instance, and the other getRaw methods here do the same.
                    @Override
                    public app.ime.settings.QuickSettingService getRaw() {
                        return new app.ime.settings.QuickSettingService();
                    }
                }
        );
        // KeyboardSettingLocator here and SyncManagerLocator in the next call are served by
        // KeyboardModeSettingImpl and CacheServiceImpl respectively.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.setting.KeyboardSettingLocator.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.settings.KeyboardModeSettingImpl>() {
                    @Override
                    public app.ime.settings.KeyboardModeSettingImpl getRaw() {
                        return new app.ime.settings.KeyboardModeSettingImpl();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.setting.SyncManagerLocator.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.settings.CacheServiceImpl>() {
                    @Override
                    public app.ime.settings.CacheServiceImpl getRaw() {
                        return new app.ime.settings.CacheServiceImpl();
                    }
                }
        );
        // The only key from app.service.permission. Its implementation, PermissionSettingImpl,
        // still comes from app.ime.settings, and onDestroy removes it by the
        // app.service.permission class.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.service.permission.PermissionSettingService.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.settings.PermissionSettingImpl>() {
                    @Override
                    public app.ime.settings.PermissionSettingImpl getRaw() {
                        return new app.ime.settings.PermissionSettingImpl();
                    }
                }
        );
        // ImeSettingLocator is served by SettingsServiceImpl, and AppConfigSettingLocator in the
        // next call by AppConfigSettingImpl.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.setting.ImeSettingLocator.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.settings.SettingsServiceImpl>() {
                    @Override
                    public app.ime.settings.SettingsServiceImpl getRaw() {
                        return new app.ime.settings.SettingsServiceImpl();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.setting.AppConfigSettingLocator.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.settings.AppConfigSettingImpl>() {
                    @Override
                    public app.ime.settings.AppConfigSettingImpl getRaw() {
                        return new app.ime.settings.AppConfigSettingImpl();
                    }
                }
        );
        // Last key: SettingsMarker, served by PlaceholderServiceImpl.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.setting.SettingsMarker.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.settings.PlaceholderServiceImpl>() {
                    @Override
                    public app.ime.settings.PlaceholderServiceImpl getRaw() {
                        return new app.ime.settings.PlaceholderServiceImpl();
                    }
                }
        );
    }

    /**
     * Removes the seven keys in registration order, with the same class and name argument used in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.setting.SettingsTag.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.setting.KeyboardSettingLocator.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.setting.SyncManagerLocator.class, ""
        );
        // Uses the app.service.permission class, matching the fourth register call.
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.service.permission.PermissionSettingService.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.setting.ImeSettingLocator.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.setting.AppConfigSettingLocator.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.setting.SettingsMarker.class, ""
        );
    }

    /**
     * Fixed host string for this module.
     */
    @Override
    public String getHost() {
        return "Settings";
    }
}
