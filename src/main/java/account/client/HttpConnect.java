/*
 * Sends one blocking HTTP request per connect call and reports the outcome through
 * ResponseCallback with a status code: 300 plus the body on success, 202 on network or HTTP
 * failure, 201 when parameters cannot be prepared. The request is a signed GET, a multipart POST,
 * or a form POST whose body goes through SecurityKeyManager. connect first checks for an active
 * network and security-SDK readiness. It then stores url, params, headers and callback in fields
 * and optionally merges device and version parameters into the params map. Finally it dispatches
 * on requestType, and postForm reads those same fields, so connect must run before it. Setting
 * cancelled suppresses every guarded callback, but the request still runs.
 */
package account.client;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.identifier.IdentifierManager;
import com.vivo.md5.Wave;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import meltaza.util.AccountLog;
import meltaza.util.DeviceInfo;
import app.account.config.ApiYear;
import app.exception.AppContext;
import app.input.mapping.CommonUtils;
import app.login.system.AccountSystemProperties;
import app.login.system.SecurityKeyManager;
import app.util.TextUtil;

public class HttpConnect {
    public Context context = null;
    /**
     * Handed back unchanged as the second argument of every onResult call made by this instance.
     */
    public Object callbackArg = null;
    public ResponseCallback callback = null;
    public String url = null;
    public HashMap<String, String> params = null;
    public HashMap<String, String> headers;
    public int requestType = -1;
    /**
     * When true, every callback delivery in this class is skipped; it does not abort a connection
     * already in progress.
     */
    public boolean cancelled = false;
    public Configuration configuration = null;
    /**
     * When true, connect adds identifier, locale and version parameters to the params map before
     * sending.
     */
    public boolean addDeviceInfo = true;
    /**
     * Shared by all instances: 20000 ms, used as both connect and read timeout on every
     * connection, so changing it affects every request.
     */
    public static int timeout = 1000 * 20;

