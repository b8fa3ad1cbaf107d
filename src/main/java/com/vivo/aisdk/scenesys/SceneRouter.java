/*
 * Connects the scene frame to the SDK router. createFrame returns a new SceneFrame on every call,
 * but all frames share the SceneServiceClient singleton. initFrame starts that client with the
 * SDK's global context, and releaseFrame releases it.
 */
package com.vivo.aisdk.scenesys;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.IRouter;
import com.vivo.aisdk.scenesys.client.SceneServiceClient;

public class SceneRouter implements IRouter {

    public SceneRouter() {

    }

    @Override
    public IFrame createFrame() {
        return new SceneFrame();
    }

    @Override
    public void initFrame() {
        SceneServiceClient.getInstance().init(SdkGlobalHolder.getInstance().getContext());
    }

    @Override
    public void releaseFrame() {
        SceneServiceClient.getInstance().release();
    }
}
