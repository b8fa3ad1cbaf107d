package com.vivo.aisdk.scenesys.api;

import android.os.Bundle;

import com.vivo.aisdk.scenesys.base.SceneEventObserver;

public interface EventApi {
    int registerEvent(int type, Bundle editableParams, SceneEventObserver observer);

    int registerEvent(int type, boolean pullUp, Bundle editableParams, SceneEventObserver observer);

    int registerEvent(int type, String params, SceneEventObserver observer);

    int registerEvent(int type, boolean pullUp, String params, SceneEventObserver observer);

    void unregisterEvent(int type, SceneEventObserver observer);

    void unregisterAllEvents(SceneEventObserver observer);
}
