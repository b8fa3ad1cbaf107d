/*
 * Builder whose doBuildRequest creates an OnlineCommonRequest from its own settings; everything
 * else comes from ApiRequestBuilder.
 */
package com.vivo.aisdk.request;

import com.vivo.aisdk.base.request.ApiRequestBuilder;

public class OnlineCommonRequestBuilder extends ApiRequestBuilder<OnlineCommonRequestBuilder, OnlineCommonRequest> {

    @Override
    public OnlineCommonRequest doBuildRequest() {
        return new OnlineCommonRequest(this);
    }
}
