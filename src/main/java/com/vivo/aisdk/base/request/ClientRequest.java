/*
 * Cancel handle for an ApiRequest that keeps only its id and api type plus a weak reference, so
 * the handle does not keep the request alive. cancel does nothing once the request has been
 * collected.
 */
package com.vivo.aisdk.base.request;

import com.vivo.aisdk.support.LogUtils;

import java.lang.ref.WeakReference;

public class ClientRequest {
    public WeakReference<ApiRequest> mRequestRef;
    public String mRequestId;
    public int mRequestApiType;

    public ClientRequest(ApiRequest r) {
        // A null request leaves every field unset, so getRequestId returns null and cancel does
        // nothing.
        if (r == null) {
            return;
        }
        mRequestId = r.getRequestId();
        mRequestRef = new WeakReference<ApiRequest>(r);
        mRequestApiType = r.getApiType();
    }

    public void cancel() {
        LogUtils.d("Client", "setCancel api = " + mRequestApiType);
        if (mRequestRef != null) {
            ApiRequest apiRequest = mRequestRef.get();
            if (apiRequest != null) {
                apiRequest.setCancel();
            }
        }
    }

    public String getRequestId() {
        return mRequestId;
    }
}
