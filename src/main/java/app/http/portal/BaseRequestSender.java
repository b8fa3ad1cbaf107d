/*
 * Sends a BaseRequest through the shared HttpEngineProxy and picks GET or POST from the request's
 * method string; init and stop are empty lifecycle hooks.
 */
package app.http.portal;

import app.http.callback.HttpCallback;
import app.http.proxy.HttpEngineProxy;
import app.net.request.BaseRequest;
import app.net.weakref.DownloadStateListener;
import app.net.weakref.TaskLifecycle;
import app.net.weakref.WeakListenerRegistry;
import app.util3.AppLog;

import java.lang.ref.SoftReference;

public abstract class BaseRequestSender implements TaskLifecycle {

    public WeakListenerRegistry logicManager;

    @Override
    public void init() {
    }

    @Override
    public void stop() {
    }

    /**
     * The method match is case-sensitive, so any value other than exactly GET or POST sends
     * nothing. GET passes only the URL, while POST also passes the head params and the result of
     * getmDataParams. The listener must also implement HttpCallback, or the cast throws.
     */
    public void dispatchRequest(BaseRequest request, DownloadStateListener callback) {
        AppLog.debug("Http-BaseLogicManagerImpl", "sendRequest addr=" + request.getUrl());

        SoftReference<DownloadStateListener> softReference = new SoftReference<>(callback);
        if ("GET".equals(request.getmRequestMethod())) {
            HttpEngineProxy.getInstance().get(request.getUrl(), null, null, (HttpCallback) softReference.get());
        } else if ("POST".equals(request.getmRequestMethod())) {
            HttpEngineProxy.getInstance().post(request.getUrl(), request.getmHeadParams(), request.getmDataParams(), (HttpCallback) softReference.get());
        }
    }
}
