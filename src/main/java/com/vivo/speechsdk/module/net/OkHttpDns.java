/*
 * Serves both as OkHttp's resolver and as the SDK's IDnsFinder. lookup runs the system resolver on
 * an ExecutorManager thread through DnsLookupTask and waits at most timeoutMillis; find starts the
 * same lookup in the background without waiting.
 */
package com.vivo.speechsdk.module.net;

import com.vivo.speechsdk.core.executor.ExecutorManager;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.net.IDnsFinder;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class OkHttpDns implements IDnsFinder, Dns {

  public static final String TAG = "OkHttpDns";
  /** DNS 超时时间 */
  public long timeoutMillis;

  public OkHttpDns(long timeoutMillis) {
    this.timeoutMillis = timeoutMillis;
  }

  @Override
  public void find(String hostname) {
    // Returns at once; DnsFindTask calls lookup on an executor thread and drops its result.
    ExecutorManager.getInstance().execute(new DnsFindTask(this, hostname));
  }

  @Override
  public List<InetAddress> lookup(String hostname) throws UnknownHostException {
    if (hostname == null) {
      throw new UnknownHostException("hostname == null");
    }
    try {
      DnsLookupTask dnsTask = new DnsLookupTask(this, hostname);
      FutureTask<List<InetAddress>> futureTask = new FutureTask<>(dnsTask);
      long start = System.currentTimeMillis();
      ExecutorManager.getInstance().execute(futureTask);
      // Blocks the caller up to timeoutMillis (5000 from NetModule); on timeout the task is not
      // cancelled, so the resolution keeps running and its result is discarded.
      List<InetAddress> addresses = futureTask.get(timeoutMillis, TimeUnit.MILLISECONDS);
      Logger.debug(TAG, "DNS time | " + (System.currentTimeMillis() - start));
      return addresses;
    } catch (Exception e) {
      Logger.warn(TAG, "lookup error | "
          + e.getClass().getSimpleName()
          + " TID "
          + Thread.currentThread().getId());
      // Timeouts, interrupts and resolver errors wrapped in ExecutionException all leave as
      // UnknownHostException, the checked failure OkHttp's Dns contract allows, with the original
      // kept as cause.
      UnknownHostException unknownHostException = new UnknownHostException(
          "Broken system behaviour for dns lookup of "
              + hostname
              + " | "
              + e.getMessage());
      unknownHostException.initCause(e);
      throw unknownHostException;
    }
  }
}
