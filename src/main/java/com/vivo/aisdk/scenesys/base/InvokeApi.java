package com.vivo.aisdk.scenesys.base;

/**
 * A scene API implementation: the id of its module in the scene service.
 */
public interface InvokeApi {
    int getModuleId();
}
