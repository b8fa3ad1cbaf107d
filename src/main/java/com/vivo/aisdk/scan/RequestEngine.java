package com.vivo.aisdk.scan;

import com.vivo.aisdk.base.request.Request;

/**
 * The online resource requests that OnlineCommonRequest dispatches by resType.
 */
public interface RequestEngine {
    void recognizeMedicine(Request request);

    void getBanner(Request request);

    void getJdUrl(Request request);

    void getAdResource(Request request);

    void getResource(Request request);
}
