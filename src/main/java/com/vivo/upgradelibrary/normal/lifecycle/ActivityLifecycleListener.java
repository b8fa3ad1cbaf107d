/*
 * Counts created and started activities through the activity lifecycle callbacks. These counts
 * serve two uses: installing a pending update file once the last created activity is destroyed,
 * and answering whether the app is in the background. The started count is static so
 * isAppInBackground can read it without an instance; the created count belongs to the registered
 * listener.
 */
package com.vivo.upgradelibrary.normal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.util.TextUtil;
import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.normal.upgrademode.install.PendingInstallState;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks
{
    /**
     * Goes up in onActivityStarted and down in onActivityStopped; zero or below counts as no
     * visible activity.
     */
    public static int startedCount = 0;
    public final String TAG = "ActivityLifecycleCallbacks";
    public int createdCount = 0;
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        try {
            ++this.createdCount;
            Logger.debug(this.TAG, "onActivityCreated;now num:" + this.createdCount);
        }
        catch (Exception e) {
            TextUtil.errorValue(e, "Exception:", this.TAG, e);
        }
    }
    
    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            --this.createdCount;
            Logger.debug(this.TAG, "onActivityDestroyed;now num:" + this.createdCount);
            // With a single activity, create then destroy takes the count from 1 to 0 and triggers
            // installation; the <= test also fires if the count has gone negative.
            if (this.createdCount <= 0) {
                PendingInstallState.InstanceHolder.instance.installPendingFile();
            }
        }
        catch (Exception e) {
            TextUtil.errorValue(e, "Exception:", this.TAG, e);
        }
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
    }
    
    @Override
    public void onActivityResumed(Activity activity) {
    }
    
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
    
    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
    }
    
    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
    }
    
    public static boolean isAppInBackground() {
        // A registered background-state bridge takes precedence over the local started count.
        final AppBackGroundState iBackGround = ModuleBridgeManager.ModuleBridgeHolder.instance.getBackGroundState();
        if (iBackGround != null) {
            return iBackGround.isBackGround();
        }
        // For example, two starts and one stop leave 1, so the app is treated as being in the
        // foreground.
        return ActivityLifecycleListener.startedCount <= 0;
    }
}
