/*
 * Holds the fields of one scene request (payload string, API type, timeout and priority) and
 * serves them through the IRequest getters. The cancel flag starts false and changes through
 * setCancel, while subclasses supply the response handling.
 */
package com.vivo.aisdk.scenesys.request;

public abstract class BaseRequest implements IRequest {
    public String data;
    public String apiType;
    public long timeout;
    public int priority;
    public boolean cancel;

    public BaseRequest(String data, String apiType, long timeout, int priority) {
        this.data = data;
        this.apiType = apiType;
        this.timeout = timeout;
        this.priority = priority;
        this.cancel = false;
    }

    @Override
    public String getApiType() {
        return apiType;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
