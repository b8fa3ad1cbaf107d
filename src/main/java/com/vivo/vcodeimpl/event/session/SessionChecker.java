/*
 * Decides whether two timestamps lie farther apart, in either order, than the configured session
 * timeout.
 */
package com.vivo.vcodeimpl.event.session;

import com.vivo.vcodeimpl.TrackerConfigImpl;

public final class SessionChecker {

    public static boolean isTimedOut(long sessionEnd, long sessionStart) {
        return Math.abs(sessionEnd - sessionStart) > TrackerConfigImpl.sInstance.getSessionTimeoutMillis();
    }
}
