/*
 * Forwards every start and cancel call to a static delegate that sits behind a lazily created
 * singleton. The delegate is read without a null check, so it must already be assigned before
 * either call.
 */
package app.download.vhub.impl;

import app.download.vhub.callback.DownloadCallback;
import app.download.vhub.callback.DownloadService;
import app.http.logic.LogicManagerPortal;
import app.http.proxy.HttpEngineProxy;

import com.vivo.ic.dm.DownloadInfo;

/**
 * 下载管理器代理:供其他模块调用
 */
public class DownloadManagerProxy implements DownloadService {
    public static DownloadService delegate;

    public static volatile DownloadManagerProxy instance;

    /**
     * Locks on HttpEngineProxy.class rather than on this class, so it shares that lock with any
     * other code that synchronizes on it. The null check runs inside the lock, so concurrent first
     * calls build only one instance.
     */
    public static DownloadManagerProxy getInstance() {
        synchronized (HttpEngineProxy.class) {
            if (instance == null) {
                // The download portal installs the delegate.
                LogicManagerPortal.getInstance();
                instance = new DownloadManagerProxy();
            }
        }
        return instance;
    }

    @Override
    public void start(String url, String fileName, String downloadInfoExtraOne, String downloadInfoExtraTwo, DownloadCallback<DownloadInfo> callback) {
        // A null delegate throws NullPointerException here.
        delegate.start(url, fileName, downloadInfoExtraOne, downloadInfoExtraTwo, callback);
    }

    @Override
    public void cancel(DownloadInfo downloadInfo) {
        delegate.cancel(downloadInfo);
    }
}
