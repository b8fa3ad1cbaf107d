/*
 * Ties two analytics-related interfaces to ServiceManager for this module's lifetime. onCreate
 * registers AnalyticsModule and AnalyticsMarker, each with a SingletonCallable whose getRaw
 * constructs the implementation. onDestroy unregisters the same two classes with the same name
 * argument, in the same order. The Application passed to onCreate is not read, and getHost reports
 * a fixed host string.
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
public final class DataAnalysisServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        // AnalyticsModule is served by ConfigServiceImpl. The instance is built inside getRaw, not
        // directly here in onCreate.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                ime.app.analytics.AnalyticsModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.tracking.ConfigServiceImpl>() {
                    @Override
                    public app.tracking.ConfigServiceImpl getRaw() {
                        return new app.tracking.ConfigServiceImpl();
                    }
                }
        );
        // AnalyticsMarker is served by ReportServiceImpl; the second unregister call in onDestroy
        // removes this key.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                ime.app.analytics.AnalyticsMarker.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.tracking.ReportServiceImpl>() {
                    @Override
                    public app.tracking.ReportServiceImpl getRaw() {
                        return new app.tracking.ReportServiceImpl();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                ime.app.analytics.AnalyticsModule.class, ""
        );
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                ime.app.analytics.AnalyticsMarker.class, ""
        );
    }

    @Override
    public String getHost() {
        return "dataAnalysis";
    }
}
