package com.vivo.speechsdk.module.api.session;

import android.os.Bundle;

/**
 * Records the stages of a session from numbered events and tells its listener when it ends.
 */
public interface ISessionManager {

    void init(Bundle params);

    void event(int what, int arg1, int arg2, Object obj);

    void setSessionListener(SessionListener listener);

    void release();
}
