/*
 * Supplies a hostname verifier that hands each check to HttpsURLConnection's default verifier.
 */
package com.vivo.vcodeimpl.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsUtil {
    public static HostnameVerifier getHostnameVerifier() {
        return DefaultHostnameVerifier.instance;
    }

    static class DefaultHostnameVerifier implements HostnameVerifier {
        public static DefaultHostnameVerifier instance = new DefaultHostnameVerifier();

        public static DefaultHostnameVerifier getInstance() {
            return instance;
        }

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // The default is looked up on every call rather than cached, so a later change to it
            // takes effect immediately.
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            return hv.verify(s, sslSession);
        }
    }
}
