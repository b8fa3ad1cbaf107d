/*
 * Registers eight app.ime.service interfaces with ServiceManager when the module is created, and
 * unregisters all eight when it is destroyed. Each register call pairs an interface class and a
 * name argument with a SingletonCallable whose getRaw constructs the matching implementation, so
 * onCreate never builds an implementation directly. onDestroy passes the same class and name for
 * every key, in the same order as onCreate, so adding or removing a service means editing both
 * methods. The Application argument is unused and getHost returns a constant.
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
public final class DataManagerModuleServiceGenerated extends ModuleServiceImpl {

    /**
     * The eight registrations run one after another with no try/catch, so a register call that
     * throws stops every registration after it.
     */
    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        // First key: ExtensionManagerModule, served by InputServiceImpl from ime.input.impl.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.service.ExtensionManagerModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<ime.input.impl.InputServiceImpl>() {
                    @Override
                    public ime.input.impl.InputServiceImpl getRaw() {
                        return new ime.input.impl.InputServiceImpl();
                    }
                }
        );
        // MarkerModule is served by MarkerModuleImpl from app.ime.impl.marker.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.service.MarkerModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.impl.marker.MarkerModuleImpl>() {
                    @Override
                    public app.ime.impl.marker.MarkerModuleImpl getRaw() {
                        return new app.ime.impl.marker.MarkerModuleImpl();
                    }
                }
        );
        // KeyboardManagerModule here and GeneralManagerModule next both take their implementations
        // from ime.candidate.impl: KeyboardServiceImpl and CandidateServiceImpl respectively.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.service.KeyboardManagerModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<ime.candidate.impl.KeyboardServiceImpl>() {
                    @Override
                    public ime.candidate.impl.KeyboardServiceImpl getRaw() {
                        return new ime.candidate.impl.KeyboardServiceImpl();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.service.GeneralManagerModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<ime.candidate.impl.CandidateServiceImpl>() {
                    @Override
                    public ime.candidate.impl.CandidateServiceImpl getRaw() {
                        return new ime.candidate.impl.CandidateServiceImpl();
                    }
                }
        );
        // BaseManagerModule is served by BaseManagerModuleImpl from app.ime.impl.base.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.service.BaseManagerModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.impl.base.BaseManagerModuleImpl>() {
                    @Override
                    public app.ime.impl.base.BaseManagerModuleImpl getRaw() {
                        return new app.ime.impl.base.BaseManagerModuleImpl();
                    }
                }
        );
        // PinyinManagerModule is served by ComposingServiceImpl, and StrokeManagerModule in the
        // next call by FaceServiceImpl.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.service.PinyinManagerModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<ime.composing.impl.ComposingServiceImpl>() {
                    @Override
                    public ime.composing.impl.ComposingServiceImpl getRaw() {
                        return new ime.composing.impl.ComposingServiceImpl();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.service.StrokeManagerModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<ime.face.impl.FaceServiceImpl>() {
                    @Override
                    public ime.face.impl.FaceServiceImpl getRaw() {
                        return new ime.face.impl.FaceServiceImpl();
                    }
                }
        );
        // Last key: EngineManagerModule, built by EngineManagerModuleImpl. It matches the last
        // unregister call in onDestroy.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                app.ime.service.EngineManagerModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.ime.impl.engine.EngineManagerModuleImpl>() {
                    @Override
                    public app.ime.impl.engine.EngineManagerModuleImpl getRaw() {
                        return new app.ime.impl.engine.EngineManagerModuleImpl();
                    }
                }
        );
    }

    /**
     * Undoes onCreate key by key, using the same class and name argument. An interface left out of
     * this list is not removed by this method when the module is destroyed.
     */
    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.service.ExtensionManagerModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.service.MarkerModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.service.KeyboardManagerModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.service.GeneralManagerModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.service.BaseManagerModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.service.PinyinManagerModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.service.StrokeManagerModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                app.ime.service.EngineManagerModule.class, ""
        );
    }

    /**
     * The host string is a constant, independent of which services were registered above.
     */
    @Override
    public String getHost() {
        return "DataManagerModule";
    }
}
