/*
 * Supplies the TLS pieces that BaseReporter uses for its local connection. createSslSocketFactory
 * builds a socket factory on an instance of this trust manager. LocalHostVerifier is passed
 * separately as the hostname check.
 */
package com.vivo.vcodeimpl.report;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

// 接受任意证书的信任管理器，仅用于本机连接
public class TrustAllManager implements X509TrustManager {

    /**
     * Initializes an "SSL" context with no key managers and a fresh SecureRandom. Any exception is
     * swallowed and null is returned.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory socketFactory = null;

        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            ;
        }

        return socketFactory;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so no issuers are advertised.
        return new X509Certificate[0];
    }

    // 只接受本机主机名
    public static class LocalHostVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return "127.0.0.1".equals(hostname) || "localhost".equals(hostname);
        }
    }
}
