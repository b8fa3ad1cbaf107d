package com.xiaojinzi.component.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.vivo.ai.ime.kb.bihua.ModuleApp;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.cache.ClassCache;
import com.xiaojinzi.component.impl.RouterCenter;
import com.xiaojinzi.component.impl.RouterDegradeCenter;
import com.xiaojinzi.component.impl.fragment.FragmentCenter;
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter;
import com.xiaojinzi.component.impl.service.ServiceCenter;

@Keep
@ComponentGeneratedAnno
public final class KbBihuaModuleAppGenerated extends ModuleApplicationImpl {

    @Override
    public void initList() {
        hasInitList = true;
        // Adds the stroke keyboard's ModuleApp.
        moduleAppList.add(new ModuleApp());
    }

    @Override
    public void onCreate(Application application) {
        // 初始化之前
        super.onCreate(application);
        // Registers only after super.onCreate returns, under the same getHost key in all five
        // centers.
        RouterCenter.getInstance().register(this.getHost());
        ServiceCenter.getInstance().register(this.getHost());
        InterceptorCenter.getInstance().register(this.getHost());
        RouterDegradeCenter.getInstance().register(this.getHost());
        FragmentCenter.getInstance().register(this.getHost());
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate in the same order; ClassCache.clear takes no host, so it is not limited
        // to this module.
        super.onDestroy();
        RouterCenter.getInstance().unregister(this.getHost());
        ServiceCenter.getInstance().unregister(this.getHost());
        InterceptorCenter.getInstance().unregister(this.getHost());
        RouterDegradeCenter.getInstance().unregister(this.getHost());
        FragmentCenter.getInstance().unregister(this.getHost());
        // 类缓存也要清空
        ClassCache.clear();
    }

    @Override
    public String getHost() {
        // The host IMEApp registers, and KbBihuaServiceGenerated's.
        return "KbBihua";
    }

}
