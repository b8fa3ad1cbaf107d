/*
 * Wraps InetAddress.getAllByName as a Callable so OkHttpDns.lookup can run the blocking system
 * resolution on an executor thread and bound the wait with a FutureTask timeout.
 */
package com.vivo.speechsdk.module.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public final class DnsLookupTask implements Callable<List<InetAddress>> {

  public final String hostname;
  public final OkHttpDns dns;

  public DnsLookupTask(OkHttpDns dns, String hostname) {
    this.dns = dns;
    this.hostname = hostname;
  }

  @Override
  public final List<InetAddress> call() throws UnknownHostException {
    return Arrays.asList(InetAddress.getAllByName(hostname));
  }
}
