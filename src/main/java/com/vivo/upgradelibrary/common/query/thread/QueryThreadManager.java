package com.vivo.upgradelibrary.common.query.thread;

import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.common.chain.CacheChain;
import com.vivo.upgradelibrary.common.chain.NetworkChain;
import com.vivo.upgradelibrary.common.chain.NotificationCheckChain;
import com.vivo.upgradelibrary.common.chain.PreCallBackChain;
import com.vivo.upgradelibrary.common.chain.PreInnerCallBackChain;
import com.vivo.upgradelibrary.common.chain.RealWorkChain;
import com.vivo.upgradelibrary.common.chain.ResponseChain;
import com.vivo.upgradelibrary.common.chain.SilentDownloadChain;
import com.vivo.upgradelibrary.common.chain.UserModeDownloadChain;
import com.vivo.upgradelibrary.common.chain.core.base.ChainRequest;
import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs upgrade queries, each on its own thread through the chain: cache (automatic checks only),
 * network, notification, download state, request, response, result callback, and for an update also
 * the upgrade start.
 * Results reach the listener on the main thread.
 */
public final class QueryThreadManager implements ChainRequest<AppUpdateInfo> {
    public final List<QueryThread<AppUpdateInfo>> threads = new CopyOnWriteArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AppUpdateInfo cachedInfo;

    public static final class InstanceHolder {
        public static QueryThreadManager instance = new QueryThreadManager();
    }

    public final AppUpdateInfo getCachedInfo() {
        return cachedInfo;
    }

    public final void setCachedInfo(AppUpdateInfo appUpdateInfo) {
        this.cachedInfo = appUpdateInfo;
    }

    /**
     * @param isUpdate also start the upgrade from the result, without asking the listener
     */
    public final void startQuery(UpgradeConfigure configure, boolean isUpdate, OnUpgradeQueryListener listener,
                                 OnExitApplicationCallback exitCallback) {
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getContext() == null) {
            Logger.error("QueryThreadManager", "query before initialize, abort");
            return;
        }
        ModuleFlags.setFlags(configure);
        QueryThread<AppUpdateInfo> thread = new ChainThread(this, isUpdate);
        thread.setHandler(handler);
        thread.setListeners(listener, exitCallback);
        threads.add(thread);
        thread.launch();
    }

    public final boolean isQuerying() {
        for (QueryThread<AppUpdateInfo> thread : threads) {
            if (thread.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public final void stopQuery() {
        for (QueryThread<AppUpdateInfo> thread : threads) {
            thread.stopRunning();
        }
        threads.clear();
    }

    /**
     * Runs on the query thread that has finished.
     */
    @Override
    public final void onComplete() {
        threads.remove(Thread.currentThread());
    }

    private static final class ChainThread extends QueryThread<AppUpdateInfo> {
        public final boolean isUpdate;

        ChainThread(ChainRequest<AppUpdateInfo> request, boolean isUpdate) {
            super(request);
            this.isUpdate = isUpdate;
        }

        @Override
        public void prepare() {
            boolean byUser = ModuleFlags.containsFlags(ModuleFlags.flags, 67108864);
            // A check the user started always asks the server.
            if (!byUser) {
                addTask(new CacheChain());
            }
            addTask(new NetworkChain());
            addTask(new NotificationCheckChain());
            addTask(byUser ? new UserModeDownloadChain() : new SilentDownloadChain());
            addTask(new RealWorkChain(null));
            addTask(new ResponseChain());
            addTask(new PreCallBackChain());
            if (isUpdate) {
                addTask(new PreInnerCallBackChain());
            }
        }

        @Override
        public void request() {
            AppUpdateInfo appUpdateInfo = ModuleBridgeManager.ModuleBridgeHolder.instance.createInfoInstance();
            for (com.vivo.upgradelibrary.common.chain.ChainHandler<AppUpdateInfo> step : mCallbacks) {
                if (!step.process(appUpdateInfo, this)) {
                    return;
                }
            }
        }
    }
}
