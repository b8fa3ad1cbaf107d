/*
 * Base for managers that start file downloads: dispatchRequest takes the URL, file name and both
 * type strings from a DownloadRequest and passes them, with the callback, to the shared
 * DownloadManagerProxy instance.
 */
package app.http.logic;

import app.download.vhub.callback.DownloadCallback;
import app.download.vhub.impl.DownloadManagerProxy;
import app.http.logic.request.DownloadRequest;
import app.net.weakref.TaskLifecycle;
import app.util3.AppLog;

public abstract class BaseLogicManager implements TaskLifecycle {

    public void dispatchRequest(DownloadRequest request, DownloadCallback callback) {
        AppLog.debug("Http-BaseLogicManagerImpl", "sendRequest addr=" + request.getUrl() + " callback=" + callback);
        DownloadManagerProxy.getInstance().start(
            request.getUrl(),
            request.getFileName(),
            request.getMainType(),
            request.getSubType(),
            callback);
    }

}
