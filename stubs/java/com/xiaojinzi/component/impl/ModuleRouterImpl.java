/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.impl;

import com.xiaojinzi.component.bean.RouterBean;

import java.util.HashMap;
import java.util.Map;

/** Base of the generated *RouterGenerated classes: a module's "host/path" routes. */
public abstract class ModuleRouterImpl {
    protected boolean hasInitMap = false;
    protected final Map<String, RouterBean> routerBeanMap = new HashMap<>();

    public abstract void initMap();

    public abstract String getHost();

    public Map<String, RouterBean> getRouterMap() {
        if (!hasInitMap) initMap();
        return routerBeanMap;
    }
}
