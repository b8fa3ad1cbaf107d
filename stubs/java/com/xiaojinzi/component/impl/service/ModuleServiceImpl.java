/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

/** Base of the generated *ServiceGenerated classes: registers a module's services. */
public abstract class ModuleServiceImpl {
    public abstract void onCreate(Application application);

    public abstract void onDestroy();

    public abstract String getHost();
}
