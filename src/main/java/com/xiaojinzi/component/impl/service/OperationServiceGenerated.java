/*
 * Registers twelve module.api interfaces with ServiceManager when the module is created, and
 * unregisters the same twelve on destroy. Each interface is paired with a SingletonCallable whose
 * getRaw constructs an implementation from app.cloud.service. The pairing is one interface to one
 * implementation class, with no class reused across keys. onDestroy walks the keys in the same
 * order as onCreate with the same name argument, so both methods have to be kept in step when a
 * service is added, removed or renamed. The Application argument is unused and getHost returns a
 * constant.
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
public final class OperationServiceGenerated extends ModuleServiceImpl {

    /**
     * The registrations are not guarded by any try/catch. If one register call throws, every key
     * after it in this list stays unregistered, and onDestroy would still try to remove all
     * twelve.
     */
    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        // First of twelve keys: BadcaseModule, served by LexiconServiceImpl. The first unregister
        // call in onDestroy removes it.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.BadcaseModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.LexiconServiceImpl>() {
                    // Constructs a fresh LexiconServiceImpl on every call; this method itself
                    // never reuses an instance. The other eleven getRaw methods below follow the
                    // same pattern.
                    @Override
                    public app.cloud.service.LexiconServiceImpl getRaw() {
                        return new app.cloud.service.LexiconServiceImpl();
                    }
                }
        );
        // UploadModule is served by DataClearService, and ElvoVelModule in the next call by
        // ElvoVelServiceImpl.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.UploadModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.DataClearService>() {
                    @Override
                    public app.cloud.service.DataClearService getRaw() {
                        return new app.cloud.service.DataClearService();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.ElvoVelModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.ElvoVelServiceImpl>() {
                    @Override
                    public app.cloud.service.ElvoVelServiceImpl getRaw() {
                        return new app.cloud.service.ElvoVelServiceImpl();
                    }
                }
        );
        // DownloadModule, the fourth key, is served by DownloadServiceImpl.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.DownloadModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.DownloadServiceImpl>() {
                    @Override
                    public app.cloud.service.DownloadServiceImpl getRaw() {
                        return new app.cloud.service.DownloadServiceImpl();
                    }
                }
        );
        // The fifth to seventh keys, WordModule, OfflineVoiceModule and ClientWordModule, map to
        // ContactPhraseService, WordSelectServiceImpl and DateWordService, in that order.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.WordModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.ContactPhraseService>() {
                    @Override
                    public app.cloud.service.ContactPhraseService getRaw() {
                        return new app.cloud.service.ContactPhraseService();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.OfflineVoiceModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.WordSelectServiceImpl>() {
                    @Override
                    public app.cloud.service.WordSelectServiceImpl getRaw() {
                        return new app.cloud.service.WordSelectServiceImpl();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.ClientWordModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.DateWordService>() {
                    @Override
                    public app.cloud.service.DateWordService getRaw() {
                        return new app.cloud.service.DateWordService();
                    }
                }
        );
        // RequestSummaryModule is served by ModelResetServiceImpl, and MemeModule in the next call
        // by TagCallbackServiceImpl.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.RequestSummaryModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.ModelResetServiceImpl>() {
                    @Override
                    public app.cloud.service.ModelResetServiceImpl getRaw() {
                        return new app.cloud.service.ModelResetServiceImpl();
                    }
                }
        );
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.MemeModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.TagCallbackServiceImpl>() {
                    @Override
                    public app.cloud.service.TagCallbackServiceImpl getRaw() {
                        return new app.cloud.service.TagCallbackServiceImpl();
                    }
                }
        );
        // AccountModule, the tenth key, is served by CloudRequestService.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.AccountModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.CloudRequestService>() {
                    @Override
                    public app.cloud.service.CloudRequestService getRaw() {
                        return new app.cloud.service.CloudRequestService();
                    }
                }
        );
        // The key class here is TranslateModel, served by EventService. onDestroy names that same
        // class when removing it.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.TranslateModel.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.EventService>() {
                    @Override
                    public app.cloud.service.EventService getRaw() {
                        return new app.cloud.service.EventService();
                    }
                }
        );
        // Last key: OperationModule, served by NetworkEnvServiceImpl. It is also the last one
        // unregistered.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                module.api.OperationModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.cloud.service.NetworkEnvServiceImpl>() {
                    @Override
                    public app.cloud.service.NetworkEnvServiceImpl getRaw() {
                        return new app.cloud.service.NetworkEnvServiceImpl();
                    }
                }
        );
    }

    /**
     * Removes all twelve keys in registration order, each with the same class and name argument
     * used in onCreate. A key dropped from this list would not be removed by this method.
     */
    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.BadcaseModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.UploadModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.ElvoVelModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.DownloadModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.WordModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.OfflineVoiceModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.ClientWordModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.RequestSummaryModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.MemeModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.AccountModule.class, ""
        );
        // TranslateModel is removed under the same class that the eleventh register call used.
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.TranslateModel.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                module.api.OperationModule.class, ""
        );
    }

    /**
     * The host string is a fixed constant.
     */
    @Override
    public String getHost() {
        return "Operation";
    }
}
