/*
 * Ties the dataAnalysis module to the application lifecycle. initList adds one ModuleApp to the
 * inherited moduleAppList. onCreate runs the parent setup and then registers this host with five
 * central registries. onDestroy runs the parent teardown, unregisters from the same five in the
 * same order, and then clears ClassCache. Every registry call takes its string from getHost, and
 * that one value links registration to unregistration.
 */
package com.xiaojinzi.component.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.vivo.ai.ime.analysis.ModuleApp;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.cache.ClassCache;
import com.xiaojinzi.component.impl.RouterCenter;
import com.xiaojinzi.component.impl.RouterDegradeCenter;
import com.xiaojinzi.component.impl.fragment.FragmentCenter;
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter;
import com.xiaojinzi.component.impl.service.ServiceCenter;

@Keep
@ComponentGeneratedAnno
public final class DataAnalysisModuleAppGenerated extends ModuleApplicationImpl {

    @Override
    public void initList() {
        hasInitList = true;
    
        // This ModuleApp is the class imported from the analysis package; other modules here add
        // classes with the same simple name from their own packages.
        moduleAppList.add(new ModuleApp());
        
    }

    @Override
    public void onCreate(Application application) {
        // The parent onCreate finishes before any registry sees this host.
        super.onCreate(application);
        RouterCenter.getInstance().register(getHost());
        ServiceCenter.getInstance().register(getHost());
        InterceptorCenter.getInstance().register(getHost());
        RouterDegradeCenter.getInstance().register(getHost());
        FragmentCenter.getInstance().register(getHost());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RouterCenter.getInstance().unregister(getHost());
        ServiceCenter.getInstance().unregister(getHost());
        InterceptorCenter.getInstance().unregister(getHost());
        RouterDegradeCenter.getInstance().unregister(getHost());
        FragmentCenter.getInstance().unregister(getHost());
        // ClassCache.clear takes no host argument and runs only after all five unregister calls.
        ClassCache.clear();
    }

    @Override
    public String getHost() {
        return "dataAnalysis";
    }

}