    public static void addParam(HashMap<String, String> params, String key, String value) {
        if (params != null && !TextUtils.isEmpty(key) && !params.containsKey(key)
                && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * context must be non-null. SecurityKeyManager is initialised here because connect
     * refuses to send while the SDK is enabled but not yet initialised.
     */
    public HttpConnect(Context context, String paramString1, String paramString2) {
        this.context = context;
        // Captured once here; the locale sent by connect comes from this snapshot, not from the
        // configuration at send time.
        this.configuration = this.context.getResources().getConfiguration();
        SecurityKeyManager.init(this.context.getApplicationContext());
    }

    public void release() {

    }

    /**
     * Runs synchronously and does network I/O on the calling thread, so on Android it must not be
     * called from the main thread. connectType is not read. Callbacks may fire more than once
     * across calls on one instance, because the fields are overwritten each time.
     */
    public void connect(String url, HashMap<String, String> headers, HashMap<String, String> params,
            int requestType, int connectType, Object callbackArg, ResponseCallback callback) {

        ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, 202 is reported at once with this call's callbackArg.
        if (connectivityManager.getActiveNetworkInfo() == null) {
            this.callback = callback;
            this.callbackArg = callbackArg;
            if (this.callback != null && !this.cancelled) {
                this.callback.onResult(this, this.callbackArg, 202, null);
            }

            return;
        }
        // Stored before the readiness check so that the 201 in the else branch reaches this call's
        // callback and argument.
        this.callback = callback;
        this.callbackArg = callbackArg;
        // Proceeds when the security SDK is disabled or already initialised; otherwise the else
        // branch reports 201 and nothing is sent.
        if (!SecurityKeyManager.enableSecuritySDK || SecurityKeyManager.initialized) {

            this.url = url;
            // A non-null caller map is used and mutated in place, so the device parameters added
            // below also appear in the caller's map afterwards.
            this.params = params == null ? new HashMap<String, String>() : params;
            this.headers = headers;
            this.requestType = requestType;

            if (addDeviceInfo) {

                HashMap<String, String> inputData = this.params;

                boolean identifierSupported;
                try {
                    // Identifiers are only queried on API 29 and above; any Throwable, such as a
                    // missing class, is treated as "not supported".
                    identifierSupported = Build.VERSION.SDK_INT >= 29
                            && IdentifierManager.isSupported(this.context.getApplicationContext());
                } catch (Throwable e) {
                    AccountLog.errorWithThrowable("IdentifierManagerHelper", "", e);
                    identifierSupported = false;
                }
                // Each identifier falls back to an empty string on null or on a throw. They are
                // written with put, unconditionally, so the three keys are always present when
                // supported, even if empty, and they overwrite caller values.
                if (identifierSupported) {
                    String oaid;
                    try {
                        oaid = IdentifierManager.getOAID(this.context.getApplicationContext());
                        if (oaid == null) {
                            oaid = "";
                        }
                    } catch (Throwable e) {
                        AccountLog.errorWithThrowable("IdentifierManagerHelper", "", e);
                        oaid = "";
                    }
                    inputData.put("oaid", oaid);
                    String vaid;
                    try {
                        vaid = IdentifierManager.getVAID(this.context.getApplicationContext());
                        if (vaid == null) {
                            vaid = "";
                        }
                    } catch (Throwable e) {
                        AccountLog.errorWithThrowable("IdentifierManagerHelper", "", e);
                        vaid = "";
                    }
                    inputData.put("vaid", vaid);
                    String aaid;
                    try {
                        aaid = IdentifierManager.getAAID(this.context.getApplicationContext());
                        if (aaid == null) {
                            aaid = "";
                        }
                    } catch (Throwable e) {
                        AccountLog.errorWithThrowable("IdentifierManagerHelper", "", e);
                        aaid = "";
                    }
                    inputData.put("aaid", aaid);
                }

                // placeholder IMEI used when the real one is unavailable
                String imei = "123456789012345";
                String deviceImei;
                try {
                    // A throw here makes the placeholder the device value, so the version branch
                    // below treats it like an unavailable IMEI.
                    deviceImei = DeviceInfo.getImei(this.context);
                } catch (Exception e) {
                    AccountLog.errorWithThrowable("ImeiUtis", "", e);
                    deviceImei = "123456789012345";
                }
                // On API 29+ an empty or placeholder device value becomes an empty string; below
                // 29 the placeholder is kept when the device value is empty. For example, on API
                // 30 getImei throws → deviceImei is the placeholder → imei is "". On API 28
                // getImei returns "" → imei stays the placeholder.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (TextUtils.isEmpty(deviceImei) || "123456789012345".equals(deviceImei)) {
                        imei = "";
                    } else {
                        imei = deviceImei;
                    }
                } else if (!TextUtils.isEmpty(deviceImei)) {
                    imei = deviceImei;
                }
                // put rather than addParam, so this replaces any imei the caller supplied.
                inputData.put("imei", imei);
                addParam(inputData, "model", DeviceInfo.getModel());

                String packageName = this.context.getPackageName();
                AccountLog.debug("HttpConnect", "packageNames=" + packageName);

                // add package info
                addParam(inputData, "from", packageName + "_SysMeltaZa");
                addParam(inputData, "locale", this.configuration.locale.toString());
                addParam(inputData, "verCode", "SysMeltaZa_2.0.1.4");
                addParam(inputData, "verCodeInt", ApiYear.YEAR);
                addParam(inputData, "countryCode",
                        AccountSystemProperties.getInstance().getCountryCode());
                String apkVersion;
                try {
                    // Looked up through AppContext's context, not this.context. A missing package
                    // yields "", which addParam then skips, so apkVerCode is left out of the
                    // request.
                    apkVersion = AppContext.getContext().getPackageManager()
                            .getPackageInfo("com.bbk.account", 0).versionName;
                    AccountLog.debug("Utils", "getAccountAPKVersion APK VersionName=" + apkVersion);
                } catch (Exception e) {
                    AccountLog.errorWithThrowable("Utils", "", e);
                    apkVersion = "";
                }
                addParam(inputData, "apkVerCode", apkVersion);
                addParam(inputData, "apkVerCodeInt",
                        String.valueOf(AppContext.getVersionCode()));
                addParam(inputData, "sdkVerCode", "2.0.1.4");
                addParam(inputData, "sdkVerCodeInt", ApiYear.YEAR);
                addParam(inputData, "cs", String.valueOf(0));

                // Only for multipart requests: the values of every current parameter, taken after
                // all defaults above were added and in the map's iteration order, are passed to
                // Wave.a. The URL-decoded result is added as "s". On any failure the request is
                // still sent, just without "s".
                if (this.requestType == 3) {
                    try {
                        ArrayList<String> values = new ArrayList<String>();
                        Iterator<String> keyIterator = inputData.keySet().iterator();
                        while (keyIterator.hasNext()) {
                            String key = keyIterator.next();
                            String token = inputData.get(key);
                            if (token == null) {
                                token = "";
                            }
                            values.add(token);
                        }
                        Context context = this.context;

                        addParam(inputData, "s", URLDecoder
                                .decode(Wave.a(context, values), "utf-8"));
                    } catch (Throwable e) {
                        AccountLog.errorWithThrowable("HttpConnect", "", e);
                    }

                }
            }

            // Dispatches on the argument, which equals this.requestType set above.
            switch (requestType) {
                case 4: {
                    AccountLog.debug("HttpConnect", "connect post param");
                    // postForm reads url, params, headers and callback from the fields set above
                    // rather than from arguments.
                    postForm(this.url);
                    break;
                }
                case 3: {
                    AccountLog.debug("HttpConnect", "connect post multipart");
                    String targetUrl = this.url;

                    HashMap<String, String> requestParams = this.params;
                    if (requestParams == null) {
                        requestParams = new HashMap();
                    }
                    HashMap<String, String> tempParams = new HashMap();
                    // Entries with an empty key or value are dropped, and the rest are
                    // URL-encoded. An encoding failure reports 201 and returns before any
                    // connection is opened.
                    for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            try {
                                key = URLEncoder.encode(key, "UTF-8");
                                value = URLEncoder.encode(value, "UTF-8");
                                tempParams.put(key, value);
                            } catch (Exception e) {
                                AccountLog.errorWithThrowable("HttpConnect", "", e);
                                if (this.callback != null && !this.cancelled) {
                                    this.callback.onResult(this, this.callbackArg, 201, null);
                                }
                                return;
                            }
                        }
                    }
                    int responseCode = 0;
                    HttpURLConnection conn = null;
                    try {
                        // A fresh random boundary per request keeps part delimiters from colliding
                        // with field content.
                        String BOUNDARY = UUID.randomUUID().toString();
                        conn = (HttpURLConnection) new URL(targetUrl).openConnection();
                        conn.setConnectTimeout(HttpConnect.timeout);
                        conn.setReadTimeout(HttpConnect.timeout);
                        conn.setUseCaches(false);
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestProperty("accept", "text/html");
                        conn.setRequestProperty("accept-charset", "UTF-8");
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        conn.setRequestProperty("Content-Type",
                                "multipart/form-data; boundary=" + BOUNDARY);
                        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                        // The closing delimiter is written even when there are no fields, so an
                        // empty parameter set still produces a terminated multipart body.
                        byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
                        if (!tempParams.isEmpty()) {
                            for (Map.Entry<String, String> entry : tempParams.entrySet()) {
                                String key = entry.getKey();
                                // Each part carries the already URL-encoded name and value, so the
                                // server receives encoded text. For example, a value "x y" is sent
                                // as "x+y".
                                String Contentdisposition = "Content-Disposition: form-data; name=\""
                                        + key + "\"";
                                StringBuilder sb = new StringBuilder();
                                sb.append("--");
                                sb.append(BOUNDARY);
                                sb.append("\r\n");
                                sb.append(Contentdisposition);
                                sb.append("\r\n");
                                sb.append(
                                        "Content-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n");
                                sb.append("\r\n");
                                sb.append(entry.getValue());
                                sb.append("\r\n");

                                // The default charset suffices here because URL-encoded names and
                                // values are ASCII, and so are the boundary and headers.
                                out.write(sb.toString().getBytes());
                            }
                        }
                        out.write(end_data);
                        out.flush();
                        out.close();
                        // The first getResponseCode call sends the request and reads the status;
                        // the second call at the next line returns the same cached code.
                        responseCode = conn.getResponseCode();
                        if (conn.getResponseCode() == 200) {
                            // The multipart body is delivered as read, with no decryption, unlike
                            // postForm.
                            String result = CommonUtils.readStream(conn.getInputStream());
                            if (this.callback != null && !this.cancelled) {
                                this.callback.onResult(this, this.callbackArg, 300, result);
                                // Cleared after a delivered HTTP result so that this instance does
                                // not report again through the same callback.
                                this.callback = null;
                            }
                        } else {
                            AccountLog
                                    .error("HttpConnect",
                                            "doHttpClientConnect, status code error, status code is "
                                                    + responseCode);

                            if (this.callback != null && !this.cancelled) {
                                this.callback.onResult(this, this.callbackArg, 202, null);
                                this.callback = null;
                            }
                        }
                    } catch (Exception e) {
                        AccountLog.errorWithThrowable("HttpConnect", "", e);
                        if (this.callback != null && !this.cancelled) {
                            // The exception path reports 202 but leaves the callback set, unlike
                            // the HTTP-status paths above.
                            this.callback.onResult(this, this.callbackArg, 202, null);
                        }
                    } finally {
                        try {
                            // Runs on every path, including after the callback has fired, to
                            // release the connection.
                            if (conn != null)
                                conn.disconnect();
                        } catch (Exception e) {
                            AccountLog.errorWithThrowable("HttpConnect", "", e);
                        }
                    }
                    break;
                }
                case 2: {
                    AccountLog.debug("HttpConnect", "connect get");
                    String urlWithQuery;
                    String query = null;
                    String targetUrl = this.url;

                    HashMap<String, String> requestParams = this.params;

                    StringBuilder sb = new StringBuilder();
                    try {
                        sb.append("");
                        // Unlike the POST paths, every entry is encoded, including empty ones. A
                        // null key or value makes URLEncoder throw, which lands in the catch and
                        // reports 201.
                        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                            String encodedKey = URLEncoder.encode(entry.getKey(), "UTF-8");
                            String encodedValue = URLEncoder.encode(entry.getValue(), "UTF-8");

                            sb.append("&");
                            sb.append(encodedKey);
                            sb.append("=");
                            sb.append(encodedValue);
                        }
                        query = sb.toString();
                    } catch (Exception e) {
                        AccountLog.errorWithThrowable("HttpConnect", "", e);
                        if (this.callback != null && !this.cancelled) {
                            this.callback.onResult(this, this.callbackArg, 201, null);
                        }
                        return;

                    }
                    if (!query.equals("")) {
                        query = query.replaceFirst("&", "?");
                        urlWithQuery = TextUtil.concat(targetUrl, query);
                    } else {
                        urlWithQuery = targetUrl;
                    }
                    // Wave.a is computed over the complete URL including its query, and the result
                    // is appended as the trailing "s" parameter. Any change to parameter encoding
                    // or order must happen before this line.
                    String s = TextUtil.newBuilder("")
                            .append(TextUtil.newBuilder("&s=")
                                    .append(Wave.a(this.context, urlWithQuery)).toString())
                            .toString();
                    String tempUrl = TextUtil.concat(urlWithQuery, s);
                    HttpURLConnection conn = null;
                    int responseCode = 0;

                    try {
                        conn = (HttpURLConnection) new URL(tempUrl).openConnection();
                        conn.setReadTimeout(HttpConnect.timeout);
                        conn.setConnectTimeout(HttpConnect.timeout);
                        conn.setRequestMethod("GET");
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestProperty("accept", "text/html");
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        conn.setRequestProperty("accept-charset", "UTF-8");
                        conn.setRequestProperty("connection", "Keep-Alive");
                        conn.setRequestProperty("User-Agent",
                                "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
                        // This is a static setting, so it changes redirect handling for every
                        // HttpURLConnection in the process, not only this one.
                        HttpURLConnection.setFollowRedirects(true);
                        responseCode = conn.getResponseCode();
                        if (conn.getResponseCode() == 200) {
                            // The GET body, like the multipart one, is delivered without
                            // decryption.
                            String result = CommonUtils.readStream(conn.getInputStream());
                            if (this.callback != null && !this.cancelled) {
                                this.callback.onResult(this, this.callbackArg, 300, result);
                                this.callback = null;
                            }
                        } else {
                            AccountLog
                                    .error("HttpConnect",
                                            "doHttpClientConnect, status code error, status code is "
                                                    + responseCode);

                            if (this.callback != null && !this.cancelled) {
                                this.callback.onResult(this, this.callbackArg, 202, null);
                                this.callback = null;
                            }
                        }
                    } catch (Exception e) {
                        AccountLog.errorWithThrowable("HttpConnect", "", e);
                        if (this.callback != null && !this.cancelled) {
                            this.callback.onResult(this, this.callbackArg, 202, null);
                        }
                    } finally {
                        try {
                            if (conn != null)
                                conn.disconnect();
                        } catch (Exception e) {
                            AccountLog.errorWithThrowable("HttpConnect", "", e);
                        }
                    }
                    break;
                }
                // Other request types are only logged; no callback fires, so the caller receives
                // no result for them.
                default: {
                    AccountLog.error("HttpConnect", "connect, unsupport connect type: " + requestType);
                }
            }

        } else {
            // Reached when the security SDK is enabled but not initialised; the request is not
            // attempted.
            if (this.callback != null && !this.cancelled) {
                AccountLog.error("HttpConnect", "SecurityWrap is not work");
                this.callback.onResult(this, this.callbackArg, 201, null);
            }
        }
    }

    /**
     * Depends on this.params, this.headers and this.callback having been set by connect. A null
     * params map is treated as empty.
     */
    public final void postForm(String url) {
        HashMap<String, String> params = this.params;
        if (params == null) {
            params = new HashMap();
        }

        HashMap<String, String> tempParams = new HashMap();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Empty keys or values are dropped and the rest are URL-encoded. An encoding failure
            // reports 201 before any connection is made.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                try {
                    key = URLEncoder.encode(key, "UTF-8");
                    value = URLEncoder.encode(value, "UTF-8");
                    tempParams.put(key, value);
                } catch (Exception e) {
                    AccountLog.errorWithThrowable("HttpConnect", "", e);
                    if (this.callback != null && !this.cancelled) {
                        this.callback.onResult(this, this.callbackArg, 201, null);
                    }
                    return;
                }
            }

        }

        Uri.Builder urlBuilder = new Uri.Builder();
        String query;
        try {
            // The encoded map is transformed by SecurityKeyManager.toSecurityMap, and its
            // non-empty entries go into a Uri.Builder, which percent-encodes them for the body.
            // Any Throwable from the transformation reports 201 and nothing is sent.
            for (Map.Entry<String, String> entry : SecurityKeyManager.toSecurityMap(tempParams).entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {

                    urlBuilder.appendQueryParameter(key, value);
                }
            }
        } catch (Throwable e) {
            AccountLog.errorWithThrowable("HttpConnect", "", e);
            if (this.callback != null && !this.cancelled) {
                AccountLog.error("HttpConnect", "SecurityWrap error");
                this.callback.onResult(this, this.callbackArg, 201, null);
            }
            return;
        }
        // getEncodedQuery returns the "k=v&k2=v2" string, or null when no parameters were
        // appended; isValidQuery below decides whether it is written.
        query = urlBuilder.build().getEncodedQuery();
        int responseCode = 0;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(HttpConnect.timeout);
            conn.setReadTimeout(HttpConnect.timeout);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("accept-charset", "UTF-8");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            HashMap<String, String> headers = this.headers;
            if (headers != null) {
                // Caller headers are applied after the defaults, and setRequestProperty replaces
                // existing values, so a caller header with the same name overrides the default.
                // Empty names or values are skipped.
                for (Map.Entry<String, String> entry : headers.entrySet()) {

                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {

                        conn.setRequestProperty(key, value);
                    }
                }
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // The body is written only when there were parameters and the query passes
            // AppContext.isValidQuery; otherwise an empty POST is still sent and its response
            // still reported.
            if ((!tempParams.isEmpty()) && (AppContext.isValidQuery(query))) {

                out.write(query.getBytes(Charset.forName("UTF-8")));
            }
            out.flush();
            out.close();
            responseCode = conn.getResponseCode();
            if (conn.getResponseCode() == 200) {
                // The response is decrypted by SecurityKeyManager before delivery. A decryption
                // failure throws into the catch below and is reported as 202.
                String result =
                        SecurityKeyManager
                                .decryptResponse(CommonUtils.readStream(conn.getInputStream()));
                if (this.callback != null && !this.cancelled) {
                    this.callback
                            .onResult(this, this.callbackArg, 300, result);
                    this.callback = null;
                }
            } else {
                AccountLog
                        .error("HttpConnect",
                                "doHttpClientConnect, status code error, status code is " + responseCode);
                if (this.callback != null && !this.cancelled) {
                    this.callback
                            .onResult(this, this.callbackArg, 202, null);
                    this.callback = null;
                }
            }
        } catch (Throwable e) {
            AccountLog.errorWithThrowable("HttpConnect", "", e);
            if (this.callback != null && !this.cancelled) {
                this.callback.onResult(this, this.callbackArg, 202, null);
            }
        } finally {
            try {
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e) {
                AccountLog.errorWithThrowable("HttpConnect", "", e);
            }
        }
    }

}
