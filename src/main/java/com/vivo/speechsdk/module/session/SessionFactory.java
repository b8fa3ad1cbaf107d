/*
 * Hands out session managers. The ASR request returns the shared AsrSessionManager bound to the
 * module's session thread; the other two return null.
 */
package com.vivo.speechsdk.module.session;

import com.vivo.speechsdk.module.api.session.ISessionFactory;
import com.vivo.speechsdk.module.api.session.ISessionManager;

public final class SessionFactory implements ISessionFactory {

    public final SessionModule module;

    public SessionFactory(SessionModule module) {
        this.module = module;
    }

    @Override
    public final ISessionManager getASRSessionManager() {
        // Needs SessionModule.init() to have run, because sessionThread is null until then. The
        // looper must be set before the manager's init() builds its Handler.
        AsrSessionManager.getInstance().setLooper(SessionModule.sessionThread.getLooper());
        return AsrSessionManager.getInstance();
    }

    @Override
    public final ISessionManager getLASRSessionManager() {
        return null;
    }

    @Override
    public final ISessionManager getTTSSessionManager() {
        return null;
    }
}
