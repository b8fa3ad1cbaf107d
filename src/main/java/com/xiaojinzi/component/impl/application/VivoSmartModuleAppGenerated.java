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

/**
 * The VivoSmart module has no ModuleApp of its own: the list stays empty, and registering the host
 * registers its services.
 */
@Keep
@ComponentGeneratedAnno
public final class VivoSmartModuleAppGenerated extends ModuleApplicationImpl {

    @Override
    public void initList() {
        hasInitList = true;
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        RouterCenter.getInstance().register(this.getHost());
        ServiceCenter.getInstance().register(this.getHost());
        InterceptorCenter.getInstance().register(this.getHost());
        RouterDegradeCenter.getInstance().register(this.getHost());
        FragmentCenter.getInstance().register(this.getHost());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RouterCenter.getInstance().unregister(this.getHost());
        ServiceCenter.getInstance().unregister(this.getHost());
        InterceptorCenter.getInstance().unregister(this.getHost());
        RouterDegradeCenter.getInstance().unregister(this.getHost());
        FragmentCenter.getInstance().unregister(this.getHost());
        ClassCache.clear();
    }

    @Override
    public String getHost() {
        return "VivoSmart";
    }

}
