/*
 * Implements ISessionManager with empty bodies, so callers can init, send events, set a listener
 * and release without anything being recorded.
 */
package com.vivo.speechsdk.module.session;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.module.api.session.SessionListener;

public final class NullSessionManager implements ISessionManager {

    @Override
    public final void init(Bundle args) {

    }

    @Override
    public final void release() {

    }

    @Override
    public final void event(int what, int arg1, int arg2, Object object) {

    }

    @Override
    public final void setSessionListener(SessionListener listener) {

    }
}
