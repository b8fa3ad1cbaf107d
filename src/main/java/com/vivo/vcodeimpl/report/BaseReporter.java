/*
 * Base for reporters that send one JSON payload to a local HTTPS endpoint. Subclasses supply
 * buildPayload. sendAsync hands a task to NetworkExecutor; that task calls runPost, which calls
 * post. post builds the payload, opens the connection, writes the bytes and logs the response.
 * Errors are logged and not rethrown, and the streams and connection are released in finally.
 */
package com.vivo.vcodeimpl.report;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.net.NetworkExecutor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import vivo.util.VLog;

public abstract class BaseReporter {
    private static final String TAG = "VisualizationReport";

    public BaseReporter() {
    }

    /**
     * Returns the request body. A null or empty result makes post skip the request entirely.
     */
    public abstract byte[] buildPayload() throws UnsupportedEncodingException;

    /**
     * Returns at once. The POST runs on NetworkExecutor, so the caller gets no result or error
     * back.
     */
    public void sendAsync() {
        NetworkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseReporter.runPost(BaseReporter.this);
            }
        });
    }

    public static void runPost(BaseReporter reporter) {
        reporter.post();
    }

    /**
     * Builds the payload first so that an empty event never opens a connection. Any exception from
     * payload building, connecting, writing or reading the response is caught and logged under
     * TAG. finally then closes both streams and disconnects, each step tolerating null.
     */
    private void post() {
        BufferedOutputStream bufferedOutputStream = null;
        OutputStream outputStream = null;
        HttpsURLConnection httpsURLConnection = null;

        try {
            long startTime = System.currentTimeMillis();
            byte[] postData = this.buildPayload();
            if (postData == null || postData.length == 0) {
                return;
            }

            // 请求路径
            String urlString = "https://127.0.0.1:10280/postData";
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.d(TAG, "request: " + urlString);
            }

            URL url = new URL(urlString);
            httpsURLConnection = (HttpsURLConnection)url.openConnection();
            // If createSslSocketFactory returned null, setSSLSocketFactory throws
            // IllegalArgumentException, which lands in the catch below and the request is not
            // sent.
            httpsURLConnection.setSSLSocketFactory(TrustAllManager.createSslSocketFactory());
            httpsURLConnection.setHostnameVerifier(new TrustAllManager.LocalHostVerifier());
            httpsURLConnection.setRequestMethod("POST");
            // Both limits are 5000 ms, so a local server that does not answer ends the attempt
            // after about five seconds in that phase.
            httpsURLConnection.setConnectTimeout(5000);
            httpsURLConnection.setReadTimeout(5000);
            httpsURLConnection.setRequestProperty("Content-type", "application/json");
            // 不跟随重定向
            httpsURLConnection.setInstanceFollowRedirects(false);
            // 保持
            httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
            // 禁用缓存
            httpsURLConnection.setRequestProperty("Cache-Control", "no-cache");
            // 禁用缓存
            httpsURLConnection.setUseCaches(false);

            outputStream = httpsURLConnection.getOutputStream();
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(postData);
            // Flushing pushes the buffered bytes out before getResponseCode sends the request and
            // waits for the status line.
            bufferedOutputStream.flush();

            int responseCode = httpsURLConnection.getResponseCode();
            LogUtil.i(TAG, "response statusCode = " + responseCode);
            // Only a 200 response has its body read and logged. Other codes are logged by status
            // alone.
            if (responseCode == 200) {
                String data = this.readResponse(httpsURLConnection);
                LogUtil.d(TAG, "response = " + data);
            }

            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.d(TAG, "get response spend:" + (System.currentTimeMillis() - startTime));
            }
        } catch (Exception e) {
            VLog.e(TAG, "doRequest error.", e);
        } finally {
            IoUtil.closeQuietly(bufferedOutputStream);
            IoUtil.closeQuietly(outputStream);
            if (null != httpsURLConnection) {
                try {
                    httpsURLConnection.disconnect();
                } catch (Exception e) {
                    ;
                }
            }
        }
    }

    /**
     * Reads the body line by line and joins the lines with no separator, so "a\nb" comes back as
     * "ab". InputStreamReader uses the platform default charset. IOException propagates to post's
     * catch, and finally closes the readers in reverse order of opening.
     */
    private String readResponse(HttpsURLConnection conn) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            LogUtil.i("VisualizationReport", "getResponseData, size = " + conn.getContentLength());
            in = conn.getInputStream();
            isr = new InputStreamReader(in);
            br = new BufferedReader(isr);

            String line;
            while((line = br.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } finally {
            IoUtil.closeQuietly(br);
            IoUtil.closeQuietly(isr);
            IoUtil.closeQuietly(in);
        }
    }
}
