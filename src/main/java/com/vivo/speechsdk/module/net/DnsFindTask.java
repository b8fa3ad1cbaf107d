/*
 * Resolves a hostname in the background for its side effects only: the addresses from
 * OkHttpDns.lookup are discarded, and only the start and any failure get logged.
 */
package com.vivo.speechsdk.module.net;

import com.vivo.speechsdk.log.Logger;

import java.net.UnknownHostException;

public final class DnsFindTask implements Runnable {

  public final String hostname;
  public final OkHttpDns dns;

  public DnsFindTask(OkHttpDns dns, String hostname) {
    this.dns = dns;
    this.hostname = hostname;
  }

  @Override
  public final void run() {
    try {
      Logger.debug(OkHttpDns.TAG, "dns start find | " + hostname);
      dns.lookup(hostname);
    } catch (UnknownHostException e) {
      // lookup turns every failure into UnknownHostException, so this one catch covers all of
      // them.
      Logger.exception(OkHttpDns.TAG, "TID " + Thread.currentThread().getId(), e);
    }
  }
}
