/*
 * Adds FullCandidateModule to ServiceManager when the module is created, with CandidateBarService
 * built lazily in a SingletonCallable's getRaw. onDestroy removes that same class and name again.
 * The Application argument is ignored.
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
public final class FullCandidateServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application mainApplicationOnCreate) {
        // onCreate itself constructs nothing; the CandidateBarService instance only comes from
        // getRaw.
        com.xiaojinzi.component.impl.service.ServiceManager.register(
                ime.app.candidate.FullCandidateModule.class,
                "",
                new com.xiaojinzi.component.support.SingletonCallable<app.candidate.bar.CandidateBarService>() {
                    @Override
                    public app.candidate.bar.CandidateBarService getRaw() {
                        return new app.candidate.bar.CandidateBarService();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        // Mirrors the single register call exactly, with the same class and name argument.
        com.xiaojinzi.component.impl.service.ServiceManager.unregister(
                ime.app.candidate.FullCandidateModule.class, ""
        );
    }

    /**
     * Returns a constant host string.
     */
    @Override
    public String getHost() {
        return "FullCandidate";
    }
}
