/*
 * Answers questions about the device's network from two sources: live ConnectivityManager and
 * TelephonyManager queries, which need ACCESS_NETWORK_STATE (plus READ_PHONE_STATE for the
 * cellular type) and fall back to not connected or SPEED_LEVEL_UNKNOWN without them, and a cached
 * reachability flag filled by a socket probe. startMonitoring registers networkCallback with the
 * system and schedules the first probe; unregisterCallback or releaseCallback undoes the
 * registration. refreshNetworkState limits probes to one per 10 seconds and, through
 * checkInProgress, to one at a time, handing NetworkCheckTask to ExecutorManager, which stores the
 * result in cachedInfo and clears the flag. isNetworkAvailable therefore returns the last finished
 * probe, while isInternetReachable probes synchronously on the caller's thread.
 */
package com.vivo.speechsdk.module.net.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.vivo.speechsdk.core.executor.ExecutorManager;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.core.util.PermissionChecker;
import com.vivo.speechsdk.core.module.ModuleManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public final class NetworkState {

  public static final String TAG = "NetworkState";
  /**
   * getConnectionType returns these values as bare literals, so changing a constant here does not
   * change its result.
   */
  public static final int NET_TYPE_NONE = 0;
  public static final int NET_TYPE_MOBILE = 1;
  public static final int NET_TYPE_WIFI = 2;
  public static final int NET_TYPE_BLUETOOTH = 3;
  public static final int WIFI_AVAILABLE_STATE = 2;
  /**
   * Levels returned by getSpeedLevel and getCellularSpeedLevel; UNKNOWN also covers missing
   * permissions and unconnected states.
   */
  public static final int SPEED_LEVEL_2G = 1;
  public static final int SPEED_LEVEL_3G = 2;
  public static final int SPEED_LEVEL_4G = 3;
  public static final int SPEED_LEVEL_WIFI = 4;
  public static final int SPEED_LEVEL_UNKNOWN = 5;
  public static final String WIFI_DETECT_ACTION = "android.net.wifi.VIVO_WIFI_DETECT";
  public static final String CAPTIVE_PORTAL_STATE_KEY = "com.vivo.wifi.captive_portal_state";
  public static final String WIFI_AVAILABLE_KEY = "vivo_smart_wifi_wifi_is_available";
  /**
   * Matched as 4G together with NETWORK_TYPE_LTE in both speed mappings.
   */
  public static final int NETWORK_TYPE_LTE_CA = 19;

  /**
   * The single shared cache that NetworkCheckTask writes and isNetworkAvailable reads; its fields
   * are volatile because the writer and the readers run on different threads.
   */
  public static final VivoNetWorkInfo cachedInfo = new VivoNetWorkInfo();

  // 缓存间隔：10秒
  public static final int CHECK_INTERVAL_MS = 10000;

  // 检查锁
  public static volatile boolean checkInProgress;

  /**
   * One callback object for the whole process; registration and unregistration must use this same
   * instance for the system to match them.
   */
  public static final ConnectivityManager.NetworkCallback networkCallback = new NetworkChangeCallback();
  /**
   * Starts true, so a Wi-Fi connection counts as usable unless this flag is cleared; both
   * usability checks return it for Wi-Fi instead of consulting NetworkInfo.
   */
  public static volatile boolean wifiAvailable = true;

  /**
   * Returns false whenever the active network can't be read, including when ACCESS_NETWORK_STATE
   * is missing.
   */
  public static boolean isConnected(Context cx) {
    NetworkInfo networkInfo = getActiveNetworkInfo(cx);
    if (networkInfo == null) {
      return false;
    } else {
      return networkInfo.isConnected();
    }
  }

  @SuppressLint("MissingPermission")
  public static void unregisterCallback() {
    ModuleManager moduleManager = ModuleManager.getInstance();
    // The module manager must already hold an SDK context; only a null Android context is
    // tolerated.
    Context context = moduleManager.getContext().getContext();
    if (context != null && PermissionChecker
        .hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        // Unregistering a callback that was never registered, or was already unregistered, throws
        // IllegalArgumentException, which is logged here and ignored.
        try {
          // 注销网络状态回调
          connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception it) {
          Logger.warn(TAG, "unregisterNetworkCallback fatal ! " + it.toString());
        }
      }
    }
  }

  /**
   * Same result as isConnected, using the context held by ModuleManager.
   */
  public static boolean isNetworkConnected() {
    Context context = ModuleManager.getInstance().getContext().getContext();
    NetworkInfo networkInfo = getActiveNetworkInfo(context);
    if (networkInfo == null) {
      return false;
    } else {
      return networkInfo.isConnected();
    }
  }

  /**
   * Returns the cached value at once; a refresh it triggers completes later, so a change shows
   * only on a later call, and before any probe finishes the value is false.
   */
  public static boolean isNetworkAvailable() {
    Logger.info(TAG, cachedInfo.toString());
    refreshNetworkState(); // 每次调用时尝试刷新（有频率限制）
    return cachedInfo.networkAvailable;
  }


  /**
   * synchronized makes the expiry test and the two writes atomic across callers; the probe itself
   * runs outside the lock.
   */
  public static synchronized void refreshNetworkState() {
    // Example: lastCheckTime 100000 and now 104000 gives 4000 < 10000, so nothing happens; from
    // 110000 on a probe may start. lastCheckTime starts at 0, so the first call is always due.
    long currentTime = System.currentTimeMillis();

    // 检查缓存是否过期
    if (currentTime - cachedInfo.lastCheckTime < CHECK_INTERVAL_MS) {
      return; // 缓存未过期，不检查
    }
    // 防止并发检查
    if (checkInProgress) {
      // The flag stays set until NetworkCheckTask finishes, so a probe slower than the interval
      // still blocks a second one.
      return;
    }

    // The time is recorded when the probe is scheduled, not when it ends, so the next window
    // counts from this probe's start.
    cachedInfo.lastCheckTime = currentTime;
    checkInProgress = true;
    ExecutorManager.getInstance()
        .execute(new NetworkCheckTask());
  }

  /**
   * Not connected gives false, Wi-Fi gives wifiAvailable, and any other connected type defers to
   * NetworkInfo.isAvailable, the same rules as isNetworkUsable but with the ModuleManager context.
   */
  public static boolean isCurrentNetworkUsable() {
    Context context = ModuleManager.getInstance().getContext().getContext();
    int connectedType = getConnectionType(context);
    if (connectedType == 0) {
      return false;
    }

    if (connectedType == NET_TYPE_WIFI) {
      return wifiAvailable;
    }

    NetworkInfo networkInfo = getActiveNetworkInfo(context);
    if (networkInfo != null && networkInfo.isAvailable()) {
      return true;
    }
    return false;
  }

  /**
   * Returns the shared instance itself, not a copy, so the caller sees later probe results.
   */
  public static VivoNetWorkInfo getNetworkInfo() {
    return cachedInfo;
  }

  /**
   * 强制探测网络连通性
   *
   * @return true 表示能连上 8.8.8.8（意味着存在可用外网），false 表示不能（无网或被拦截）
   */
  public static boolean isInternetReachable() {
    // Blocks the calling thread for up to the 1.5 s connect timeout and neither reads nor updates
    // cachedInfo.
    return probeInternet(); // 内部同步执行连接测试
  }

  /**
   * Frees the probe lock so the next refresh past the interval can schedule a probe; the result is
   * always false.
   */
  public static boolean resetCheckFlag() {
    checkInProgress = false;
    return false;
  }

  @SuppressLint("MissingPermission")
  public static void registerCallback() {
    Context context = ModuleManager.getInstance().getContext().getContext();

    if (context != null && PermissionChecker
        .hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        // An empty request matches any network, so the callback hears about every transport.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
            .build();
        // Registering networkCallback while it is already registered makes ConnectivityManager
        // throw, and nothing here catches it, so use only one of registerCallback and
        // startMonitoring until it is unregistered.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
      }
    }
  }

  /**
   * Does the same work as unregisterCallback.
   */
  public static void releaseCallback() {
    Context context = ModuleManager.getInstance().getContext().getContext();

    if (context != null && PermissionChecker
        .hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        try {
          // 注销网络状态回调
          connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
          Logger.warn(TAG, "unregisterNetworkCallback fatal ! " + e.toString());
        }
      }
    }

  }

  /**
   * 执行探测：尝试连接 8.8.8.8:53 这是 Google 的 DNS 服务器，53 端口是 DNS 协议端口 连接成功说明网络是通的； 任何异常（超时、拒绝、无路由）都返回 false
   */
  public static boolean probeInternet() {
    try (Socket socket = new Socket()) {
      // The system property speechsdk.probe.address (host:port) points a run at another address.
      String[] probe = System.getProperty("speechsdk.probe.address", "8.8.8.8:53").split(":");
      // A hostname is resolved here; if that fails the address stays unresolved and connect throws
      // an IOException, giving false.
      SocketAddress dns = new InetSocketAddress(probe[0], Integer.parseInt(probe[1]));
      socket.connect(dns, 1500); // 最多等 1 秒 500 ms
      socket.close();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * 启动网络监控 -> 当网络状态变化时，Android 系统会自动通过NetworkCallback通知你的应用。
   * 例如：从Wi-Fi切换到移动数据 断开无线网络 重新连接Wi-Fi 飞行模式开关
   */
  @SuppressLint("MissingPermission")
  public static void startMonitoring() {
    ModuleManager moduleManager = ModuleManager.getInstance();
    Context context = moduleManager.getContext().getContext();

    // Without a context or ACCESS_NETWORK_STATE no callback is registered, but the probe scheduled
    // after this block still runs.
    if (context != null && PermissionChecker
        .hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        // 构建一个“网络请求”，表示我们对任意网络变化都感兴趣
        NetworkRequest networkRequest = new NetworkRequest.Builder()
            .build(); // build() 表示后续什么都不加，也就是“啥都上”（Wi-Fi/蜂窝/以太网）
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
      }
    }
    // 初始化当前状态
    refreshNetworkState();
  }

  public static int getConnectionType(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    if (info == null) {
      return 0;
    }
    // A network that exists but is still connecting or disconnecting counts as none.
    if (info.getState() != NetworkInfo.State.CONNECTED) {
      return 0;
    }
    // Example: an active Ethernet or VPN network is connected but matches none of the three types,
    // so it also returns 0.
    int type = info.getType();
    if (type == ConnectivityManager.TYPE_WIFI) {
      // 2 表示 Wi-Fi
      return 2;
    } else if (type == ConnectivityManager.TYPE_MOBILE) {
      // 1 表示蜂窝
      return 1;
    } else if (type == ConnectivityManager.TYPE_BLUETOOTH) {
      // 3 表示蓝牙
      return 3;
    }
    return 0;
  }

  /**
   * 获取网络速度等级
   *
   * @return int 速度等级 SPEED_LEVEL_2G = 1; SPEED_LEVEL_3G = 2; SPEED_LEVEL_4G = 3;
   * SPEED_LEVEL_WIFI = 4; SPEED_LEVEL_UNKNOWN = 5;
   */
  public static int getSpeedLevel(Context context) {
    int level;
    // This reads ConnectivityManager directly instead of through getActiveNetworkInfo, so the
    // permission is checked here first.
    if (!PermissionChecker.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
      return SPEED_LEVEL_UNKNOWN;
    }

    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return SPEED_LEVEL_UNKNOWN;
    }
    int type = info.getType();

    // Example: Wi-Fi gives 4, mobile on HSPA+ gives 2, mobile without READ_PHONE_STATE gives 5,
    // and Bluetooth or Ethernet gives 5.
    if (type == ConnectivityManager.TYPE_WIFI) {
      level = SPEED_LEVEL_WIFI;
    } else if (type == ConnectivityManager.TYPE_MOBILE) {
      if (!PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
        return SPEED_LEVEL_UNKNOWN;
      }
      TelephonyManager telephonyManager = (TelephonyManager) context
          .getSystemService(Context.TELEPHONY_SERVICE);
      // The switch below maps types exactly as getCellularSpeedLevel does; a change to one mapping
      // belongs in both.
      int networkType = telephonyManager.getNetworkType();

      switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_EDGE: // 2G: EDGE (速率较慢)
        case TelephonyManager.NETWORK_TYPE_GPRS: // 2G: GPRS (最慢)
        case TelephonyManager.NETWORK_TYPE_CDMA: // 2G: CDMA
        case TelephonyManager.NETWORK_TYPE_1xRTT: // 2G: 1xRTT
        case TelephonyManager.NETWORK_TYPE_IDEN: // 2G: iDEN
          level = SPEED_LEVEL_2G;
          break;
        case TelephonyManager.NETWORK_TYPE_UMTS: // 3G: UMTS
        case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G: HSDPA
        case TelephonyManager.NETWORK_TYPE_HSUPA: // 3G: HSUPA
        case TelephonyManager.NETWORK_TYPE_HSPA: // 3G: HSPA
        case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G: HSPA+
        case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G: EVDO 0
        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G: EVDO A
        case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G: EVDO B
        case TelephonyManager.NETWORK_TYPE_EHRPD: // 3G: eHRPD
          level = SPEED_LEVEL_3G;
          break;
        case TelephonyManager.NETWORK_TYPE_LTE: // 4G: LTE
        case NETWORK_TYPE_LTE_CA: // 4G: LTE-CA
          level = SPEED_LEVEL_4G;
          break;
        default:
          // 如果以上都匹配不上，或者是一些新的或未知的网络类型
          level = SPEED_LEVEL_UNKNOWN;
      }

    } else {
      level = SPEED_LEVEL_UNKNOWN;
    }
    return level;
  }

  /**
   * 内部方法：判断是否有可用个网络（WIFI优先）
   */
  public static boolean isNetworkUsable(Context context) {
    // 检查网络连接类型
    int connectedType = getConnectionType(context);
    if (connectedType == 0) {
      // 未连接任何网络
      return false;
    }

    // 根据网络类型检查额外状态
    switch (connectedType) {
      case NET_TYPE_WIFI: {
        // Wi-Fi: 返回记录的 Wi-Fi 可用状态
        return wifiAvailable;
      }
      // Cellular and Bluetooth fall here; the active network is read again, so it may differ from
      // the one getConnectionType saw.
      default:
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null && networkInfo.isAvailable()) {
          return true;
        }
        return false;
    }
  }

  /**
   * 根据 TelephonyManager.getNetworkType() 返回的网络类型获取蜂窝网络的速度等级。
   * 该类型只是一个“标签”，并不能反映实际的上下行速率。
   */
  @SuppressLint("MissingPermission")
  public static int getCellularSpeedLevel(Context context) {

    // It does not check which network is active; getSpeedLevel applies the same mapping only when
    // mobile data is the active network.
    if (!PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
      return SPEED_LEVEL_UNKNOWN;
    }

    TelephonyManager telephonyManager = (TelephonyManager)
        context.getSystemService(Context.TELEPHONY_SERVICE);

    // 获取当前正在使用的蜂窝网络类型
    int networkType = telephonyManager.getNetworkType();

    // Example: NETWORK_TYPE_LTE gives 3, NETWORK_TYPE_UMTS gives 2, and NETWORK_TYPE_UNKNOWN or
    // any newer type gives 5.
    switch (networkType) {
      case TelephonyManager.NETWORK_TYPE_EDGE: // 2G: EDGE (速率较慢)
      case TelephonyManager.NETWORK_TYPE_GPRS: // 2G: GPRS (最慢)
      case TelephonyManager.NETWORK_TYPE_CDMA: // 2G: CDMA
      case TelephonyManager.NETWORK_TYPE_1xRTT: // 2G: 1xRTT
      case TelephonyManager.NETWORK_TYPE_IDEN: // 2G: iDEN
        return SPEED_LEVEL_2G;
      case TelephonyManager.NETWORK_TYPE_UMTS: // 3G: UMTS
      case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G: HSDPA
      case TelephonyManager.NETWORK_TYPE_HSUPA: // 3G: HSUPA
      case TelephonyManager.NETWORK_TYPE_HSPA: // 3G: HSPA
      case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G: HSPA+
      case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G: EVDO 0
      case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G: EVDO A
      case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G: EVDO B
      case TelephonyManager.NETWORK_TYPE_EHRPD: // 3G: eHRPD
        return SPEED_LEVEL_3G;
      case TelephonyManager.NETWORK_TYPE_LTE: // 4G: LTE
      case NETWORK_TYPE_LTE_CA: // 4G: LTE-CA
        return SPEED_LEVEL_4G;
      default:
        // 如果以上都匹配不上，或者是一些新的或未知的网络类型
        return SPEED_LEVEL_UNKNOWN;
    }
  }

  /**
   * Returns null without ACCESS_NETWORK_STATE, and every caller reads null as not connected.
   */
  @SuppressLint("MissingPermission")
  public static NetworkInfo getActiveNetworkInfo(Context context) {
    if (PermissionChecker
        .hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        // Null here also means no default network is active.
        return connectivityManager.getActiveNetworkInfo();
      }
    }
    return null;
  }

  // 内部类实现Parcelable
  static class VivoNetWorkInfo implements Parcelable {

    /**
     * Written by NetworkCheckTask after each probe; false until the first probe completes.
     */
    public volatile boolean networkAvailable;
    /**
     * Set when a probe is scheduled, not when it completes.
     */
    public volatile long lastCheckTime;
    /**
     * Identifier last recorded by updateNetId; 0 until set.
     */
    public volatile int netId;

    /**
     * Example: netId 100 with newId 101 stores 101, marks the network available without probing
     * and returns true; newId 100 changes nothing and returns false.
     */
    private boolean updateNetId(int newId) {
      Logger.info(TAG, "oldNetId:" + this.netId + " newNetId:" + newId);
      if (this.netId != newId) {
        this.netId = newId;
        this.networkAvailable = true;
        return true;
      }
      return false;
    }

    /**
     * A null source leaves every field at its default: false, 0 and 0.
     */
    public VivoNetWorkInfo(VivoNetWorkInfo vivoNetWorkInfo) {
      if (vivoNetWorkInfo != null) {
        this.networkAvailable = vivoNetWorkInfo.networkAvailable;
        this.lastCheckTime = vivoNetWorkInfo.lastCheckTime;
        this.netId = vivoNetWorkInfo.netId;
      }
    }

    public VivoNetWorkInfo() {
    }

    @Override
    public String toString() {
      return "NetInfo{" +
          "mNetworkAvailable=" + networkAvailable +
          ", mLastCheckTime=" + lastCheckTime +
          ", mNetId=" + netId +
          '}';
    }

    /**
     * Parcelable 实现
     */
    public VivoNetWorkInfo(Parcel in) {
      // Reads the fields in the order writeToParcel writes them, boolean, long, int; a change on
      // either side must be mirrored on the other.
      networkAvailable = in.readBoolean();
      lastCheckTime = in.readLong();
      netId = in.readInt();
    }

    public static final Creator<VivoNetWorkInfo> CREATOR = new Creator<VivoNetWorkInfo>() {
      @Override
      public VivoNetWorkInfo createFromParcel(Parcel in) {
        return new VivoNetWorkInfo(in);
      }

      @Override
      public VivoNetWorkInfo[] newArray(int size) {
        return new VivoNetWorkInfo[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Parcel.writeBoolean and readBoolean exist only from API level 29.
      dest.writeBoolean(networkAvailable);
      dest.writeLong(lastCheckTime);
      dest.writeInt(netId);
    }
  }
}
