/*
 * Builds the module's shared networking state in init: one OkHttpDns resolver, one WebSocketPool
 * and one OkHttpClient that resolves through that resolver, then starts network monitoring.
 * NetModuleFactory, returned by getComponent, reads these fields at call time when asked for HTTP
 * clients, web sockets or the DNS finder, so init must run before any factory call. release
 * unregisters the network callback, quits the web socket monitor's handler thread and clears the
 * pool.
 */
package com.vivo.speechsdk.module.net;

import com.vivo.speechsdk.core.SpeechComponent;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.core.module.Module;
import com.vivo.speechsdk.core.module.ModuleInfo;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.net.utils.NetworkState;
import com.vivo.speechsdk.module.net.websocket.WebSocketPool;
import com.vivo.speechsdk.module.net.websocket.monitor.WebSocketMonitor;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

@ModuleInfo(lazy = false)
public class NetModule implements Module {

  // 连接超时时间
  public static final long CONNECT_TIMEOUT_MS = 5000;
  // 读取超时时间
  public static final long READ_TIMEOUT_MS = 60000;
  // 写入超时时间
  public static final long WRITE_TIMEOUT_MS = 60000;
  /** 发送 ping 的间隔时间 */
  public static final long PING_INTERVAL_MS = 30000;

  public OkHttpDns dnsFinder;
  public WebSocketPool webSocketManager;
  public SpeechContext sdkContext;
  public OkHttpClient okHttpClient;

  @Override
  public String getName() {
    return null;
  }

  @Override
  public int init(SpeechContext sdkContext) {
    this.sdkContext = sdkContext;
    // DNS gets the same 5 s budget as the TCP connect, so a slow resolution fails with
    // UnknownHostException rather than waiting indefinitely.
    dnsFinder = new OkHttpDns(CONNECT_TIMEOUT_MS);
    webSocketManager = new WebSocketPool();
    WebSocketPool.enable();
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    builder.readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    builder.writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    if (dnsFinder == null) {
      throw new NullPointerException("dns == null");
    }
    builder.dns(dnsFinder);
    // OkHttp will not silently retry on another route or a fresh connection; a failed connect
    // surfaces to the caller.
    builder.retryOnConnectionFailure(false);
    // Makes OkHttp send web socket pings every 30 s.
    builder.pingInterval(PING_INTERVAL_MS, TimeUnit.MILLISECONDS);
    okHttpClient = builder.build();
    NetworkState.startMonitoring();
    return 0;
  }

  /**
   * 释放网络模块
   */
  @Override
  public final void release() {
    NetworkState.unregisterCallback();
    WebSocketMonitor.getInstance().quitHandlerThread();
    WebSocketPool.clearPool();
  }

  /**
   * 获取组件接口
   *
   * @return 组件接口
   */
  @Override
  public final SpeechComponent getComponent() {
    return netFactory;
  }

  public final INetFactory netFactory = new NetModuleFactory(this);
}
