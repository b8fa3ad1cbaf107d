/*
 * Owns the background HandlerThread on which ASR session events are processed, and exposes a
 * SessionFactory as its component. init() starts the thread, which SessionFactory needs for its
 * looper.
 */
package com.vivo.speechsdk.module.session;

import android.os.HandlerThread;

import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.core.module.AbstractModule;
import com.vivo.speechsdk.core.module.ModuleInfo;
import com.vivo.speechsdk.module.api.session.ISessionFactory;

/**
 * 会话模块
 */
@ModuleInfo(lazy = false)
public class SessionModule extends AbstractModule {

    public static HandlerThread sessionThread;

    public final ISessionFactory factory = new SessionFactory(this);

    public static HandlerThread getSessionThread() {
        return sessionThread;
    }

    @Override
    public final int init(SpeechContext context) {
        // A new thread is created on each init() and stored statically, replacing any earlier
        // reference.
        sessionThread = new HandlerThread("Session_Thread");
        sessionThread.start();
        this.context = context;
        return 0;
    }

    @Override
    public final void release() {
        AsrSessionManager.getInstance().release();
        // The manager is released first. quitSafely then lets messages already due finish on the
        // thread before it stops.
        sessionThread.quitSafely();
    }

    @Override
    public final <T extends SpeechComponent> T getComponent() {
        return (T) factory;
    }
}
