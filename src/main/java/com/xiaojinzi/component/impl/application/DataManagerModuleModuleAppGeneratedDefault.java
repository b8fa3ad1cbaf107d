/*
 * Gives the DataManagerModule host the same registry wiring as
 * DataManagerModuleModuleAppGenerated, with no module object. initList only sets hasInitList.
 * onCreate registers the host with five registries after the parent setup; onDestroy unregisters
 * it in the same order and then clears ClassCache. Because getHost returns "DataManagerModule"
 * here too, both classes register under one key.
 */
package com.xiaojinzi.component.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.cache.ClassCache;
import com.xiaojinzi.component.impl.RouterCenter;
import com.xiaojinzi.component.impl.RouterDegradeCenter;
import com.xiaojinzi.component.impl.fragment.FragmentCenter;
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter;
import com.xiaojinzi.component.impl.service.ServiceCenter;

@Keep
@ComponentGeneratedAnno
public final class DataManagerModuleModuleAppGeneratedDefault extends ModuleApplicationImpl {

    @Override
    public void initList() {
        // No ModuleApp is created, so this class adds nothing to moduleAppList.
        hasInitList = true;
    
    }

    @Override
    public void onCreate(Application application) {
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
        // Unregistration follows the same order as registration in onCreate, not the reverse.
        RouterCenter.getInstance().unregister(getHost());
        ServiceCenter.getInstance().unregister(getHost());
        InterceptorCenter.getInstance().unregister(getHost());
        RouterDegradeCenter.getInstance().unregister(getHost());
        FragmentCenter.getInstance().unregister(getHost());
        ClassCache.clear();
    }

    @Override
    public String getHost() {
        return "DataManagerModule";
    }

}
