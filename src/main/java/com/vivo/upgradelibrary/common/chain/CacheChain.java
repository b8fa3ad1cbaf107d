/*
 * Decides whether a query can be answered from the cached result instead of a new request. The
 * static fields below hold the time the cache was filled and the network type at that moment, and
 * every instance shares them. process hands the work to checkCache. checkCache returns false after
 * giving the cached info to the thread. It returns true, and resets the time and type, when there
 * is no cached info, when it is 60 seconds old or more, or when the network type has changed.
 */
package com.vivo.upgradelibrary.common.chain;

import android.os.SystemClock;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.query.thread.QueryThreadManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class CacheChain implements ChainHandler {
    /**
     * Milliseconds of SystemClock.elapsedRealtime at the last refresh, or 0 after clearCache, in
     * which case the age counts from boot.
     */
    public static long lastCacheTime;
    /**
     * Network type recorded when the cache was filled, or -1 after clearCache; ResponseChain
     * writes it directly.
     */
    public static long cacheNetworkType;

    /**
     * elapsedRealtime counts from boot and ignores wall-clock changes, so changing the clock does
     * not stretch or shrink the one-minute window.
     */
    public static void refreshCacheTime() {
        CacheChain.lastCacheTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean process(Object object, QueryThread thread) {
        return checkCache(thread);
    }

    public static void clearCache() {
        CacheChain.lastCacheTime = 0;
        cacheNetworkType = -1;
    }

    public static void setCacheNetworkType(int type) {
        CacheChain.cacheNetworkType = type;
    }

    // The cached result is used only within one minute and on the same network type.
    public boolean checkCache(QueryThread<AppUpdateInfo> thread) {

        if(QueryThreadManager.InstanceHolder.instance.getCachedInfo() != null) {
            // Example: filled at 100000 ms, a check at 159999 sees 59999 and may use the cache,
            // while a check at 160000 sees 60000 and refuses it.
            if ((SystemClock.elapsedRealtime() - lastCacheTime) >= (60 * 1000)) {
                Logger.debug("CacheChain", "over cache time , can not use cache");
                clearCache();
                return true;
            }

            // Even a fresh cache is refused after a switch, for example from type 1 to type 0.
            if (cacheNetworkType != NetworkUtils2.getNetworkType(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext())) {
                Logger.debug("CacheChain", "changed network , can not use cache");
                clearCache();
                return true;
            }

            Logger.debug("CacheChain", "use cache");
            thread.notifyUpdate(QueryThreadManager.InstanceHolder.instance.getCachedInfo());
            // Returning false stops the chain, since the thread already has its answer.
            return false;
        } else {
            Logger.debug("CacheChain", "no AppUpdateInfo , can not use cache");
            clearCache();
            return true;
        }
    }
}
