/*
 * Binds to the remote scene service and forwards event registration, sync and async requests and
 * pull-up registration to its ISceneService binder, holding binderLock around every binder use. A
 * bind delivers the binder, which is then attached with a SceneClient that wraps the given
 * listener, so results and notifications flow back through that listener. isAttached reports the
 * SceneClient's ready flag, while isServerExist asks the inherited connectionKeeper. Failures come
 * back as codes: 401 for no binder or a failed call, 403 and 404 in the cases noted below.
 */
package com.vivo.aisdk.scenesys.client;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.aiengine.remote.scenesys.ISceneService;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.util.ApiTypeResolver;
import com.vivo.aisdk.support.LogUtils;

public class SceneServiceConnection extends ServiceConnector {
    /**
     * Null until onBinderConnected and set back to null on unbind or disconnect, so each call
     * checks it inside binderLock.
     */
    public ISceneService mService;

    /**
     * Serializes binder calls against the binder being replaced or cleared, so a call never starts
     * on a binder that another thread is nulling.
     */
    public final Object binderLock = new Object();

    public SceneClient callback;

    /**
     * The SceneClient is the object handed to the service in attach, and it relays callbacks to
     * the listener.
     */
    public SceneServiceConnection(SceneClient.SceneListener listener) {
        callback = new SceneClient(listener);
    }

    @Override
    public String getServiceAction() {
        return "vivo.intent.action.AI_ENGINE_SCENE_SERVICE";
    }

    @Override
    public String getPackageName() {
        return "com.vivo.aiengine";
    }

    @Override
    public String getLogTag() {
        return "SceneSysConnection";
    }

    /**
     * A null binder is ignored; otherwise the binder is converted and attached under the same
     * lock, so attach always uses the binder just received.
     */
    @Override
    public void onBinderConnected(IBinder service) {
        if (service == null) {
            return;
        }
        synchronized (binderLock) {
            mService = ISceneService.Stub.asInterface(service);
            attachOnConnect();
        }
    }

    /**
     * Detaches with package name and pid before dropping the binder; a RemoteException is only
     * logged and the binder is still cleared, then markNotReady makes isAttached false.
     */
    @Override
    public void onServiceUnbound() {
        synchronized (binderLock) {
            if (mService != null) {
                try {
                    mService.detach(context.getPackageName(), android.os.Process.myPid());
                } catch (RemoteException e) {
                    LogUtils.e(getLogTag(), "onServerDisconnected ERROR!!! ", e);
                }
            }

            mService = null;
        }

        callback.markNotReady();
    }

    @Override
    public void onRelease() {
        onServiceUnbound();
    }

    /**
     * The final nulling repeats what onServiceUnbound already did.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        connectionKeeper.markDisconnected();
        LogUtils.d(logTag, "onServiceDisconnected");
        onServiceUnbound();
        synchronized (binderLock) {
            mService = null;
        }
    }

    /**
     * Being attached depends on the callback's ready flag, not on whether a binder is held.
     */
    public boolean isAttached() {
        return callback.isReady();
    }

    public boolean isServerExist() {
        return connectionKeeper.isServerExists();
    }

    public void attachOnConnect() {
        attachService();
    }

    /**
     * Does nothing without a binder; this method itself never sets the ready flag.
     */
    private void attachService() {
        try {
            synchronized (binderLock) {
                if (mService == null) {
                    return;
                }
                mService.attach(callback, context.getPackageName(), android.os.Process.myPid());
            }
        } catch (RemoteException e) {
            LogUtils.e(getLogTag(), "attachService ERROR!!! ", e);
        }
    }

    /**
     * Returns 0 once the call is sent, and 401 if there is no binder or the remote call throws.
     */
    public int register(int eventId, int serial, String yourCall) {
        try {
            synchronized (binderLock) {
                if (mService != null) {
                    mService.register(eventId, serial, context.getPackageName(), yourCall, android.os.Process.myPid());
                    return 0;
                }
            }
        } catch (RemoteException e) {
            LogUtils.e(getLogTag(), "register event " + eventId + " ERROR!!! ", e);
        }
        return 401;
    }

    public void unregister(int eventId, int serial) {
        try {
            synchronized (binderLock) {
                if (mService == null) {
                    return;
                }
                mService.unregister(eventId, serial, context.getPackageName(), android.os.Process.myPid());
            }
        } catch (RemoteException e) {
            LogUtils.e(getLogTag(), "unregister event " + eventId + " ERROR!!! ", e);
        }
    }

    /**
     * Readiness is checked before taking the lock; a missing binder then returns null, while any
     * exception leaves the response null and it becomes a 404 error response.
     */
    public ApiResponse syncRequest(String apiType, String data) {
        if (!isAttached()) {
            LogUtils.i("syncRequest server not ready " + apiType);
            return ApiTypeResolver.errorResponse(apiType, 401, "Server not ready!");
        }
        ApiResponse response = null;
        try {
            synchronized (binderLock) {
                if (mService == null) {
                    return null;
                }
                String json = mService.syncRequest(apiType, data);
                response = new ApiResponse(json);
                LogUtils.d("sync response = " + response+", json = "+json);
            }
        } catch (Exception e) {
            LogUtils.e(getLogTag(), "syncRequest ERROR!!! ", e);
        }

        if (response == null) {
            response = ApiTypeResolver.errorResponse(apiType, 404, "Server return NULL!");
        }
        return response;
    }

    /**
     * Returns the service's own result code, or 401 when there is no binder or the call throws.
     */
    public int asyncRequest(String apiType, String data, int serial) {
        try {
            synchronized (binderLock) {
                if (mService == null) {
                    LogUtils.i("asyncRequest server not ready " + apiType);
                    return 401;
                }
                return mService.asyncRequest(apiType, serial, data, context.getPackageName());
            }
        } catch (Exception e) {
            LogUtils.e(getLogTag(), "asyncRequest ERROR!!! ", e);
        }

        return 401;
    }

    /**
     * A versionCode below 20513 gives 403 before the binder is checked; SceneServiceClient passes
     * 1 to register and 0 to unregister.
     */
    public int registerPullUp(int type, int syncOpen) {
        if (versionCode < 20513L) {
            return 403;
        }
        try {
            synchronized (binderLock) {
                if (mService == null) {
                    return 401;
                }
                mService.registerPullUp(type, syncOpen, context.getPackageName());
                return 0;
            }
        } catch (RemoteException e) {
            LogUtils.e(getLogTag(), "registerPullUp event " + type + " ERROR!!! ", e);
        }
        return 401;
    }
}
