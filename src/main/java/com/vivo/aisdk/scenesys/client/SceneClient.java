/*
 * Binder stub handed to the scene service. Each remote callback is forwarded unchanged to the
 * SceneListener given at construction, and the ready and not-ready callbacks also update the flag
 * that isReady reports.
 */
package com.vivo.aisdk.scenesys.client;

import com.vivo.aiengine.remote.scenesys.ISceneClient;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK侧传递给SceneSys侧的服务端
 */
public class SceneClient extends ISceneClient.Stub {


    public static final int STATUS_READY = 1;
    public static final int STATUS_NOT_READY = 0;
    public SceneListener callback;
    /**
     * Atomic because it is written by incoming binder calls and read by other threads through
     * isReady. markNotReady lets the local side clear it without a remote call.
     */
    public AtomicBoolean ready = new AtomicBoolean(false);

    public SceneClient(SceneListener sceneListener) {
        if (sceneListener == null) {
            throw new NullPointerException("Callback should not be null!");
        }
        this.callback = sceneListener;
    }

    public boolean isReady() {
        return ready.get();
    }

    public void markNotReady() {
        ready.set(false);
    }

    @Override
    public void onJsonResult(String request, int ret) {
        callback.onJsonResult(request, ret);
    }

    @Override
    public void onNotify(int state, int eventId, String data) {
        callback.onNotify(state, eventId, data);
    }

    @Override
    public void onServiceNotReady() {
        // Cleared before the listener runs, so a listener that checks isReady already sees false.
        ready.set(false);
        callback.onServiceNotReady();
    }

    @Override
    public void onServiceReady() {
        ready.set(true);
        callback.onServiceReady();
    }

    public interface SceneListener {
        void onServiceReady();

        void onJsonResult(String request, int ret);

        void onNotify(int status, int eventId, String data);

        void onServiceNotReady();
    }
}
