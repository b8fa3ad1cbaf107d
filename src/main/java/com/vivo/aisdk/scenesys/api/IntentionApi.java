package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;

public interface IntentionApi {
    SceneApiRequest requestIntentionData(int intentionId, AISdkApiCallback callback, long timeout);
}
