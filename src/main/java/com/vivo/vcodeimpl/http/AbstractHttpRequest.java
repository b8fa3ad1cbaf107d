/*
 * Sends a module's request body as an HTTP POST in the background and reports the server's JSON
 * reply through a callback. send() builds the config and parser from the subclass, checks the
 * module id and whether requests are enabled, then queues a task on NetworkExecutor. That task
 * runs executeWithRetry, parses the reply as JSON and calls the listener. Each attempt is prepared
 * from scratch: body from getBody, optional compression then encryption, and a URL carrying mid
 * and ver parameters, before a fresh connection is opened, the body written and a 200 reply read
 * by readResponse. Bytes sent and received go to countTraffic, which maps the subclass request
 * type to a traffic category. config and parser are fields set in send() and read by the worker
 * task.
 */
package com.vivo.vcodeimpl.http;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.ZipUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigChecker;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import com.vivo.vcodeimpl.event.quality.TrafficCounter;
import com.vivo.vcodeimpl.net.NetworkExecutor;
import com.vivo.vcodeimpl.security.SecUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

/**
 * http请求抽象封装
 *
 */
public abstract class AbstractHttpRequest<T> {
    public static final String logTag = RuleUtil.genTag(AbstractHttpRequest.class);

    /**
     * 请求编号标识
     */
    public String moduleId;
    /**
     * 连接超时值
     */
    public int connectTimeout;
    /**
     * 读取超时值
     */
    public int readTimeout;
    /**
     * 最大重试次数
     */
    public int maxRetries;
    /**
     * http回应数据处理listener
     */
    public ResponseCallback<T> listener;
    /**
     * 请求配置
     */
    public RequestConfig config;

    /**
     * Created by createParser() on each send(); the worker task uses it to turn a JSON reply whose
     * code is 200 into the value passed to onSuccess.
     */
    public ResponseParser<T> parser;
    /**
     * 允许自定义最大重试次数的http请求实现
     *
     * @param moduleId   对于不同业务请求均有单独配置，对应于URL请求需要附加的{@code mid}值
     * @param listener   响应数据回调
     * @param timeout    请求超时时间（当前未使用）
     * @param maxRetries 请求失败的最大重试次数
     */
    public AbstractHttpRequest(String moduleId, ResponseCallback<T> listener, int timeout, int maxRetries) {
        // Every result is delivered through the listener, so a request without one is rejected at
        // construction.
        if (listener == null) {
            throw new NullPointerException("Request construct unetListener cannot be null!!!");
        }

        this.moduleId = moduleId;
        // Timeouts are fixed here in milliseconds (20 s to connect, 10 s to read) and are applied
        // to every connection by applyConnectionSettings.
        this.connectTimeout = 20000;
        this.readTimeout = 10000;
        this.maxRetries = 0;
        // A negative maxRetries is clamped to 0, so at least one attempt is made: -3 gives one
        // attempt, 2 gives three.
        if (maxRetries >= 0) {
            this.maxRetries = maxRetries;
        }
        this.listener = listener;
    }

    /**
     * 默认实现，最大重试0次
     *
     * @param moduleId 对于不同业务请求均有单独配置,对应于URL请求需要附加的{@code mid}值
     * @param listener 响应数据回调
     */
    public AbstractHttpRequest(String moduleId, ResponseCallback<T> listener) {
        this(moduleId, listener, 15000, 0);
    }

    /**
     * 获取请求类型，用于流量统计
     *
     * @return 请求类型
     */
    public abstract int getRequestType();

    /**
     * Called at the start of each send(); the returned config supplies the url, the Content-Type
     * value and the compress and encrypt flags.
     */
    public abstract RequestConfig buildConfig();

    /**
     * Called again on every attempt, so a retry sends a freshly built body; a null or empty body
     * ends the request with code 6 and no retry.
     */
    public abstract byte[] getBody() throws UnsupportedEncodingException;

    public abstract ResponseParser<T> createParser();

