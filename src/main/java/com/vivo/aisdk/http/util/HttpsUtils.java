/*
 * Supplies a single shared HostnameVerifier that defers every check to the platform default
 * verifier of HttpsURLConnection.
 */
package com.vivo.aisdk.http.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Utility class for https verification.
 */

public class HttpsUtils {
    public static final String TAG = "HttpsUtils";

    /**
     * Returns a {@link HostnameVerifier} that delegates to the platform default verifier.
     *
     * @return {@link HostnameVerifier}
     */
    public static HostnameVerifier getHostnameVerifier() {
        return DefaultHostnameVerifier.getInstance();
    }

    private static class DefaultHostnameVerifier implements HostnameVerifier {

        /**
         * Created once when the nested class loads; getHostnameVerifier() always hands out this
         * instance.
         */
        public static DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

        public DefaultHostnameVerifier() {
        }

        public static DefaultHostnameVerifier getInstance() {
            return INSTANCE;
        }

        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            // Looked up on each verify call, so a verifier installed later with
            // HttpsURLConnection.setDefaultHostnameVerifier takes effect for connections made
            // afterwards.
            HostnameVerifier defaultVerifier = HttpsURLConnection
                    .getDefaultHostnameVerifier();
            return defaultVerifier.verify(hostname, sslSession);
        }
    }
}
