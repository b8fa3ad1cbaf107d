/*
 * Runs one probe, caches its reachability result, then frees the probe lock for
 * refreshNetworkState.
 */
package com.vivo.speechsdk.module.net.utils;

// 网络检查任务
public final class NetworkCheckTask implements Runnable {

  @Override
  public final void run() {
    NetworkState.cachedInfo.networkAvailable = NetworkState.probeInternet();
    NetworkState.checkInProgress = false;
  }
}
