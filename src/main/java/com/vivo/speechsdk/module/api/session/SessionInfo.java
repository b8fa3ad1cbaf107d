/*
 * Mutable holder for a request ID, empty by default, and a request mode, zero by default.
 */
package com.vivo.speechsdk.module.api.session;

public class SessionInfo {

    /**
     * 请求ID
     */
    public String mRequestId = "";

    public int mRequestMode = 0;
}
