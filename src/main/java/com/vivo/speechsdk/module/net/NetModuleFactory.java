/*
 * Hands out network components backed by the NetModule it wraps; every HTTP client and web socket
 * it creates shares that module's single OkHttpClient, and the module's fields are read at call
 * time, so NetModule.init must have run first.
 */
package com.vivo.speechsdk.module.net;

import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IDnsFinder;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetMonitor;
import com.vivo.speechsdk.module.api.net.INetworkState;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.net.http.HttpClient;
import com.vivo.speechsdk.module.net.utils.NetworkStateAdapter;
import com.vivo.speechsdk.module.net.websocket.WebSocketProxy;
import com.vivo.speechsdk.module.net.websocket.monitor.WebSocketMonitor;

public final class NetModuleFactory implements INetFactory {

  public final NetModule netModule;

  public NetModuleFactory(NetModule netModule) {
    this.netModule = netModule;
  }

  @Override
  public final IHttp createHttpClient() {
    return new HttpClient(netModule.okHttpClient);
  }

  @Override
  public final INetworkState createNetworkState() {
    return new NetworkStateAdapter();
  }

  @Override
  public final IWebSocket createWebSocket(IConnectionPolicy policy) {
    // Passes the looper of the SDK context's handler, so sdkContext must already have been set by
    // init.
    return new WebSocketProxy(netModule.webSocketManager, netModule.okHttpClient, policy,
        netModule.sdkContext.getHandler().getLooper());
  }

  @Override
  public final IDnsFinder getDnsFinder() {
    // The same instance the OkHttpClient resolves through, not a new one.
    return netModule.dnsFinder;
  }

  @Override
  public final INetMonitor getNetMonitor() {
    return WebSocketMonitor.getInstance();
  }
}