    /**
     * 请求执行，成功后通过{@link ResponseCallback}进行数据回调
     */
    public void send() {
        // Config and parser are rebuilt before the checks, so they are set even when send() fails
        // early, and the worker task reads these fields rather than local copies.
        config = buildConfig();
        parser = createParser();
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            VLog.e(logTag, "moduleId illegal!");
            listener.onFailure(3, "moduleId illegal!");
            return;
        }
        // Both rejections report code 3 on the caller's thread, before anything is queued.
        boolean canSend = ConfigChecker.isRequestEnabled(moduleId);
        if (!canSend) {
            VLog.e(logTag, "is fusing or tracker not enable");
            listener.onFailure(3, "is fusing or tracker not enable");
            return;
        }
        // Runs on the network executor, so listener callbacks arrive on that thread. Every outcome
        // ends in exactly one onSuccess or onFailure call.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String response = performRequest(AbstractHttpRequest.this);
                    JSONObject jsonObj = new JSONObject(response);
                    // A reply without a code field counts as 0 and is reported as a failure; only
                    // a JSON code of 200, not just the HTTP status, leads to parsing.
                    int serverCode = jsonObj.optInt("code", 0);
                    LogUtil.i(logTag, this + " response code = " + serverCode);
                    if (serverCode == 200) {
                        listener.onSuccess(parser.parse(jsonObj));
                    } else {
                        listener.onFailure(serverCode, "response code is " + serverCode);
                    }
                } catch (NetworkException e) {
                    VLog.e(logTag, "request error: " + e.getMessage());
                    listener.onFailure(e.getCode(), e.getMessage());
                } catch (JSONException e) {
                    VLog.e(logTag, "parse response error: ", e);
                    // Code 1 here means the body was not valid JSON; executeWithRetry also uses
                    // code 1 for timeouts and exhausted retries.
                    listener.onFailure(1, e.getMessage());
                } catch (Exception e) {
                    VLog.e(logTag, "request unexpected error: ", e);
                    // Anything else, including a runtime error from parser.parse, ends as code 4.
                    listener.onFailure(4, e.getMessage());
                }
            }
        };
        NetworkExecutor.execute(runnable);
    }

    /**
     * 执行请求操作
     *
     * @return 回应原始数据
     * @throws NetworkException 网络请求异常
     */
    public static String performRequest(AbstractHttpRequest request) {
        // Static entry used by the worker task; it relies on config having been set by send().
        return request.executeWithRetry();
    }

    /**
     * 包含重试次数的http请求执行逻辑，总请求次数为最大重试次数加一
     *
     * @return 回应原始数据
     * @throws NetworkException 请求失败或超过最大重试次数
     */
    private String executeWithRetry() {
        // sendUrl only feeds the test-mode log; the streams and connection are reset to null in
        // finally so each attempt starts clean.
        String sendUrl = "";
        HttpURLConnection conn = null;
        OutputStream os = null;
        BufferedOutputStream out = null;
        // Counts failed attempts; the loop exits only by returning a 200 body or by throwing.
        int touchNum = 0;
        while (true) {
            try {
                if (touchNum > 0) {
                    LogUtil.d(logTag, "request retry time: " + touchNum);
                }

                String url = config.getUrl();
                byte[] postData = getBody();

                if (postData == null || postData.length == 0) {
                    throw new NetworkException(6, "GET POST DATA EMPTY!");
                }

                // isZipSuccess only records that compression was attempted, so a null result from
                // ZipUtil.compress is reported as code 7 rather than falling through.
                boolean isZipSuccess = false;
                if (config.isCompress()) {
                    postData = ZipUtil.compress(postData);
                    isZipSuccess = true;
                }
                if (isZipSuccess && postData == null) {
                    LogUtil.e(logTag, "compress error!!!");
                    throw new NetworkException(7, "COMPRESS ERROR!!");
                }

                // Encryption is applied to the already compressed bytes; the null check below
                // catches an encryption failure as code 5.
                boolean isVersion3 = false;
                //加密处理
                if (config.isEncrypt()) {
                    postData = SecUtils.encryptData(postData, moduleId);
                    LogUtil.d(logTag, "encryptData");
                    isVersion3 = true;
                }
                if (postData == null) {
                    throw new NetworkException(5, "ENCRYPT ERROR!!");
                }
                //mid值附加
                if (url.contains("?")) {
                    url = url.concat("&mid=").concat(moduleId);
                } else {
                    url = url.concat("?mid=").concat(moduleId);
                }
                
                if (isVersion3) {
                    url = url.concat("&ver=3");
                } else {
                    url = url.concat("&ver=2");
                }
                sendUrl = url;
                if (TestUtil.isLogSensitiveTestMode()) {
                    LogUtil.d(logTag, "request: " + sendUrl);
                }
                URL postUrl = new URL(url);
                conn = (HttpURLConnection) postUrl.openConnection();
                // For https URLs the connection gets HttpsUtil's hostname verifier before any
                // request setting is applied.
                conn = configureSsl(url, conn);
                conn.setRequestMethod("POST");
                // Must come before getOutputStream(), which connects; timeouts and headers cannot
                // be changed once connected, and setDoOutput(true) is what allows writing the
                // body.
                applyConnectionSettings(conn);
                os = conn.getOutputStream();
                out = new BufferedOutputStream(os);
                out.write(postData);
                out.flush();
                LogUtil.i(logTag, "traffic used " + postData.length + " Bytes");

                // Request traffic is the length actually written, after compression and
                // encryption.
                countTraffic(postData.length);

                int statusCode = conn.getResponseCode();
                LogUtil.i(logTag, "response statusCode = " + statusCode);
                // Any other HTTP status falls through without an exception, closes the connection
                // in finally and counts as a failed attempt.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    String response = readResponse(conn);
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(logTag, "response = " + response);
                    }
                    // Response traffic is measured on the decoded string in the platform default
                    // charset, after any gzip decompression, not on the bytes received.
                    countTraffic(response.getBytes().length);
                    return response;
                }
            } catch (SSLException e) {
                // SSL errors, body errors and timeouts are thrown at once with codes 2, 6 and 1
                // and are never retried; a NetworkException from the checks above passes through
                // unchanged.
                throw new NetworkException(2, e.getMessage());
            } catch (NetworkException e) {
                throw e;
            } catch (UnsupportedEncodingException e) {
                throw new NetworkException(6, "GET DATA ERROR!!");
            } catch (SocketTimeoutException e) {
                LogUtil.e(logTag, "doRequest timeout." + e.getMessage());
                throw new NetworkException(1, "Http timeout!!");
            } catch (Exception e) {
                // Only these other exceptions, such as a refused connection or an I/O error while
                // writing, are logged and lead to another attempt.
                LogUtil.e(logTag, "doRequest error.", e);
            } finally {
                // Runs after every attempt, including the successful return; nulling the
                // references keeps the next attempt's finally from closing the same streams twice.
                IoUtil.closeQuietly(out);
                out = null;
                IoUtil.closeQuietly(os);
                os = null;
                if (conn != null) {
                    try {
                        conn.disconnect();
                        conn = null;
                    } catch (Exception e) {
                    }
                }
            }
            touchNum++;
            // Total attempts are maxRetries + 1: with maxRetries 2, the third failure sets
            // touchNum to 3, which exceeds 2 and throws code 1.
            if (touchNum > maxRetries) {
                throw new NetworkException(1, "retry max error!");
            }
        }
    }

    /**
     * 回应数据读取
     *
     * @param conn HTTP连接实例
     * @return 回应数据String值
     * @throws IOException 错误信息内容
     */
    private String readResponse(HttpURLConnection conn) throws IOException {
        BufferedReader br = null;
        InputStreamReader isr = null;
        GZIPInputStream gzipStream = null;
        InputStream is = null;
        try {
            int getCont = conn.getContentLength();
            LogUtil.i(logTag, "getResponseData, size = " + getCont);
            is = conn.getInputStream();
            String contentEncoding = conn.getContentEncoding();
            // The encoding name is compared in lower case, so gzip and GZIP both unwrap the
            // stream; any other encoding is read as is with the default charset.
            if (contentEncoding != null && contentEncoding.toLowerCase().equals("gzip")) {
                gzipStream = new GZIPInputStream(is);
                isr = new InputStreamReader(gzipStream);
            } else {
                isr = new InputStreamReader(is);
            }
            br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String data;
            // readLine drops line terminators, so a multi-line body comes back joined without
            // newlines.
            while ((data = br.readLine()) != null) {
                sb.append(data);
            }
            LogUtil.i(logTag, "getResponseData, read size = " + sb.length());
            return sb.toString();
        } finally {
            IoUtil.closeQuietly(br);
            IoUtil.closeQuietly(isr);
            IoUtil.closeQuietly(gzipStream);
            IoUtil.closeQuietly(is);
        }
    }

    /**
     * 进行传输数据统计
     *
     * @param requestTraffic 本次传输的数据长度
     */
    private void countTraffic(int requestTraffic) {
        // While the module is fusing, no traffic is recorded at all, neither for the request nor
        // for the response.
        boolean isFusing = FuseManager.getInstance().isFusing(moduleId);
        if (isFusing) {
            LogUtil.d(logTag, moduleId + " is fusing, can not countTraffic");
            return;
        }
        int requestType = getRequestType();
        int trafficType;
        // 请求类型映射为流量统计类型
        switch (requestType) {
            // Request types 1, 2 and 3 map to traffic types 1, 0 and 4; any other type is logged
            // and not counted, but the request itself still proceeds.
            case 1:
                trafficType = 1;
                break;
            case 2:
                trafficType = 0;
                break;
            case 3:
                trafficType = 4;
                break;
            default:
                VLog.w(logTag, "do not support this type httpRequest yet!");
                return;
        }
        TrafficCounter.countTraffic(moduleId, requestTraffic, trafficType);
    }

    /**
     * ssl连接处理
     *
     * @param url url地址
     * @return 连接实例
     */
    private HttpURLConnection configureSsl(String url, HttpURLConnection conn) {
        // Relies on a URL starting with https having opened an HttpsURLConnection; plain http
        // connections are returned untouched.
        if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
            ((HttpsURLConnection) conn).setHostnameVerifier(HttpsUtil.getHostnameVerifier());
        }
        return conn;
    }

    /**
     * 配置http请求参数,超时，请求头相关
     *
     * @param conn 连接实例
     */
    private void applyConnectionSettings(HttpURLConnection conn) {
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // The Content-Type header carries the config's appId value, which build() requires to be
        // non-empty.
        conn.setRequestProperty("Content-Type", config.getAppId());
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Cache-Control", "no-cache");
        conn.setUseCaches(false);
        conn.setDoOutput(true);
    }

    /**
     * Returns the tag used by every log line in this class, so callers can filter request logs.
     */
    public static String getLogTag() {
        return logTag;
    }
}
