/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.impl.application;

import android.app.Application;

import com.xiaojinzi.component.application.IComponentApplication;

import java.util.ArrayList;
import java.util.List;

/** Base of the generated *ModuleAppGenerated classes: runs the module's ModuleApps. */
public abstract class ModuleApplicationImpl implements IComponentApplication {
    protected boolean hasInitList = false;
    protected final List<IComponentApplication> moduleAppList = new ArrayList<>();

    public abstract String getHost();

    protected void initList() {
        hasInitList = true;
    }

    @Override
    public void onCreate(Application application) {
        if (!hasInitList) initList();
        for (IComponentApplication moduleApp : moduleAppList) {
            moduleApp.onCreate(application);
        }
    }

    @Override
    public void onDestroy() {
        for (IComponentApplication moduleApp : moduleAppList) {
            moduleApp.onDestroy();
        }
    }
}
